/*
 * Handles taps on plan rows, with clickType set by PlanAdapter. Kind 0 acts on the item's type,
 * kind 1 always opens the details screen, and any other value shows a bottom sheet. Each path that
 * acts casts the adapter's context to an activity class, so the adapter must be created with an
 * activity. For task items it gets the ReportViewModel and registers two PlanResultObservers keyed
 * by a fresh request id. It then starts a WorkItemTask whose callback carries the same id.
 */
package app.ui.adapter;

import androidx.lifecycle.ViewModelStoreOwner;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import ap.bpm.ui.activity.EFormWebViewActivity;
import ap.bpm.ui.activity.PlanForTheDayActivity;
import ap.bpm.ui.activity.PlanForTheDayDetailsActivity;
import ap.bpm.ui.activity.WelcomeScreenActivity;

import api.workflow.ItemType;
import api.workflow.TaskItem;

import app.dialog.CreateTaskFragment;
import app.eform.resources.WorkItemTask;
import app.task.ErrorLogger;
import app.viewmodel.FormStatusCallback;
import app.viewmodel.ReportViewModel;

import androidx.appcompat.app.AppCompatActivity;
import common.MultiRoleDelegate;

import java.util.UUID;

public final class PlanItemClickListener implements View.OnClickListener {
    public final int clickType;
    public final PlanAdapter adapter;
    public final TaskItem plan;

    public PlanItemClickListener(PlanAdapter adapter, TaskItem taskItem, int i) {
        this.clickType = i;
        this.adapter = adapter;
        this.plan = taskItem;
    }

    @Override
    public final void onClick(View v) {
        switch (this.clickType) {
            case 0:
                PlanAdapter planAdapter = this.adapter;
                planAdapter.getClass();
                ItemType itemType = this.plan.taskType;
                Context context = planAdapter.context;
                if (itemType == ItemType.noteToSelf) {
                    Intent intent = new Intent(context, PlanForTheDayDetailsActivity.class);
                    intent.putExtra("plan", this.plan);
                    ((AppCompatActivity) context).startActivityForResult(intent, 2008);
                } else if (itemType == ItemType.task) {
                    // A new random id for each tap lets the observers pick this request's result
                    // out of entries posted for other taps.
                    final String planUuid = UUID.randomUUID().toString();
                    // The compact layout, viewType 0, casts the host to WelcomeScreenActivity. Any
                    // other layout casts it to PlanForTheDayActivity below.
                    WelcomeScreenActivity welcomeActivity = planAdapter.viewType == 0 ? (WelcomeScreenActivity) context : null;
                    // Stored on the adapter because PlanResultObserver reads it from there to
                    // remove itself.
                    planAdapter.viewModel = (ReportViewModel) new MultiRoleDelegate((ViewModelStoreOwner) context).getViewModel(ReportViewModel.class);
                    if (planAdapter.viewModel != null) {
                        // Kind 0 listens on reportsJ for a message, and kind 1 listens on reportsI
                        // for work item details. Both are registered before the task is started.
                        PlanResultObserver errorObserver = new PlanResultObserver(planAdapter, planUuid, 0);
                        PlanResultObserver planObserver = new PlanResultObserver(planAdapter, planUuid, 1);
                        if (planAdapter.viewType == 0) {
                            planAdapter.viewModel.reportsJ.observe(welcomeActivity, errorObserver);
                            planAdapter.viewModel.reportsI.observe(welcomeActivity, planObserver);
                        } else {
                            planAdapter.viewModel.reportsJ.observe((PlanForTheDayActivity) context, errorObserver);
                            planAdapter.viewModel.reportsI.observe((PlanForTheDayActivity) context, planObserver);
                        }
                    } else {
                        ErrorLogger.logApplicationError("Plan for the day adapter encountered empty view model");
                    }
                    ReportViewModel reportViewModel = planAdapter.viewModel;
                    String str = this.plan.taskUrl;
                    reportViewModel.getClass();
                    // The task receives the item's taskUrl and a FormStatusCallback built with the
                    // same request id.
                    new WorkItemTask(1, "", new String[]{str}, null, new FormStatusCallback(reportViewModel, planUuid, 0), 0).execute();
                } else if (itemType == ItemType.processBasedApplication || itemType == ItemType.formBasedApplication) {
                    // Application items open the form web view with taskUrl as the processname
                    // extra. Types matching no branch do nothing.
                    Intent intent = new Intent(context, EFormWebViewActivity.class);
                    intent.putExtra("processname", this.plan.taskUrl);
                    ((AppCompatActivity) context).startActivityForResult(intent, 2008);
                }
                return;
            case 1:
                PlanAdapter planAdapter2 = this.adapter;
                planAdapter2.getClass();
                Context context2 = planAdapter2.context;
                // Kind 1 ignores the item type.
                Intent intent2 = new Intent(context2, PlanForTheDayDetailsActivity.class);
                intent2.putExtra("plan", this.plan);
                ((AppCompatActivity) context2).startActivityForResult(intent2, 2008);
                return;
            default:
                Context context3 = this.adapter.context;
                // The default kind casts the host to PlanForTheDayActivity, so any other host
                // fails here.
                PlanForTheDayActivity activity = (PlanForTheDayActivity) context3;
                ReportViewModel orCreateViewModel = (ReportViewModel) new MultiRoleDelegate((ViewModelStoreOwner) activity).getViewModel(ReportViewModel.class);
                // The sheet receives the view model and the item through public fields before it
                // is shown, with loader left null.
                CreateTaskFragment createTaskFragment = new CreateTaskFragment();
                createTaskFragment.loader = null;
                createTaskFragment.formViewModel = orCreateViewModel;
                createTaskFragment.item = this.plan;
                createTaskFragment.show(((androidx.fragment.app.FragmentActivity) context3).getSupportFragmentManager(), "PlanForTheDayBottomSheetFragment");
                return;
        }
    }
}
