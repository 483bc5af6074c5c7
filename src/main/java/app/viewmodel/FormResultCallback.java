/*
 * Routes the outcome of an OfflineFormViewModel request into its LiveData fields, tagged with key,
 * by a switch on callbackKind. Kinds 1–3 report plain success or failure through postSuccess and
 * postFailure. Kind 0 stores or clears the submission list. Kind 4 and any other value hand
 * results to postResult, which builds forms and starts sync. For kinds 1–3, onError always falls
 * through to onFailure; for the others, it reports the error when an auth token exists and calls
 * onFailure otherwise.
 */
package app.viewmodel;

import app.auth.AppSettings;
import app.eform.resources.ErrorReporter;
import app.eform.resources.ResultCallback;
import app.task.AppException;
import app.task.ErrorLogger;
import app.task.ObjectUtil;

import java.util.AbstractMap;
import java.util.ArrayList;

public final class FormResultCallback implements ResultCallback {
    /**
     * Values 1–3 behave the same, and 4 behaves the same as any unlisted value, such as the 5
     * passed by sendRequest.
     */
    public final int callbackKind;
    public final OfflineFormViewModel viewModel;
    public final String key;

    public FormResultCallback(OfflineFormViewModel viewModel, String key, int callbackKind) {
        this.callbackKind = callbackKind;
        this.viewModel = viewModel;
        this.key = key;
    }

    @Override
    public final void onError(Throwable error) {
        switch (callbackKind) {
            case 0:
                // With an auth token the error is only reported and no view model state changes;
                // without one, it becomes a failure so that observers hear about it.
                if (AppSettings.instance.authSettings.hasAuthToken()) {
                    ErrorReporter.report(error);
                    return;
                } else {
                    onFailure(error);
                    return;
                }
            case 1:
                // Kinds 1 to 3 skip the token check.
                onFailure(error);
                return;
            case 2:
                onFailure(error);
                return;
            case 3:
                onFailure(error);
                return;
            case 4:
                if (AppSettings.instance.authSettings.hasAuthToken()) {
                    ErrorReporter.report(error);
                    return;
                } else {
                    onFailure(error);
                    return;
                }
            default:
                if (AppSettings.instance.authSettings.hasAuthToken()) {
                    ErrorReporter.report(error);
                    return;
                } else {
                    onFailure(error);
                    return;
                }
        }
    }

    @Override
    public final void onFailure(Throwable error) {
        String message;
        switch (callbackKind) {
            case 0:
                // An AppException supplies its details field; other throwables use getMessage(),
                // which may be null and is posted as is.
                message = error instanceof AppException ? ((AppException) error).details : error.getMessage();
                this.viewModel.submitState.setValue(new AbstractMap.SimpleEntry(this.key, message));
                return;
            case 1:
                OfflineFormViewModel.postFailure(this.viewModel, this.key, error);
                return;
            case 2:
                OfflineFormViewModel.postFailure(this.viewModel, this.key, error);
                return;
            case 3:
                OfflineFormViewModel.postFailure(this.viewModel, this.key, error);
                return;
            case 4:
                this.viewModel.getClass();
                // Kind 4 and all others publish the message on formEvents and then raise
                // dialogEvents. LiveData.setValue must run on the main thread, so these callbacks
                // have to arrive there.
                this.viewModel.formEvents.setValue(new AbstractMap.SimpleEntry(this.key, error.getMessage()));
                this.viewModel.dialogEvents.setValue(Boolean.TRUE);
                return;
            default:
                this.viewModel.getClass();
                this.viewModel.formEvents.setValue(new AbstractMap.SimpleEntry(this.key, error.getMessage()));
                this.viewModel.dialogEvents.setValue(Boolean.TRUE);
                return;
        }
    }

    @Override
    public final void onSuccess(Object result) {
        switch (callbackKind) {
            case 0:
                // A null or ObjectUtil result clears pendingSubmissions but still posts (key,
                // TRUE) on submitEvents, so an empty result looks like a completed submit to
                // observers.
                if (result == null || (result instanceof ObjectUtil)) {
                    AbstractMap.SimpleEntry simpleEntry = new AbstractMap.SimpleEntry(this.key, Boolean.FALSE);
                    this.viewModel.pendingSubmissions = null;
                    simpleEntry.setValue(Boolean.TRUE);
                    this.viewModel.submitEvents.setValue(simpleEntry);
                    return;
                }
                try {
                    AbstractMap.SimpleEntry simpleEntry = new AbstractMap.SimpleEntry(this.key, Boolean.FALSE);
                    // The cast throws ClassCastException for any non-ArrayList result. The catch
                    // then clears pendingSubmissions, logs the message, and posts it on
                    // submitState instead of submitEvents.
                    this.viewModel.pendingSubmissions = (ArrayList) result;
                    simpleEntry.setValue(Boolean.TRUE);
                    this.viewModel.submitEvents.setValue(simpleEntry);
                } catch (Exception e) {
                    this.viewModel.pendingSubmissions = null;
                    ErrorLogger.logApplicationError(e.getMessage());
                    this.viewModel.submitState.setValue(new AbstractMap.SimpleEntry(this.key, e.getMessage()));
                }
                return;
            case 1:
                // Kinds 1–3 ignore the result value and report success only.
                OfflineFormViewModel.postSuccess(this.viewModel, this.key);
                return;
            case 2:
                OfflineFormViewModel.postSuccess(this.viewModel, this.key);
                return;
            case 3:
                OfflineFormViewModel.postSuccess(this.viewModel, this.key);
                return;
            case 4:
                // The raw result goes to postResult, which accepts null, ObjectUtil, a single
                // ListItem or a List of ListItem.
                OfflineFormViewModel.postResult(this.viewModel, this.key, result);
                return;
            default:
                OfflineFormViewModel.postResult(this.viewModel, this.key, result);
                return;
        }
    }
}
