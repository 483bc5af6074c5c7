/*
 * Routes the results of two MainViewModel requests into its LiveData. Kind 0 delivers an IconLabel
 * array to loadingState or a message to errorState. Any other kind delivers a MailDeliverable
 * array to successState or a message to resultState. onError sends the error to ErrorReporter
 * while an auth token is held and otherwise falls through to onFailure, which logs the cause as a
 * server error and posts it.
 */
package app.viewmodel;

import app.auth.AppSettings;
import app.data2.IconLabel;
import app.eform.resources.ErrorReporter;
import app.eform.resources.ResultCallback;
import app.task.AppException;
import app.task.ErrorLogger;
import app.task.ObjectUtil;

import api.workflow.MailDeliverable;

public final class FormsCallback implements ResultCallback {
    public final MainViewModel owner;
    public final int kind;
    @Override // app.eform.resources.ResultCallback
    public void onSuccess(Object result) {
        switch (this.kind) {
            case 0:
                // An ObjectUtil result is handled as an empty response. It posts a zero-length
                // array, so observers get an empty list rather than an error.
                if (result instanceof ObjectUtil) {
                    this.owner.loadingState.setValue(new IconLabel[0]);
                    return;
                } else if (result instanceof IconLabel[]) {
                    this.owner.loadingState.setValue((IconLabel[]) result);
                    return;
                } else if (result instanceof String) {
                    this.owner.errorState.setValue((String) result);
                    return;
                } else {
                    this.owner.errorState.setValue("Unexpected Error occurred");
                    return;
                }
            default:
                // Null counts as empty only for this kind; in kind 0, null falls through to the
                // generic error message.
                if (result == null || (result instanceof ObjectUtil)) {
                    this.owner.successState.setValue(new MailDeliverable[0]);
                    return;
                } else if (result instanceof String) {
                    // The string's own content is discarded, and an application string resource is
                    // posted to resultState instead.
                    this.owner.resultState.setValue(this.owner.getApplication().getString(2131952197));
                    return;
                } else if (result instanceof MailDeliverable[]) {
                    this.owner.successState.setValue((MailDeliverable[]) result);
                    return;
                } else {
                    // Any other type is ignored and leaves every holder unchanged.
                    return;
                }
        }
    }

    @Override // app.eform.resources.ResultCallback
    public void onError(Throwable error) {
        switch (this.kind) {
            case 0:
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

    @Override // app.eform.resources.ResultCallback
    public void onFailure(Throwable error) {
        switch (this.kind) {
            case 0:
                String issue = error instanceof AppException ? ((AppException) error).details : error.getMessage();
                // For kind 0 the cause is posted only when errorState exists, but it is logged in
                // every case.
                if (this.owner.errorState != null) {
                    this.owner.errorState.setValue(issue);
                }
                ErrorLogger.logServerError(issue);
                return;
            default:
                String cause = error instanceof AppException ? ((AppException) error).details : error.getMessage();
                ErrorLogger.logServerError(cause);
                error.getStackTrace();
                this.owner.resultState.setValue(cause);
                return;
        }
    }

    public FormsCallback(MainViewModel mainViewModel, int i) {
        this.owner = mainViewModel;
        this.kind = i;
    }
}
