/*
 * Routes the outcome of an asynchronous request into AppStateViewModel. An array of Delegation
 * items goes to actionResults, while failures and unexpected result types go to errorMessages as
 * text. The mode given at construction changes only one thing: how onSuccess treats a null result.
 * In mode 0 a null result is reported as a failure; in any other mode it clears actionResults.
 * onFailure and onError behave the same in every mode.
 */
package app.viewmodel;

import api.workflow.Delegation;
import app.auth.AppSettings;
import app.eform.resources.ErrorReporter;
import app.eform.resources.ResultCallback;
import app.task.AppException;
import app.task.ObjectUtil;

public final class ActionCallback implements ResultCallback {

    public final AppStateViewModel owner;
    public final int mode;

    public ActionCallback(AppStateViewModel viewModel, int sourceType) {
        mode = sourceType;
        owner = viewModel;
    }

    @Override
    public final void onSuccess(Object result) {

        switch (mode) {
            case 0:
                if (result instanceof Delegation[]) {
                    Delegation[] items = (Delegation[]) result;
                    this.owner.actionResults.setValue(items);
                } else if (result instanceof ObjectUtil) {
                    this.owner.actionResults.setValue(null);
                } else {
                    // This branch is reached by any result that is neither a Delegation[] nor an
                    // ObjectUtil, including null, because null passes no instanceof test.
                    this.owner.errorMessages.setValue("Failed to perform the action");
                }
                break;

            default:
                if (result instanceof Delegation[]) {
                    Delegation[] items = (Delegation[]) result;
                    this.owner.actionResults.setValue(items);
                } else if (result == null || result instanceof ObjectUtil) {
                    // Unlike mode 0, a null result here counts as an empty outcome and clears the
                    // list instead of posting the fixed error text.
                    this.owner.actionResults.setValue(null);
                } else {
                    this.owner.errorMessages.setValue("Failed to perform the action");
                }
                break;
        }
    }

    @Override
    public final void onFailure(Throwable error) {

        String message;

        switch (mode) {
            case 0:
                // An AppException carries its text in details; any other Throwable falls back to
                // getMessage, which may be null and is then posted as null.
                message = error instanceof AppException
                        ? ((AppException) error).details : error.getMessage();
                this.owner.errorMessages.setValue(message);
                break;

            default:
                message = error instanceof AppException
                        ? ((AppException) error).details : error.getMessage();
                this.owner.errorMessages.setValue(message);
                break;
        }
    }

    /**
     * With an auth token the error is reported; otherwise onFailure sends it to
     * errorMessages.
     */
    @Override
    public final void onError(Throwable error) {

        switch (mode) {
            case 0:
                if (AppSettings.instance.authSettings.hasAuthToken()) {
                    ErrorReporter.report(error);
                } else {
                    onFailure(error);
                }
                break;

            default:
                if (AppSettings.instance.authSettings.hasAuthToken()) {
                    ErrorReporter.report(error);
                } else {
                    onFailure(error);
                }
                break;
        }
    }
}
