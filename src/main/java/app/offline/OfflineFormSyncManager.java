package app.offline;

import A0.i_2;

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

import p0.e_2;
import p0.o_2;
import p0.p_2;
import p0.u_2;
import p0.v_2;

import app.db.migration.l_2;

import app.bpm.callbacks.d_2;
import app.bpm.callbacks.k_2;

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
     * the forms of the "OfflineFormSubmitSync" work whose state fails the C0.a_2.e check.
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
            final l_2 workManager = l_2.p0(application);
            final d_2 statusRunnable = new z0.l_2(workManager, "OfflineFormSubmitSync", 0);
            ((k_2) workManager.e.f).execute(statusRunnable);
            // The future is taken from the runnable after it has been handed to the executor, and
            // get() below waits for it. A null future skips the restore.
            final i_2 syncRequests = (A0.k_2) statusRunnable.f;

            if (syncRequests != null) {
                try {
                    // blocks until the work infos are loaded
                    final List<u_2> recordList = (List<u_2>) syncRequests.get();
                    if (recordList == null || recordList.size() <= 0) {
                        return instance;
                    }

                    for (u_2 record : recordList) {
                        // Records whose state passes C0.a_2.e are not restored. Only the rest go
                        // back into submitted.
                        if (C0.a_2.e(record.b)) {
                            continue;
                        }

                        final p0.f_2 data = record.c_3;
                        final OfflineForm form = toForm(data);
                        // The queue id is read back from the work data, so it must have been
                        // stored under "queueId" when the work was enqueued.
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
     * Keeps in {@code submitted} only the forms whose first work info's state fails the
     * C0.a_2.e check, adds the given forms that are neither pending nor submitted to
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
            final l_2 workManager = l_2.p0(instance.context);
            final d_2 statusRunnable = new z0.l_2(workManager, key, 1);
            ((k_2) workManager.e.f).execute(statusRunnable);
            final i_2 result = (A0.k_2) statusRunnable.f;

            if (result != null) {
                try {
                    // blocks until the work infos are loaded
                    final List<u_2> requestList = (List<u_2>) result.get();
                    if (requestList != null && requestList.size() > 0) {
                        // Only the first work info under the name is checked.
                        u_2 record = requestList.get(0);

                        // forms whose work state fails the check stay submitted
                        if (!C0.a_2.e(record.b)) {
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
            final e_2 contentUriTriggers = new e_2();
            final p0.c_2 constraints = new p0.c_2(0);
            constraints.a = 1;
            constraints.f = -1L;
            constraints.g = -1L;
            new HashSet<>();
            constraints.b = false;
            constraints.c_3 = false;
            // The later assignments of a, f and g are the ones that stay.
            constraints.a = 2;
            constraints.d = false;
            constraints.e = false;
            constraints.h = contentUriTriggers;
            constraints.f = -1L;
            constraints.g = -1L;

            v_2 builder = new o_2(OfflineSyncWorker.class);
            builder.c.add("OfflineFormSubmitSync");
            builder.b.j = constraints;
            p0.f_2 inputData = new p0.f_2(map);
            p0.f_2.d(inputData);
            builder.b.e = inputData;
            p_2 loadTask = builder.a();

            // The queue id is the work name. It is the same key that syncForms later passes to
            // z0.l_2 with mode 1 to read this work's state.
            l_2.p0(instance.context).o0(form.queueId, Collections.singletonList(loadTask));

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
    public static OfflineForm toForm(p0.f_2 data) {
        // Missing booleans fall back to false, except isXPathEnabled, which defaults to true.
        String queueId = data.c("queueId");
        String eventId = data.c("eventId");
        boolean isEventCheck = data.b("isEventCheck", false);
        boolean isSubmitForm = data.b("isSubmitForm", false);
        String procDefName = data.c("procDefName");
        boolean isXPathEnabled = data.b("isXPathEnabled", true);
        String payload = data.c("payload");
        String workitemId = data.c("workitemId");
        String submittedDate = data.c("submittedDate");
        String procId = data.c("procId");

        return new OfflineForm(queueId, payload, isXPathEnabled, isEventCheck, eventId, procDefName, procId, isSubmitForm, submittedDate, workitemId);
    }
}
