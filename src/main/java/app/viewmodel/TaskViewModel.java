/*
 * Holds task-related LiveData fields. ItemCallback writes taskInstanceS and taskErrorS in mode 0
 * and taskStatusT and taskErrorT in any other mode, each as a (key, value) entry.
 */
package app.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.AndroidViewModel;

import api.workflow.Subscription;
import app.bpm.callbacks.CallbackDispatcher;

public final class TaskViewModel extends AndroidViewModel {

    public Subscription[] taskItems;
    public final MutableLiveData taskA = new MutableLiveData();
    public final MutableLiveData taskB = new MutableLiveData();
    /**
     * Its value is a (key, subscription id) entry, with an empty string as the value when no
     * subscription came back.
     */
    public final MutableLiveData taskStatusT = new MutableLiveData();
    public final MutableLiveData taskErrorT = new MutableLiveData();
    public final MutableLiveData taskInstanceS = new MutableLiveData();
    public final MutableLiveData taskErrorS = new MutableLiveData();
    public final MutableLiveData taskG = new MutableLiveData();
    public final CallbackDispatcher taskCallback;

    public TaskViewModel(Application application) {
        super(application);

        taskCallback = new CallbackDispatcher(29, this);
    }
}
