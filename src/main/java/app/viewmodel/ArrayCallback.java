/*
 * Delivers the outcome of an item-list request to MainViewModel.itemsState: an EFormTaskInfo array
 * on success, an empty array when nothing came back, and null on failure or an unexpected result
 * type. When an auth token is present, onError sends the error to ErrorReporter instead, and
 * itemsState keeps its value.
 */
package app.viewmodel;

import app.auth.AppSettings;
import app.eform.resources.ErrorReporter;
import app.eform.resources.ResultCallback;
import app.offline.db.EFormTaskInfo;
import app.task.ErrorLogger;
import app.task.AppException;
import app.task.ObjectUtil;

public final class ArrayCallback implements ResultCallback {

    public final MainViewModel viewModel;

    public ArrayCallback(MainViewModel vm) {
        viewModel = vm;
    }

    @Override
    public final void onError(Throwable errorCaught) {
        if (AppSettings.instance.authSettings.hasAuthToken()) {
            ErrorReporter.report(errorCaught);
        } else {
            onFailure(errorCaught);
        }
    }

    @Override
    public final void onSuccess(Object result) {
        // An empty array, not null, so observers can tell "no items" apart from a failed request.
        if (result == null || result instanceof ObjectUtil) {
            EFormTaskInfo[] items = new EFormTaskInfo[0];
            viewModel.itemsState.setValue(items);
            return;
        }
        try {
            EFormTaskInfo[] forms = (EFormTaskInfo[]) result;
            viewModel.itemsState.setValue(forms);
        } catch (Exception cause) { // unexpected result type
            ErrorLogger.logApplicationError(cause.getMessage());
            viewModel.itemsState.setValue(null);
        }
    }

    @Override
    public final void onFailure(Throwable errorCaught) {
        // The details text of an AppException is preferred over the plain message.
        String details = errorCaught instanceof AppException
                ? ((AppException) errorCaught).details : errorCaught.getMessage();
        ErrorLogger.logServerError(details);
        errorCaught.getStackTrace();
        viewModel.itemsState.setValue(null);
    }
}
