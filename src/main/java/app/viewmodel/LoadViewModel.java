/*
 * Holds the observable results of queued offline requests. sendRequest builds an OfflineQueueTask
 * and runs it with a StringCallback of kind 0, which posts true or false to resultState.
 */
package app.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.AndroidViewModel;

import data.OfflineFormData;
import app.eform.resources.OfflineQueueTask;
import app.eform.resources.ResultCallback;

/**
 * View model for queued requests and their result.
 */
public final class LoadViewModel extends AndroidViewModel {

    public LoadViewModel(Application app) {
        super(app);
    }

    public OfflineFormData pending = null;

    public final MutableLiveData resultState = new MutableLiveData();

    public final MutableLiveData errorState = new MutableLiveData();

    public final MutableLiveData messageState = new MutableLiveData();

    /** Queues a request for the part of the url after its first 18 characters. */
    public final void sendRequest(String url, String address, String action) {
        // For example, a 25-character url yields its last 7 characters, and a url shorter than 18
        // characters throws StringIndexOutOfBoundsException.
        String name = url.substring(18);
        StringCallback sendCallback = new StringCallback(this, 0);
        ResultCallback callback = sendCallback;
        OfflineQueueTask writeTask = new OfflineQueueTask();
        // The same callback object is set as both the listener and the callback of the task.
        writeTask.listener = callback;
        writeTask.callback = callback;
        writeTask.requestType = 8;
        writeTask.context = getApplication();
        writeTask.responderId = name;
        writeTask.entityName = address;
        writeTask.entityId = action;
        writeTask.execute();
    }
}
