/*
 * Handles a row click for two adapters, chosen by action: 0 for TaskListAdapter rows and any other
 * value for TeamMembershipAdapter rows. The generic adapter, item and holder fields are cast in
 * each case, so the constructor arguments must match the action code or onClick throws
 * ClassCastException.
 */
package app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import ap.bpm.ui.activity.EFormWebViewActivity;
import ap.bpm.ui.activity.TeamMemberUserProfileActivity;

import api.workflow.RegisteredUser;
import app.data2.IconLabel;
import app.dialog.HtmlMessageFragment;
import app.offline.db.EFormTaskInfo;

public final class ItemClickListener implements View.OnClickListener
{
    public final int action;
    public final androidx.recyclerview.widget.RecyclerView.Adapter adapter;
    public final Object item;
    public final androidx.recyclerview.widget.RecyclerView.ViewHolder holder;

    public ItemClickListener(androidx.recyclerview.widget.RecyclerView.Adapter adapter, Object item, androidx.recyclerview.widget.RecyclerView.ViewHolder holder, int action)
    {
        this.action = action;
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v)
    {
        switch (action)
        {
            case 0:
            {
                TaskListAdapter taskAdapter = (TaskListAdapter)adapter;
                IconLabel label = (IconLabel)item;
                AppViewHolder viewHolder = (AppViewHolder)holder;
                // tasksById is looked up by the work item's id. A match with a non-empty queueId
                // blocks both opening and selection and shows a message instead; a null or empty
                // queueId lets the click through.
                EFormTaskInfo task = (EFormTaskInfo)taskAdapter.tasksById.get(label.icon.workItemId);
                Context context = taskAdapter.context;
                if (task != null)
                {
                    String pendingSubmission = task.queueId;
                    if (pendingSubmission != null && !pendingSubmission.isEmpty())
                    {
                        new HtmlMessageFragment(context.getString(2131952031)).showSheet(context);
                        return;
                    }
                }
                // In selection mode the click toggles this row instead of opening it.
                if (taskAdapter.selectionMode)
                    taskAdapter.toggleItemSelection(viewHolder);
                else
                {
                    // Outside selection mode, the work item itself travels to EFormWebViewActivity
                    // as the workitemdetails extra.
                    Intent intent = new Intent(context, EFormWebViewActivity.class);
                    intent.putExtra("workitemdetails", label.icon);
                    context.startActivity(intent);
                }
                break;
            }
            // Needs a TeamMembershipAdapter, a RegisteredUser and a SwitchItemHolder. The context
            // must be an Activity to request result 10000.
            default:
            {
                TeamMembershipAdapter processAdapter = (TeamMembershipAdapter)adapter;
                RegisteredUser member = (RegisteredUser)item;
                SwitchItemHolder switchHolder = (SwitchItemHolder)holder;
                Context context = processAdapter.context;
                Intent intent = new Intent(context, TeamMemberUserProfileActivity.class);
                // The profile opens in mode 0 with the member and the switch's current checked
                // state as followed; the result for request 10000 comes back to the calling
                // activity.
                intent.putExtra("mode", 0);
                intent.putExtra("team_member_details", member);
                intent.putExtra("followed", switchHolder.toggle.isChecked());
                ((Activity)context).startActivityForResult(intent, 10000);
                break;
            }
        }
    }
}
