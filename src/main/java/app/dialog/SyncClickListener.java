/*
 * Handles taps on the submission detail screen's sync controls, with the mode fixed at
 * construction choosing the action. Each path makes a random UUID as a request key, registers a
 * SyncStatusObserver holding that key and only then starts the request. The observer is therefore
 * attached before any reply arrives and reacts only to the entry carrying its key. Mode 0 sends a
 * request watched through formEvents, unless ApiSession reports enabled, in which case only a
 * sync-blocked message is shown. Mode 1 submits the form and every other mode queues an
 * OfflineQueueTask, both watched through formStatus.
 */
package app.dialog;

import android.view.View;

import app.eform.resources.OfflineQueueTask;
import app.support.util.AppUtils;
import app.viewmodel.FormResultCallback;
import auth2.ApiSession;

import java.util.UUID;

public final class SyncClickListener implements View.OnClickListener {
    public final SubmissionDetailFragment fragment;
    public final int mode;

    public SyncClickListener(SubmissionDetailFragment submissiondetailfragment, int i) {
        this.mode = i;
        this.fragment = submissiondetailfragment;
    }


    @Override
    public void onClick(View view) {
        switch (this.mode) {
            case 0:
                if (ApiSession.instance.isEnabled()) {
                    AppUtils.showSyncBlockedMessage(this.fragment.getActivity());
                } else {
                    String formId = UUID.randomUUID().toString();
                    this.fragment.viewModel.formEvents.observe(this.fragment, new SyncStatusObserver(this.fragment, formId, 0));
                    this.fragment.viewModel.sendRequest(formId, fragment.title);
                }
                break;

            case 1:
                String formId = UUID.randomUUID().toString();
                // An observer is added only when formStatus has none, so repeated taps do not
                // stack observers on it.
                if(!this.fragment.viewModel.formStatus.hasObservers()) {
                    this.fragment.viewModel.formStatus.observe(this.fragment, new SyncStatusObserver(this.fragment, formId, 1));
                }

                this.fragment.viewModel.submitForm(formId, fragment.title);
                break;

            default:

                String formIds = UUID.randomUUID().toString();

                if(!this.fragment.viewModel.formStatus.hasObservers()) {
                    this.fragment.viewModel.formStatus.observe(this.fragment, new SyncStatusObserver(this.fragment, formIds, 1));
                }

                String taskId = fragment.title;
                // A null or empty title skips the queue task, but the observer registered above
                // stays attached.
                if (taskId != null && !taskId.isEmpty()) {
                      // The same key is passed to FormResultCallback, along with the view model
                      // and mode 3.
                      new OfflineQueueTask(13, this.fragment.viewModel.getApplication(), new FormResultCallback(this.fragment.viewModel,formIds,3), taskId).execute();
                }
                break;
        }

    }
}
