/*
 * Runs one remote task or workflow call through the shared ApiSession connection, chosen by an
 * integer operation code. Code 0 fetches the watch list for value, 1 subscribes the items array, 3
 * unsubscribes the id list and 10 fetches a process instance for value. Each branch rewraps its
 * client failures as AppException, and any other code returns null. handleError turns an offline
 * exception into a callback success, other exceptions into AppException failures, and a bare
 * message into an ErrorHandler call.
 */
package app.eform.resources;

import api.workflow.Subscription;

import app.task.AppException;
import app.task.AuthException;
import app.task.ErrorLogger;
import app.task.ObjectUtil;

import auth2.ApiSession;

import errors.OfflineException;
import errors.ServiceException;

import common.Task;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

public final class ServiceCallTask extends Task {
    public final ResultCallback callback;
    /**
     * Only 0, 1, 3 and 10 select a call; every other value makes doInBackground return null.
     */
    public final int operation;
    public final String value;
    public final Subscription[] items;
    /**
     * Raw ArrayList of subscription ids, read only by operation 3; items is read only by operation
     * 1, and value only by operations 0 and 10.
     */
    public final ArrayList list;

    public ServiceCallTask(int operation, String value, Subscription[] subscriptions,
                           ArrayList subscriptionIds, ResultCallback callback) {
        this.operation = operation;
        items = subscriptions;
        list = subscriptionIds;
        this.value = value;
        this.callback = callback;
        listener = callback;
    }

    @Override
    public final Object doInBackground() throws AppException, IllegalAccessException,
            InvocationTargetException {
        Object result = null;
        int opType = operation;
        Subscription[] subs = items;
        String data = value;
        if (opType == 0) {
            try {
                result = ApiSession.getInstance().connection.getTaskClient().getMyWatchList(data);
            } catch (ServiceException | OfflineException | IOException e) {
                throw AppException.from(e);
            } catch (AuthException e) {
                throw AppException.from(e);
            }
            return ObjectUtil.requireOrDefault(result);
        } else if (opType == 1) {
            try {
                result = ApiSession.getInstance().connection.getTaskClient().subscribe(subs);
            } catch (ServiceException | OfflineException | IOException e) {
                throw AppException.from(e);
            } catch (AuthException e) {
                throw AppException.from(e);
            }
            return ObjectUtil.requireOrDefault(result);
        } else if (opType == 3) {
            try {
                // The unsubscribe result is returned as is, without the
                // ObjectUtil.requireOrDefault pass that the other branches apply.
                return ApiSession.getInstance().connection.getTaskClient().unSubscribe(list);
            } catch (ServiceException | OfflineException | IOException e) {
                throw AppException.from(e);
            } catch (AuthException e) {
                throw AppException.from(e);
            }
        } else if (opType == 10) {
            try {
                result = ApiSession.getInstance().connection.getWorkflowClient().getProcessInstance(data);
            } catch (ServiceException | OfflineException | IOException e) {
                throw AppException.from(e);
            } catch (AuthException e) {
                throw AppException.from(e);
            }
            return ObjectUtil.requireOrDefault(result);
        }
        return null;
    }

    @Override
    public final String checkAvailability() throws OfflineException {
        // Throws OfflineException while the session is enabled; if reading the session raises
        // AuthException, its message is returned instead, and null means no objection.
        try {
            if (ApiSession.getInstance().isEnabled())
                throw new OfflineException();
        } catch (AuthException e) {
            return e.getMessage();
        }
        return null;
    }

    @Override
    public final void handleError(Exception exception, String error) {
        if (callback != null) {
            if (exception instanceof OfflineException) {
                callback.onSuccess(ObjectUtil.requireOrDefault(null));
            } else {
                // With no exception object, only the error text is passed on through ErrorHandler
                // together with the callback.
                if (exception != null) {
                    callback.onFailure(AppException.from(exception));
                } else {
                    ErrorHandler.handleMessage(error, callback);
                }
            }
        } else {
            // Without a callback nothing is delivered, and the error text is only logged.
            ErrorLogger.logApplicationError(error);
        }
    }
}
