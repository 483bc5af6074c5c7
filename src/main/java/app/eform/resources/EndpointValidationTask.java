/*
 * Checks in the background whether a REST admin endpoint answers by calling AdminClient.preflight
 * on the endpoint's Admin path, and returns Boolean.TRUE or Boolean.FALSE. checkAvailability
 * throws OfflineException while the ApiSession is enabled. handleError sends that offline case to
 * the callback as a success, sends other exceptions as AppException failures, and only logs the
 * message when there is no callback.
 */
package app.eform.resources;

import admin.client.AdminClient;

import app.task.AppException;
import app.task.AuthException;
import app.task.ErrorLogger;
import app.task.ObjectUtil;

import auth2.ApiSession;

import errors.OfflineException;
import errors.ServiceException;

import common.Task;

public final class EndpointValidationTask extends Task {
    public final ResultCallback callback;
    public final String endpoint;

    public EndpointValidationTask(String endpoint, ResultCallback callback) {
        this.callback = callback;
        listener = callback;
        this.endpoint = endpoint;
    }

    @Override
    public final Object doInBackground() {
        String url = endpoint;
        boolean success;
        try {
            AdminClient client = new AdminClient("", "", "", "", "",
                    "", 30, "", true, false);
            if (url.toLowerCase().contains(".customer.example/bpmserver"))
                url = url.concat("/Admin/");
            else
                url = url.concat("/Admin");
            client.preflight(url);
            success = true;
        } catch (ServiceException ex) {
            ErrorLogger.logApplicationError("Unable to validate rest endpoint" + ex.getMessage());
            success = false;
        } catch (Exception ex) {
            ErrorReporter.report(ex, new StringBuilder("Unable to validate rest endpoint"));
            success = false;
        }
        return success;
    }

    @Override
    public final String checkAvailability() throws OfflineException {
        try {
            // An AuthException from the session lookup is swallowed, so the result is then null.
            if (ApiSession.getInstance().isEnabled())
                throw new OfflineException();
        } catch (AuthException ignored) {
        }
        return null;
    }

    @Override
    public final void handleError(Exception exception, String error) {
        if (callback != null) {
            if (exception instanceof OfflineException) {
                callback.onSuccess(ObjectUtil.requireOrDefault(null));
            } else {
                callback.onFailure(AppException.from(exception));
            }
        } else {
            ErrorLogger.logApplicationError(error);
        }
    }
}
