/*
 * Handles the clicks of ProcessActionFragment, with the behaviour picked by kind. Kind 0 swaps
 * from the default layout to the second layout with a prompt, and kind 3 swaps back. Kind 1 sends
 * a ServiceCallTask of type 10 for the item's object id, whose result arrives as a
 * ProcessInstance, and kind 4 sends type 3 for the item's id. Kind 2 opens EFormWebViewActivity
 * for the object id and closes the sheet. The results of the two requests arrive on TaskViewModel
 * streams keyed by a fresh request id, and ProcessActionObserver kinds 0 to 3 handle them.
 */
package app.dialog;

import android.content.Intent;
import android.text.Html;
import android.view.View;

import ap.bpm.R;
import ap.bpm.ui.activity.EFormWebViewActivity;
import app.eform.resources.ServiceCallTask;
import app.viewmodel.ItemCallback;
import app.viewmodel.TaskViewModel;

import java.util.ArrayList;
import java.util.UUID;

public final class ProcessActionClickListener implements View.OnClickListener {
    public final int kind;
    public final ProcessActionFragment owner;

    public ProcessActionClickListener(ProcessActionFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        ProcessActionFragment owner = this.owner;
        switch (kind) {
            case 0:
                owner.contentLayout.setVisibility(8);
                owner.loadingLayout.setVisibility(0);
                // The string resource is rendered as HTML, and focus moves to the prompt so it
                // comes next.
                owner.messageText.setText(Html.fromHtml(owner.getString(R.string.start_process_request), 0));
                owner.messageText.requestFocus();
                return;
            case 1: {
                String objectId = owner.processItem.objectId;
                String requestId = UUID.randomUUID().toString();
                TaskViewModel viewModel = owner.viewModel;
                // Unlike the default branch, this one registers its observers before the task is
                // started.
                viewModel.taskErrorS.removeObservers(owner);
                viewModel.taskInstanceS.removeObservers(owner);
                // Both observers are added only if taskErrorS has none after this fragment's are
                // removed. If another owner still observes it, neither result of this request is
                // handled here.
                if (!viewModel.taskErrorS.hasObservers()) {
                    ProcessActionObserver errorObserver = new ProcessActionObserver(owner, requestId, 0);
                    viewModel.taskErrorS.observe(owner, errorObserver);
                    ProcessActionObserver instanceObserver = new ProcessActionObserver(owner, requestId, 1);
                    viewModel.taskInstanceS.observe(owner, instanceObserver);
                }
                new ServiceCallTask(10, objectId, null, null, new ItemCallback(viewModel, requestId, 0)).execute();
                return;
            }
            case 2: {
                String objectId = owner.processItem.objectId;
                // The e-form activity receives the object id as "pid" and an empty process
                // instance name.
                Intent intent = new Intent(owner.getActivity().getApplicationContext(), EFormWebViewActivity.class);
                intent.putExtra("pid", objectId);
                intent.putExtra("procInstName", "");
                owner.startActivity(intent);
                owner.dismiss();
                return;
            }
            case 3:
                owner.contentLayout.setVisibility(0);
                owner.loadingLayout.setVisibility(8);
                return;
            default: {
                String requestId = UUID.randomUUID().toString();
                TaskViewModel viewModel = owner.viewModel;
                // This request carries processItem.id in a one-element list, where kind 1 passes
                // objectId instead.
                ArrayList parts = new ArrayList();
                parts.add(owner.processItem.id);
                new ServiceCallTask(3, null, null, parts, new ItemCallback(viewModel, requestId, 1)).execute();
                androidx.lifecycle.LiveData errors = viewModel.taskErrorT;
                errors.removeObservers(owner);
                // Each stream gets its new observer only if no other owner still observes it after
                // this fragment's observers are removed.
                if (!errors.hasObservers()) {
                    errors.observe(owner, new ProcessActionObserver(owner, requestId, 2));
                }
                androidx.lifecycle.LiveData results = viewModel.taskStatusT;
                results.removeObservers(owner);
                if (!results.hasObservers()) {
                    results.observe(owner, new ProcessActionObserver(owner, requestId, 3));
                }
                return;
            }
        }
    }
}
