/*
 * Handles load and delete results for HistoryViewModel, with the mode choosing the branch. Mode 1
 * fills historyLoadedItems or historyLoadError. Mode 2 sets historyDeleteFlag or
 * historyDeleteError and may replace historyUsers. Mode 0 has no success handling and only logs
 * failures. Any other mode, such as the 3 given to historyCallbackC, falls to default branches
 * that ignore both success and failure. A String success result carries error text rather than
 * data.
 */
package app.viewmodel;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;

import api.workflow.RegisteredUser;
import app.auth.AppSettings;
import app.eform.resources.ErrorReporter;
import app.eform.resources.ResultCallback;
import app.task.AppException;
import app.task.ErrorLogger;
import app.task.ObjectUtil;

public final class HistoryCallback implements ResultCallback {

    public final HistoryViewModel owner;
    public final int mode;

    public HistoryCallback(HistoryViewModel viewModel, int sourceType) {
        mode = sourceType;
        owner = viewModel;
    }

    @Override
    public final void onSuccess(Object result) {

        String message;

        switch (mode) {
            case 1:
                // A null or ObjectUtil result clears the loaded items; a result of any other
                // unmatched type leaves every field unchanged.
                if (result == null || result instanceof ObjectUtil) {
                    this.owner.historyLoadedItems.setValue(null);
                } else if (result instanceof String) {
                    String errorMessage = (String) result;
                    this.owner.historyLoadError.setValue(errorMessage);
                } else if (result instanceof RegisteredUser[]) {
                    RegisteredUser[] users = (RegisteredUser[]) result;
                    this.owner.historyLoadedItems.setValue(users);
                }
                break;

            case 2:
                if (result instanceof ObjectUtil) {
                    // Both an ObjectUtil and a RegisteredUser[] result count as a completed
                    // delete, without their content being inspected.
                    this.owner.historyDeleteFlag.setValue(new Boolean(true));
                } else if (result instanceof String) {
                    String errorMessage = (String) result;
                    this.owner.historyDeleteError.setValue(errorMessage);
                } else if (result instanceof RegisteredUser[]) {
                    RegisteredUser[] users = (RegisteredUser[]) result;
                    this.owner.historyDeleteFlag.setValue(new Boolean(true));
                } else {
                    // Any other result is treated as a list of remaining users. A null result
                    // casts to a null list and posts false, as does an empty list, while a list of
                    // three users is stored and posts true.
                    Boolean deletedFlag = new Boolean(true);

                    try {
                        this.owner.historyUsers = (ArrayList) result;
                        MutableLiveData stateValue = this.owner.historyDeleteFlag;

                        if (this.owner.historyUsers == null || this.owner.historyUsers.size() <= 0) {
                            deletedFlag = new Boolean(false);
                        }
                        stateValue.setValue(deletedFlag);
                    } catch (Exception deleteError) {
                        message = deleteError.getMessage();
                        if (this.owner.historyUsers != null) {
                            this.owner.historyUsers.clear();
                        }
                        ErrorLogger.logApplicationError(message);

                        MutableLiveData stateValue = this.owner.historyDeleteFlag;
                        stateValue.setValue(new Boolean(false));
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public final void onFailure(Throwable error) {

        String message;

        switch (mode) {
            case 0:
                // No separator is added, so the detail text follows the prefix directly. Mode 0
                // only logs and writes no LiveData.
                message = "Error while adding history user" + (error instanceof AppException
                        ? ((AppException) error).details : error.getMessage());
                ErrorLogger.logApplicationError(message);
                break;

            case 1:
                message = error instanceof AppException
                        ? ((AppException) error).details : error.getMessage();
                this.owner.historyLoadError.setValue(message);
                break;

            case 2:
                message = error instanceof AppException
                        ? ((AppException) error).details : error.getMessage();
                this.owner.historyDeleteError.setValue(message);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onError(Throwable error) {

        switch (mode) {
            case 0:
                // All four branches are identical: with an auth token the error is only reported,
                // and without one it goes through onFailure, which writes nothing for modes
                // outside 0 to 2.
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
