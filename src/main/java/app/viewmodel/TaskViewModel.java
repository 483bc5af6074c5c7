package app.viewmodel;

import android.app.Application;

import androidx.lifecycle.A_2;
import androidx.lifecycle.AndroidViewModel;

import api.workflow.Subscription;
import app.bpm.callbacks.CallbackDispatcher;

/**
 * taskItems is public, mutable and null until assigned. ItemCallback writes taskInstanceS,
 * taskErrorS, taskStatusT and taskErrorT.
 */
public final class TaskViewModel extends AndroidViewModel {

    public Subscription[] taskItems;
    public final A_2 taskA = new A_2();
    public final A_2 taskB = new A_2();
    public final A_2 taskStatusT = new A_2();
    public final A_2 taskErrorT = new A_2();
    public final A_2 taskInstanceS = new A_2();
    public final A_2 taskErrorS = new A_2();
    public final A_2 taskG = new A_2();
    public final CallbackDispatcher taskCallback;

    public TaskViewModel(Application application) {
        super(application);

        taskCallback = new CallbackDispatcher(29, this);
    }
}
