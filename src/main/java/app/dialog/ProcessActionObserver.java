/*
 * Handles entries on ProcessActionFragment's TaskViewModel streams for one request id, with the
 * behaviour picked by kind. Kind 0 shows an error from taskErrorS, and kind 1 opens the process
 * viewer for the ProcessInstance from taskInstanceS. Kind 2 logs and shows an error from
 * taskErrorT, and kind 3 sets taskG on a taskStatusT result and closes the sheet. On a matching
 * entry, each kind first removes the fragment's observers from its stream, so a request is handled
 * once.
 */
package app.dialog;

import api.workflow.ProcessInstance;
import app.task.ErrorLogger;
import app.viewmodel.TaskViewModel;

import java.util.Map;

public final class ProcessActionObserver implements androidx.lifecycle.Observer {
    public final int kind;
    public final ProcessActionFragment owner;
    public final String requestId;

    public ProcessActionObserver(ProcessActionFragment owner, String requestId, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.requestId = requestId;
    }

    // Each entry maps a request id to its result; only the entry of this observer's request is handled.
    @Override
    public final void onChanged(Object o) {
        int kind = this.kind;
        String requestId = this.requestId;
        ProcessActionFragment owner = this.owner;
        Map.Entry entry = (Map.Entry) o;
        switch (kind) {
            case 0:
                if (((String) entry.getKey()).equals(requestId)) {
                    owner.viewModel.taskErrorS.removeObservers(owner);
                    String value = (String) entry.getValue();
                    // The message is shown even when empty, and the sheet then hides its close
                    // button.
                    HtmlMessageFragment delegate = new HtmlMessageFragment(value);
                    delegate.showSheet(owner.getActivity());
                }
                return;
            case 1:
                if (((String) entry.getKey()).equals(requestId)) {
                    owner.viewModel.taskInstanceS.removeObservers(owner);
                    ProcessInstance value = (ProcessInstance) entry.getValue();
                    // The entry's value must be a ProcessInstance, or the cast throws.
                    owner.openProcessViewer(value);
                }
                return;
            case 2:
                if (((String) entry.getKey()).equals(requestId)) {
                    owner.viewModel.taskErrorT.removeObservers(owner);
                    String value = (String) entry.getValue();
                    ErrorLogger.logApplicationError(value);
                    HtmlMessageFragment delegate = new HtmlMessageFragment(value);
                    delegate.showSheet(owner.getActivity());
                    return;
                }
                // For another request's entry, kinds 2 and 3 switch back to the default layout, so
                // the action list shows again.
                owner.contentLayout.setVisibility(0);
                owner.loadingLayout.setVisibility(8);
                return;
            default:
                if (((String) entry.getKey()).equals(requestId)) {
                    TaskViewModel viewModel = owner.viewModel;
                    viewModel.taskStatusT.removeObservers(owner);
                    // taskG (the refresh request) is set to TRUE only for the matching result entry.
                    viewModel.taskG.setValue(Boolean.TRUE);
                    owner.dismiss();
                    return;
                }
                owner.contentLayout.setVisibility(0);
                owner.loadingLayout.setVisibility(8);
                return;
        }
    }
}
