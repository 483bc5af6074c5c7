/*
 * Turns the result of a delegation action request into updates on an AppStateViewModel. A
 * successful result is published to actionResults as a Delegation array, and a failure publishes a
 * message to errorMessages. An error goes to ErrorReporter when an auth token is present and
 * otherwise falls back to onFailure. The mode set in the constructor decides whether onSuccess
 * expects one Delegation or an array.
 */
package app.viewmodel;

import api.workflow.Delegation;
import app.eform.resources.ErrorReporter;
import app.eform.resources.ResultCallback;
import app.task.AppException;
import app.auth.AppSettings;

public final class ActionCallback2 implements ResultCallback {
    // mode==0 -> single delegation result, other -> array of delegations
    private final AppStateViewModel viewModel;

    public ActionCallback2(final AppStateViewModel viewModel, final int mode) {
        this.mode = mode;
        this.viewModel = viewModel;
    }

    @Override
    public void onSuccess(final Object result) {
        switch(mode)
        {
            case 0:
                // A single Delegation is wrapped in a one-element array, so observers of
                // actionResults receive a Delegation[] in both modes.
                if(result instanceof Delegation)
                    viewModel.actionResults.setValue(new Delegation[]{(Delegation)result});
                else
                    viewModel.errorMessages.setValue("Failed to perform the action");
                break;
            default:
                if(result instanceof Delegation[])
                    viewModel.actionResults.setValue((Delegation[])result);
                else
                    viewModel.errorMessages.setValue("Failed to perform the action");
                break;
        }
    }

    @Override
    public void onError(final Throwable caught) {
        switch(mode)
        {
            case 0:
                // With an auth token, the error is only reported and errorMessages gets no update.
                // Without a token, it is handled as a failure.
                if(AppSettings.instance.authSettings.hasAuthToken())
                    ErrorReporter.report(caught);
                else
                    onFailure(caught);
                break;
            default:
                if(AppSettings.instance.authSettings.hasAuthToken())
                    ErrorReporter.report(caught);
                else
                    onFailure(caught);
                break;
        }
    }

    @Override
    public void onFailure(final Throwable caught) {
        String message;
        switch(mode)
        {
            case 0:
                message = (caught instanceof AppException)?((AppException)caught).details:caught.getMessage();
                viewModel.errorMessages.setValue(message);
                break;
            // In any non-zero mode, a failure publishes nothing.
            default:
                break;
        }
    }

    private final int mode;
}
