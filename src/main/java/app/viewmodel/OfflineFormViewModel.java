/*
 * Turns queued offline entries into OfflineForm records and hands them to OfflineFormSyncManager.
 * It also starts OfflineQueueTask requests, whose FormResultCallback outcomes come back through
 * the static post helpers into this model's LiveData. observeSyncWork exposes the state of the
 * WorkManager sync jobs. FormResultCallback writes pendingSubmissions and several of these fields
 * directly, so those fields are shared state between the two classes.
 */
package app.viewmodel;

import android.app.Application;
import android.os.Handler;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.work.WorkManager;

import app.bpm.callbacks.CallbackDispatcher;
import app.eform.resources.OfflineQueueTask;
import app.offline.OfflineFormSyncManager;
import app.offline.db.EFormTaskInfo;
import app.offline.db.OfflineQueueItem;
import app.task.ErrorLogger;
import app.task.OfflineForm;
import app.task.ListItem;
import app.task.ObjectUtil;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class OfflineFormViewModel extends AndroidViewModel {
    /**
     * dialogEvents carries TRUE signals, while formEvents, formStatus, submitEvents and
     * submitState carry (key, value) entries.
     */
    public final MutableLiveData dialogEvents = new MutableLiveData();
    public final MutableLiveData formEvents = new MutableLiveData();
    public final MutableLiveData formStatus = new MutableLiveData();
    /**
     * FormResultCallback kind 0 sets this to the last submission list, or to null after an empty
     * or failed result.
     */
    public ArrayList pendingSubmissions = null;
    public final MutableLiveData submitEvents = new MutableLiveData();
    public final MutableLiveData submitState = new MutableLiveData();

    public OfflineFormViewModel(Application application) {
        super(application);
    }

    public static OfflineForm buildSubmission(String json, OfflineQueueItem offlineQueueItem, EFormTaskInfo eFormTaskInfo) {
        // A null or empty json gives null instead of a form, and postResult adds that null to its
        // list unchanged.
        if (json != null && !json.isEmpty()) {
            boolean flagged = false;
            boolean xPathEnabled = false;
            String data;
            try {
                JSONObject jSONObject = new JSONObject(json);
                if (jSONObject.has("IsXPathEnabled")) {
                    xPathEnabled = jSONObject.getBoolean("IsXPathEnabled");
                } else {
                    xPathEnabled = false;
                }
                data = jSONObject.has("Data") ? jSONObject.getString("Data") : "";
            } catch (JSONException e) {
                data = "";
            }
            String taskName;
            String taskKey;
            String reference;
            String taskId;
            // Without task info, all four task strings are empty and flagged stays false. With it,
            // flagged is true only when isSubmitForm equals 1.
            if (eFormTaskInfo != null) {
                taskId = eFormTaskInfo.defName;
                taskName = eFormTaskInfo.procInstId;
                if (eFormTaskInfo.isSubmitForm == 1) {
                    flagged = true;
                }
                taskKey = eFormTaskInfo.workItemId;
                reference = offlineQueueItem.createdDate;
            } else {
                taskId = "";
                taskName = "";
                reference = "";
                taskKey = "";
            }
            // offlineQueueItem is dereferenced here, so it must not be null. Forms built this way
            // always pass false as the fourth argument.
            return new OfflineForm(offlineQueueItem.queueId, data, xPathEnabled, false, offlineQueueItem.eventId, taskId, taskName, flagged, reference, taskKey);
        }
        return null;
    }

    public static void postSuccess(OfflineFormViewModel offlineFormViewModel, String key) {
        offlineFormViewModel.getClass();
        Boolean value = Boolean.TRUE;
        offlineFormViewModel.formStatus.setValue(new AbstractMap.SimpleEntry(key, value));
        // The same TRUE is used both as the formStatus value and as the dialogEvents signal.
        offlineFormViewModel.dialogEvents.setValue(value);
    }

    public static void postFailure(OfflineFormViewModel offlineFormViewModel, String key, Throwable error) {
        offlineFormViewModel.getClass();
        offlineFormViewModel.formStatus.setValue(new AbstractMap.SimpleEntry(key, Boolean.FALSE));
        // A failure posts (key, FALSE) and logs the message; unlike postSuccess, it raises no
        // dialogEvents.
        ErrorLogger.logApplicationError(error.getMessage());
    }

    public static void postResult(OfflineFormViewModel offlineFormViewModel, String key, Object result) {
        List arrayList;
        offlineFormViewModel.getClass();
        if (!(result instanceof ObjectUtil) && result != null) {
            // A single ListItem becomes a one-element list. Any other non-null result is cast to a
            // List of ListItem, and that cast throws for other types.
            if (result instanceof ListItem) {
                ListItem listItem = (ListItem) result;
                arrayList = Arrays.asList(new OfflineForm[]{OfflineFormViewModel.buildSubmission(listItem.title, listItem.detail, listItem.item)});
                OfflineFormSyncManager.getInstance(offlineFormViewModel.getApplication()).getClass();
                OfflineFormSyncManager.syncForms(arrayList);
            } else {
                List<ListItem> list = (List) result;
                if (!(result instanceof ObjectUtil)) {
                    ArrayList submissions = new ArrayList();
                    arrayList = submissions;
                    for (ListItem listItem2 : list) {
                        submissions.add(OfflineFormViewModel.buildSubmission(listItem2.title, listItem2.detail, listItem2.item));
                    }
                    OfflineFormSyncManager.getInstance(offlineFormViewModel.getApplication()).getClass();
                    OfflineFormSyncManager.syncForms(arrayList);
                }
            }
        }
        // This runs for every result, including null and ObjectUtil, so observers always get (key,
        // "") once a result arrives.
        offlineFormViewModel.formEvents.setValue(new AbstractMap.SimpleEntry(key, ""));
        // new Handler() binds to the calling thread's Looper, so postResult must run on a thread
        // that has one; the runnable fires 5000 ms later.
        new Handler().postDelayed(new app.ui.callbacks.PostedRunnable(19, offlineFormViewModel), 5000);
    }

    @Override
    public final void onCleared() {
    }

    public final void enqueueFormEntries(HashMap hashMap) {
        ArrayList arrayList = new ArrayList();
        for (String formKey : (Set<String>) hashMap.keySet()) {
            String value = (String) hashMap.get(formKey);
            // Each map entry becomes a form with the key first, the String value fifth and the
            // fourth argument true, which is the opposite of buildSubmission. An empty map syncs
            // nothing.
            arrayList.add(new OfflineForm(formKey, "", false, true, value, "", "", false, "", ""));
        }
        if (arrayList.size() > 0) {
            OfflineFormSyncManager.getInstance(getApplication()).getClass();
            OfflineFormSyncManager.syncForms(arrayList);
        }
    }

    public final void enqueueSubmissions(ArrayList arrayList) {
        // An empty list starts no task. Otherwise one CallbackDispatcher serves as both callback
        // and listener for a request of type 14.
        if (arrayList.size() > 0) {
            CallbackDispatcher callback = new CallbackDispatcher(25, this);
            OfflineQueueTask offlineQueueTask = new OfflineQueueTask();
            offlineQueueTask.callback = callback;
            offlineQueueTask.listener = callback;
            offlineQueueTask.requestType = 14;
            offlineQueueTask.context = getApplication();
            offlineQueueTask.queueIdList = arrayList;
            offlineQueueTask.execute();
        }
    }

    public final void sendRequest(String key, String payload) {
        Application application = getApplication();
        OfflineQueueTask offlineQueueTask;
        // A null or empty payload selects the constructor without a payload and callback kind 4;
        // otherwise callback kind 5 is used, which FormResultCallback handles like 4.
        if (payload == null || payload.isEmpty()) {
            offlineQueueTask = new OfflineQueueTask(application, 3, new FormResultCallback(this, key, 4));
            offlineQueueTask.execute();
            return;
        }
        offlineQueueTask = new OfflineQueueTask(3, application, new FormResultCallback(this, key, 5), payload);
        offlineQueueTask.execute();
    }

    /**
     * Live status of the work tagged for offline form submission, as WorkManager reports it.
     */
    public final MediatorLiveData observeSyncWork() {
        LiveData source = WorkManager.getInstance(getApplication()).getWorkInfosByTagLiveData("OfflineFormSubmitSync");
        MediatorLiveData mediator = new MediatorLiveData();
        // Each WorkInfo list that WorkManager emits is forwarded unchanged through setValue.
        mediator.addSource(source, mediator::setValue);
        return mediator;
    }

    public final void submitForm(String key, String payload) {
        Application application = getApplication();
        OfflineQueueTask offlineQueueTask;
        // With no payload, request type 10 is used with callback kind 1; with one, type 11 with
        // kind 2. Both kinds report through postSuccess and postFailure.
        if (payload == null || payload.isEmpty()) {
            offlineQueueTask = new OfflineQueueTask(application, 10, new FormResultCallback(this, key, 1));
            offlineQueueTask.execute();
            return;
        }
        offlineQueueTask = new OfflineQueueTask(11, application, new FormResultCallback(this, key, 2), payload);
        offlineQueueTask.execute();
    }
}
