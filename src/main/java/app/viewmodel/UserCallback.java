/*
 * Delivers user lookup results into HistoryViewModel, with the mode deciding which fields change.
 * Mode 0 fills historyUserItems, and mode 2 fills historySearchResults. Any mode other than 0, 1
 * and 2 stores historyItems and signals through historyFlag. In every mode except 1, a String
 * success result is error text and goes to the same field onFailure uses for that mode. Mode 1
 * ignores success and only logs failures.
 */
package app.viewmodel;

import androidx.lifecycle.MutableLiveData;

import java.util.List;

import api.workflow.RegisteredUser;
import app.auth.AppSettings;
import app.eform.resources.ErrorReporter;
import app.eform.resources.ResultCallback;
import app.task.AppException;
import app.task.ErrorLogger;
import app.task.ObjectUtil;

public final class UserCallback implements ResultCallback {

    public final HistoryViewModel owner;
    public final int mode;

    /**
     * The mode is fixed at construction; HistoryViewModel builds instances with modes 0, 2 and 3.
     */
    public UserCallback(HistoryViewModel viewModel, int sourceType) {
        mode = sourceType;
        owner = viewModel;
    }

    @Override
    public final void onSuccess(Object result) {

        MutableLiveData stateData;

        switch (mode) {
            case 0:
                // Null and ObjectUtil both clear the list; types other than String and
                // RegisteredUser[] change nothing.
                if (result == null || result instanceof ObjectUtil) {
                    this.owner.historyUserItems.setValue(null);
                } else if (result instanceof String) {
                    String errorMessage = (String) result;
                    stateData = this.owner.historyErrorString;
                    stateData.setValue(errorMessage);
                } else if (result instanceof RegisteredUser[]) {
                    RegisteredUser[] users = (RegisteredUser[]) result;
                    this.owner.historyUserItems.setValue(users);
                }
                break;

            case 1:
                break;

            case 2:
                if (result == null || result instanceof ObjectUtil) {
                    this.owner.historySearchResults.setValue(null);
                } else if (result instanceof String) {
                    stateData = this.owner.historyErrorMessage;
                    stateData.setValue((String) result);
                } else {
                    // Any result that is not null, an ObjectUtil or a String is cast to List. For
                    // example, an ArrayList of two users is posted as is.
                    List users = (List) result;
                    this.owner.historySearchResults.setValue(users);
                }
                break;

            default:

                if (result == null || result instanceof ObjectUtil) {
                    // A null or ObjectUtil result posts false and leaves historyItems as it was.
                    this.owner.historyFlag.setValue(new Boolean(false));
                } else if (result instanceof String) {
                    String errorMessage = (String) result;
                    this.owner.historyErrorTitle.setValue(errorMessage);
                } else if (result instanceof RegisteredUser[]) {
                    // The array is stored before the flag is set because setValue on the main
                    // thread notifies active observers at once, and they may read historyItems.
                    this.owner.historyItems = (RegisteredUser[]) result;
                    this.owner.historyFlag.setValue(new Boolean(true));
                }
                break;
        }
    }

    @Override
    public final void onFailure(Throwable error) {

        String message;
        MutableLiveData stateData;

        switch (mode) {
            case 0:
                message = error instanceof AppException
                        ? ((AppException) error).details : error.getMessage();
                this.owner.historyErrorString.setValue(message);
                break;

            case 1:
                // The prefix and the detail text are joined with no separator; nothing is posted
                // for mode 1.
                message = "Error while adding history user" + (error instanceof AppException
                        ? ((AppException) error).details : error.getMessage());
                ErrorLogger.logApplicationError(message);
                break;

            case 2:
                message = error instanceof AppException
                        ? ((AppException) error).details : error.getMessage();
                stateData = this.owner.historyErrorMessage;
                stateData.setValue(message);
                break;

            default:

                message = error instanceof AppException
                        ? ((AppException) error).details : error.getMessage();
                stateData = this.owner.historyErrorTitle;
                stateData.setValue(message);
                break;
        }
    }

    @Override
    public final void onError(Throwable error) {

        // Every branch is identical: with an auth token the error is reported and no field
        // changes; otherwise onFailure handles it for the current mode.
        switch (mode) {
            case 0:
                if (AppSettings.instance.authSettings.hasAuthToken()) {
                    ErrorReporter.report(error);
                } else {
                    onFailure(error);
                }
                break;

            case 1:
                if (AppSettings.instance.authSettings.hasAuthToken()) {
                    ErrorReporter.report(error);
                } else {
                    onFailure(error);
                }
                break;

            case 2:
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
