/*
 * Handles a click on a TaskListAdapter row, with the action code fixed at construction choosing
 * the behavior. Action 0 shows a TaskActionFragment filled from the row's IconLabel, unless the
 * adapter is in selection mode. Any other code hands the label and an offline directory to a_2.
 */
package app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.media.a_2;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.data2.IconLabel;
import app.dialog.TaskActionFragment;
import app.support.util.AppUtils;
import common.MultiRoleDelegate;
import app.viewmodel.MainViewModel;
import app.viewmodel.ReportViewModel;

public final class ActionClickListener3 implements View.OnClickListener
{
    public final int action;
    public final TaskListAdapter adapter;
    public final IconLabel label;

    public ActionClickListener3(TaskListAdapter adapter, IconLabel label, int action)
    {
        this.action = action;
        this.adapter = adapter;
        this.label = label;
    }

    @Override
    public final void onClick(View view)
    {
        switch (action)
        {
            case 0:
                // In selection mode this click is ignored.
                if (!adapter.selectionMode)
                {
                    MainViewModel viewModel = new MultiRoleDelegate(adapter.fragment).getViewModel(MainViewModel.class);

                    ReportViewModel reportRepository = new MultiRoleDelegate(adapter.fragment).getViewModel(ReportViewModel.class);

                    // The fragment is set up by direct field writes: index 0, no task list or
                    // dialog helper, actions hidden, and the process and work-item identifiers,
                    // status and title copied from label.icon.
                    TaskActionFragment fragment = new TaskActionFragment();
                    fragment.selectedIndex = 0;
                    fragment.taskList = null;
                    fragment.dialogHelper = null;
                    fragment.taskViewModel = viewModel;
                    fragment.taskRepository = reportRepository;
                    fragment.pendingRequest = label;
                    fragment.procInstId = label.icon.procInstId;
                    fragment.procDefId = label.icon.procDefId;
                    fragment.procInstName = label.icon.procInstName;
                    fragment.workItemId = label.icon.workItemId;
                    fragment.taskStatus = label.icon.defName;
                    fragment.taskTitle = label.icon.name;
                    fragment.showActions = false;
                    // adapter.context must be a FragmentActivity for this cast; the fragment is
                    // added under the tag MyTaskBottomSheetFragment.
                    fragment.show(((FragmentActivity)adapter.context).getSupportFragmentManager(), "MyTaskBottomSheetFragment");
                }
                break;
            default:
            {
                // Any action other than 0 needs adapter.context to be an Activity. It passes the
                // activity, the offline directory AppUtils resolves for it and the label to a_2.f,
                // then calls e on the result with the app's assets.
                Context context = adapter.context;
                Activity activity = (Activity) context;
                a_2.f(activity, AppUtils.getOfflineDirectory(activity), null, label, null).e(context.getAssets());
                break;
            }
        }
    }
}
