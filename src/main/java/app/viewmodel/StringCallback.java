/*
 * Maps the outcome of a LoadViewModel request to its live data. Kind 0 reports success as a
 * Boolean on resultState. Any other kind reports a text on messageState, with an empty string for
 * any result that is not a String.
 */
package app.viewmodel;

import app.auth.AppSettings;
import app.eform.resources.ErrorReporter;
import app.eform.resources.ResultCallback;
import app.task.ErrorLogger;
import app.task.ObjectUtil;

/**
 * Callback of the requests of LoadViewModel.
 */
public final class StringCallback implements ResultCallback {

    public final LoadViewModel viewModel;

    public final int kind; // 0 = result flag, 1 = result message

    public StringCallback(LoadViewModel vm, int x) {
        kind = x;
        viewModel = vm;
    }

    @Override
    public final void onError(Throwable errorCaught) {
        switch (kind){
            case 0:
                // Kind 0 never checks the auth token, so every error becomes a false result.
                onFailure(errorCaught);
                break;
            default:
                // With an auth token the error is only reported, and messageState keeps its value.
                if (AppSettings.instance.authSettings.hasAuthToken()) {
                    ErrorReporter.report(errorCaught);
                } else {
                    onFailure(errorCaught);
                }
                break;
        }
    }

    @Override
    public final void onSuccess(Object result) {
        switch (kind){
            case 0:
                // Only a String result counts as success; null or any other type gives false.
                if (result instanceof String) {
                    viewModel.resultState.setValue(true);
                } else {
                    viewModel.resultState.setValue(false);
                }
                break;
            default:
                if (result instanceof String) {
                    viewModel.messageState.setValue((String) result);
                } else if (result != null && result instanceof ObjectUtil) {
                    viewModel.messageState.setValue("");
                } else {
                    viewModel.messageState.setValue("");
                }
                break;
        }
    }

    @Override
    public final void onFailure(Throwable errorCaught) {
        switch (kind) {
            case 0:
                viewModel.resultState.setValue(Boolean.FALSE);
                break;
            default:
                // Logs the message before clearing the text, so a failure shows as an empty
                // message.
                ErrorLogger.logApplicationError(errorCaught.getMessage());
                viewModel.messageState.setValue("");
                break;
        }
    }
}
