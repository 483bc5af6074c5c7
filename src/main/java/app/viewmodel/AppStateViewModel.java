/*
 * Holds the LiveData that the action and flag callbacks publish to. The constructor builds four
 * callbacks once, and each one gets this view model and a mode of 0 or 1. Observers read results
 * and errors from the LiveData fields, and requests pass the ready-made callbacks.
 */
package app.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import java.util.AbstractMap;

import api.workflow.Delegation;

public final class AppStateViewModel extends AndroidViewModel {
    public final MutableLiveData actionResults = new MutableLiveData();
    // Callbacks for the mode 0 requests
    public final ActionCallback itemCallback;
    /**
     * In mode 0, onSuccess expects one Delegation. The mode 1 instance, altActionCallback, expects
     * a Delegation array.
     */
    public final ActionCallback2 actionCallback;
    // Callbacks for the mode 1 requests
    public final ActionCallback altItemCallback;
    public final ActionCallback2 altActionCallback;

    public Delegation selectedAction;

    public final MutableLiveData errorMessages = new MutableLiveData();
    /**
     * KeyedFlagCallback publishes (key, flag) pairs here and (key, message) pairs to keyedErrors,
     * so observers can tell which request a value belongs to.
     */
    public final MutableLiveData<AbstractMap.Entry<String, Boolean>> flagResult = new MutableLiveData<>();
    public final MutableLiveData<AbstractMap.Entry<String, String>> keyedErrors = new MutableLiveData<>();
    public final MutableLiveData<AbstractMap.Entry<Boolean, String>> statusResult = new MutableLiveData<>();

    public AppStateViewModel(Application application) {
        super(application);

        itemCallback = new ActionCallback(this, 0);
        actionCallback = new ActionCallback2(this, 0);
        altItemCallback = new ActionCallback(this, 1);
        altActionCallback = new ActionCallback2(this,1);
    }
}
