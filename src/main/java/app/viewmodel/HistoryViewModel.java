package app.viewmodel;

import android.app.Application;

import androidx.lifecycle.A_2;
import androidx.lifecycle.AndroidViewModel;

import java.util.ArrayList;

import api.workflow.RegisteredUser;
import app.eform.resources.UserDataTask;

/**
 * Each callback's mode decides which A_2 fields it writes. No UserCallback with mode 1 and no
 * HistoryCallback with mode 0 is built here.
 */
public final class HistoryViewModel extends AndroidViewModel {

    public final A_2 historyErrorString = new A_2();
    public final A_2 historyUserItems = new A_2();
    public final A_2 historyLoadError = new A_2();
    public final A_2 historyLoadedItems = new A_2();
    public final A_2 historyErrorMessage = new A_2();
    public final A_2 historySearchResults = new A_2();
    public final A_2 historyDeleteError = new A_2();
    public final A_2 historyDeleteFlag = new A_2();
    public final A_2 historyErrorTitle = new A_2();
    public final A_2 historyFlag = new A_2();
    /**
     * historyUsers and historyItems are null until a callback stores a result.
     */
    public ArrayList historyUsers;
    public RegisteredUser[] historyItems = null;
    public final UserCallback userCallbackA;
    public final HistoryCallback historyCallbackA;
    public final UserCallback userCallbackB;
    public final HistoryCallback historyCallbackB;
    public final UserCallback userCallbackC;
    public final HistoryCallback historyCallbackC;

    public HistoryViewModel(Application application) {
        super(application);

        userCallbackA = new UserCallback(this, 0);
        historyCallbackA = new HistoryCallback(this, 1);
        userCallbackB = new UserCallback(this, 2);
        historyCallbackB = new HistoryCallback(this, 2);
        userCallbackC = new UserCallback(this, 3);
        historyCallbackC = new HistoryCallback(this, 3);
    }

    /**
     * historyCallbackC (mode 3) serves as both resultCallback and callback, so a success or a
     * plain failure changes no field of this model.
     */
    public final void addHistoryUser(String userId) {
        UserDataTask userTask = new UserDataTask();
        userTask.profile = null;
        userTask.userRecord = null;
        userTask.taskType = 3;
        userTask.context = getApplication();
        userTask.action = 3;
        userTask.userName = userId;
        userTask.resultCallback = historyCallbackC;
        userTask.callback = historyCallbackC;
        userTask.execute();
    }
}
