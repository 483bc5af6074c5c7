/*
 * Handles the action buttons of ProcessDetailFragment, with the type fixed at construction
 * choosing the behaviour. The options are showing a confirmation header, running a request through
 * the view model, starting an e-form activity, running a work-item task, or returning to the
 * details view. Both request branches tag the request with a fresh UUID, register observers that
 * carry it, and show the fragment's action helper.
 */
package app.dialog;

import android.content.Intent;
import android.text.Html;
import android.view.View;

import ap.bpm.ui.activity.EFormWebViewActivity;

import api.workflow.ProcessInstance;
import common.Task;
import app.auth.AppSettings;
import app.eform.resources.WorkItemTask;
import app.viewmodel.EntryCallback;

import java.util.List;
import java.util.UUID;

public final class ProcessListClickHandler implements View.OnClickListener {
    public final ProcessDetailFragment fragment;
    /**
     * 0 opens the confirmation header, 1 and 3 start requests and 2 opens the e-form screen. Any
     * other value closes the header and ends the action.
     */
    public final int type;

    public ProcessListClickHandler(ProcessDetailFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                if (fragment.hideActions) {
                    fragment.headerLayout.setVisibility(View.VISIBLE);
                    fragment.detailsLayout.setVisibility(View.GONE);
                    // With hideActions set, the title counts the selected items; for example,
                    // three items give the prefix string followed by " 3 tasks?". Otherwise a
                    // fixed string resource is shown.
                    fragment.titleText.setText(Html.fromHtml(fragment.getString(2131951724) + " " + fragment.items.size() + " tasks?", 0));
                } else {
                    fragment.headerLayout.setVisibility(View.VISIBLE);
                    fragment.detailsLayout.setVisibility(View.GONE);
                    fragment.titleText.setText(Html.fromHtml(fragment.getString(2131951722), 0));
                }

                fragment.titleText.requestFocus();
                break;
            case 1:
                String string = UUID.randomUUID().toString();

                // Observers are cleared for this fragment and re-added only if no owner still
                // observes. Each carries the same UUID, so ResultObserver ignores entries keyed to
                // other requests.
                fragment.viewModel.processesF.removeObservers(fragment);
                fragment.viewModel.processesE.removeObservers(fragment);

                if(!fragment.viewModel.processesF.hasObservers()){
                    ResultObserver errorObserver = new ResultObserver(0,fragment,string);
                    fragment.viewModel.processesF.observe(fragment, errorObserver);
                }

                if(!fragment.viewModel.processesE.hasObservers()){
                    ResultObserver resultObserver = new ResultObserver(1,fragment,string);
                    fragment.viewModel.processesE.observe(fragment, resultObserver);
                }

                // With hideActions, the selected items are passed and no progress dialog;
                // otherwise the progress dialog is passed and no items.
                if(fragment.hideActions) {
                    fragment.viewModel.loadProcessInstances(null, fragment.items, string);
                }else{
                    fragment.viewModel.loadProcessInstances(fragment.progressDialog, null, string);
                }

                fragment.actionHelper.show("");
                break;
            case 2:
                // The e-form screen gets the task id, process name and instance id as extras, and
                // the detail action is finished right after starting it.
                Intent intent = new Intent(fragment.getActivity().getApplicationContext(), EFormWebViewActivity.class);
                intent.putExtra("processname", fragment.taskId);
                intent.putExtra("processdisplayname", fragment.procName);
                intent.putExtra("previousPIID", fragment.procInstId);

                fragment.startActivity(intent);
                fragment.finishAction();
                break;
            case 3:
                fragment.headerLayout.setVisibility(View.GONE);
                fragment.detailsLayout.setVisibility(View.VISIBLE);
                fragment.detailsLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                String str = UUID.randomUUID().toString();

                // Observers for the work-item result are registered only when none exist. They
                // share this request's UUID with the EntryCallback handed to the task.
                if(!fragment.viewModel.processesD.hasObservers()) {
                    ProcessResultObserver errorObserver = new ProcessResultObserver(fragment, str,0);
                    fragment.viewModel.processesD.observe(fragment, errorObserver);
                }

                if(!fragment.viewModel.processesC.hasObservers()) {
                    ProcessResultObserver resultObserver = new ProcessResultObserver(fragment, str,1);
                    fragment.viewModel.processesC.observe(fragment, resultObserver);
                }

                Task task;
                // The task receives every selected instance id when hideActions is set, or just
                // this fragment's instance id otherwise; its other arguments are the same in both
                // branches.
                if(fragment.hideActions){
                    List<ProcessInstance> instances = fragment.items;
                    String[] ids = new String[instances.size()];
                    int i=0;

                    for(ProcessInstance instance : instances){
                        ids[i++] = instance.procInstId;
                    }

                    AppSettings appSettings = AppSettings.instance;
                    task = new WorkItemTask(2, "", ids, null, new EntryCallback(fragment.viewModel, str, 1), 1);
                } else {
                    String[] ids = {fragment.procInstId};
                    AppSettings appSettings = AppSettings.instance;
                    task = new WorkItemTask(2, "", ids, null, new EntryCallback(fragment.viewModel, str, 1), 1);
                }

                task.execute();
                fragment.actionHelper.show("");
                break;
            default:
                fragment.headerLayout.setVisibility(View.GONE);
                fragment.detailsLayout.setVisibility(View.VISIBLE);
                fragment.finishAction();
        }
    }
}
