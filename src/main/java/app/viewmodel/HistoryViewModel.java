/*
 * Holds the LiveData fields that history screens observe, together with the callbacks that fill
 * them. Each callback is bound to this view model with a fixed mode, and that mode picks which
 * fields receive data or error text. addHistoryUser is the one request started here: it runs a
 * UserDataTask whose listener and callback both point at historyCallbackC.
 */
package app.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.AndroidViewModel;

import java.util.ArrayList;

import api.workflow.RegisteredUser;
import app.eform.resources.UserDataTask;

/**
 * Each callback's mode decides which MutableLiveData fields it writes. No UserCallback with mode 1 and no
 * HistoryCallback with mode 0 is built here.
 */
public final class HistoryViewModel extends AndroidViewModel {

    public final MutableLiveData historyErrorString = new MutableLiveData();
    public final MutableLiveData historyUserItems = new MutableLiveData();
    public final MutableLiveData historyLoadError = new MutableLiveData();
    public final MutableLiveData historyLoadedItems = new MutableLiveData();
    public final MutableLiveData historyErrorMessage = new MutableLiveData();
    public final MutableLiveData historySearchResults = new MutableLiveData();
    public final MutableLiveData historyDeleteError = new MutableLiveData();
    public final MutableLiveData historyDeleteFlag = new MutableLiveData();
    public final MutableLiveData historyErrorTitle = new MutableLiveData();
    public final MutableLiveData historyFlag = new MutableLiveData();
    /**
     * HistoryCallback in mode 2 replaces this list when a delete returns one, and clears it if the
     * result cannot be cast.
     */
    public ArrayList historyUsers;
    /**
     * Starts null and stays null until a UserCallback in its default mode receives a
     * RegisteredUser[].
     */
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

    public final void addHistoryUser(String userId) {
        UserDataTask userTask = new UserDataTask();
        // The profile and user record are left null; the task is driven by userName, with the task
        // type and action both set to 3.
        userTask.profile = null;
        userTask.userRecord = null;
        userTask.taskType = 3;
        userTask.context = getApplication();
        userTask.action = 3;
        userTask.userName = userId;
        // historyCallbackC has mode 3, so its success and failure land in HistoryCallback's
        // default branches, which write no field.
        userTask.listener = historyCallbackC;
        userTask.callback = historyCallbackC;
        userTask.execute();
    }
}
