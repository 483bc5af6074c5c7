package app.offline;

import app.task.ErrorLogger;
import app.task.OfflineForm;

import android.app.Application;
import android.content.Context;

import ap.bpm.jobs.OfflineSyncWorker;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.common.util.concurrent.ListenableFuture;

/**
 * Manages the queueing and submission of offline form payloads.
 *
 * - Keeps a {@code pending} map of {@link OfflineForm} objects waiting to be enqueued.
 * - Enqueues each pending form as work for {@link OfflineSyncWorker}, named by its queue id
 *   and tagged "OfflineFormSubmitSync".
 * - Keeps a {@code submitted} map of the forms whose work has been enqueued.
 */
public final class OfflineFormSyncManager {
    // Singleton instance.
    public static OfflineFormSyncManager instance = null;

    // Application context used to reach the work manager.
    public Context context;

    // Forms waiting to be enqueued, keyed by queue id.
    public HashMap<String, OfflineForm> pending;

    // Forms whose work has been enqueued, keyed by queue id.
    public HashMap<String, OfflineForm> submitted;

    /**
     * Returns the singleton OfflineFormSyncManager.
     * On first call this initializes the internal maps and restores into {@code submitted}
     * the forms of the "OfflineFormSubmitSync" work that has not finished.
     */
    public static OfflineFormSyncManager getInstance(Application application) {

        // The maps are created before the restore, so the instance is usable even when loading the
        // work infos fails or finds nothing.
        if (instance == null) {
            instance = new OfflineFormSyncManager();
            instance.pending = new HashMap<>();
            instance.submitted = new HashMap<>();
            instance.context = application;

            // load the work infos tagged "OfflineFormSubmitSync" on the work manager's executor
            final WorkManager workManager = WorkManager.getInstance(application);
            // get() below waits for the work infos. A null future skips the restore.
            final ListenableFuture<List<WorkInfo>> syncRequests = workManager.getWorkInfosByTag("OfflineFormSubmitSync");

            if (syncRequests != null) {
                try {
                    // blocks until the work infos are loaded
                    final List<WorkInfo> recordList = syncRequests.get();
                    if (recordList == null || recordList.size() <= 0) {
                        return instance;
                    }

                    for (WorkInfo record : recordList) {
                        // Finished work is not restored. Only the rest goes back into submitted.
                        if (record.getState().isFinished()) {
                            continue;
                        }

                        final Data data = record.getOutputData();
                        final OfflineForm form = toForm(data);
                        // Unfinished work has no output data yet, so the queue id is read back
                        // from the tag that syncForms gave the work.
                        for (String tag : record.getTags()) {
                            if (tag.startsWith("queueId:")) {
                                form.queueId = tag.substring("queueId:".length());
                            }
                        }
                        final String key = form.queueId;

                        // When several records share a queue id, the first one in the list is
                        // kept.
                        if (!instance.submitted.containsKey(key)) {
                            instance.submitted.put(key, form);
                        }
                    }

                } catch (ExecutionException | InterruptedException e) {
                    // The error is only logged. The instance keeps whatever was restored before
                    // the failure.
                    ErrorLogger.logApplicationError(e.getMessage());
                }
            }
        }

        return instance;
    }

    /**
     * Keeps in {@code submitted} only the forms whose first work info has not finished, adds the given forms that are neither pending nor submitted to
     * {@code pending}, then enqueues every pending form and moves it to {@code submitted}.
     *
     * ExecutionException/InterruptedException while reading a work state are logged.
     */
    public static void syncForms(List<OfflineForm> forms) {

        // instance must already exist through getInstance, since it is used here without a check.
        // Submitted forms are copied into this map only when their state fails the check. Those
        // whose lookup gives null or an empty list, or throws, are dropped when this map replaces
        // submitted.
        final HashMap<String, OfflineForm> orphanedForms = new HashMap<>();

        // check the work state of each submitted form
        for (final String key : instance.submitted.keySet()) {
            final WorkManager workManager = WorkManager.getInstance(instance.context);
            final ListenableFuture<List<WorkInfo>> result = workManager.getWorkInfosForUniqueWork(key);

            if (result != null) {
                try {
                    // blocks until the work infos are loaded
                    final List<WorkInfo> requestList = result.get();
                    if (requestList != null && requestList.size() > 0) {
                        // Only the first work info under the name is checked.
                        WorkInfo record = requestList.get(0);

                        // forms whose work has not finished stay submitted
                        if (!record.getState().isFinished()) {
                            OfflineForm orphan = instance.submitted.get(key);
                            orphanedForms.put(key, orphan);
                        }
                    }

                } catch (ExecutionException | InterruptedException e) {
                    ErrorLogger.logApplicationError(e.getMessage());
                }
            }
        }

        // drop every other submitted form
        instance.submitted = orphanedForms;

        // add new items from the input list
        for (final OfflineForm form : forms) {
            // A form already pending or submitted is skipped. When the input repeats a queue id,
            // the first form is kept.
            if (!instance.pending.containsKey(form.queueId) &&
                    !instance.submitted.containsKey(form.queueId)) {
                instance.pending.put(form.queueId, form);
            }
        }

        // submit the pending items in a work manager request
        HashMap<String, OfflineForm> migrated = instance.pending;
        Set<String> keys = migrated.keySet();
        // Keys are collected here and removed after the loop, because removing from pending while
        // iterating its key set would throw ConcurrentModificationException.
        HashSet<String> send = new HashSet<>();

        for (final String key : keys) {
            OfflineForm form = migrated.get(key);
            boolean isValidEvent = form.eventId == null || !form.eventId.isEmpty();
            HashMap<String, Object> map = new HashMap<>();

            // These names must match those read in toForm, or a restored form loses the value.
            map.put("queueId", form.queueId);
            map.put("eventId", form.eventId);
            map.put("isEventCheck", form.isEventCheck);
            map.put("isSubmitForm", form.isSubmitForm);
            map.put("procDefName", form.procDefName);
            map.put("isXPathEnabled", form.isXPathEnabled);
            map.put("payload", form.payload);
            map.put("workitemId", form.workitemId);
            map.put("submittedDate", form.submittedDate);
            map.put("procId", form.procId);

            // constraints of the sync work
            final Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();

            OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(OfflineSyncWorker.class);
            builder.addTag("OfflineFormSubmitSync");
            builder.addTag("queueId:" + form.queueId);
            builder.setConstraints(constraints);
            Data inputData = new Data.Builder().putAll(map).build();
            builder.setInputData(inputData);
            OneTimeWorkRequest loadTask = builder.build();

            // The queue id is the work name. It is the same key that syncForms later passes to
            // getWorkInfosForUniqueWork to read this work's state. Work still pending under the
            // name is kept.
            WorkManager.getInstance(instance.context).enqueueUniqueWork(form.queueId, ExistingWorkPolicy.KEEP, Collections.singletonList(loadTask));

            // remove the pending item after it has been submitted and begin to monitor it as 'submitted'
            send.add(key);
            // Putting the form into submitted here means the next syncForms checks its work state
            // instead of enqueueing it again.
            instance.submitted.put(key, form);
        }

        // wipe any items submitted from the pending map.
        for (final String key : send) {
            migrated.remove(key);
        }
    }

    /**
     * Reconstruct an {@link OfflineForm} from persisted work data.
     * Values are read with the same names used when the work was enqueued.
     */
    public static OfflineForm toForm(Data data) {
        // Missing booleans fall back to false, except isXPathEnabled, which defaults to true.
        String queueId = data.getString("queueId");
        String eventId = data.getString("eventId");
        boolean isEventCheck = data.getBoolean("isEventCheck", false);
        boolean isSubmitForm = data.getBoolean("isSubmitForm", false);
        String procDefName = data.getString("procDefName");
        boolean isXPathEnabled = data.getBoolean("isXPathEnabled", true);
        String payload = data.getString("payload");
        String workitemId = data.getString("workitemId");
        String submittedDate = data.getString("submittedDate");
        String procId = data.getString("procId");

        return new OfflineForm(queueId, payload, isXPathEnabled, isEventCheck, eventId, procDefName, procId, isSubmitForm, submittedDate, workitemId);
    }
}
