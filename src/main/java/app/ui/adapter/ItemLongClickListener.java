/*
 * Handles long presses for two selectable lists: action 0 for TaskListAdapter rows and any other
 * value for SelectableGroupAdapter rows. Outside selection mode, a long press starts a support
 * action mode with a MultiRoleDelegate built from the adapter, the holder and a code (15 or 16).
 * Inside selection mode it toggles the pressed row.
 */
package app.ui.adapter;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import common.MultiRoleDelegate;

public final class ItemLongClickListener implements View.OnLongClickListener
{
    public final int action;
    public final androidx.recyclerview.widget.RecyclerView.Adapter adapter;
    public final androidx.recyclerview.widget.RecyclerView.ViewHolder holder;

    public ItemLongClickListener(androidx.recyclerview.widget.RecyclerView.Adapter adapter, androidx.recyclerview.widget.RecyclerView.ViewHolder holder, int action)
    {
        this.action = action;
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final boolean onLongClick(View view)
    {
        switch (action)
        {
            case 0:
            {
                TaskListAdapter taskAdapter = (TaskListAdapter)adapter;
                AppViewHolder appHolder = (AppViewHolder)holder;

                // The view's context must be a AppCompatActivity.
                if (!taskAdapter.selectionMode)
                {
                    // The view's context is used here, whereas the default case uses the adapter's
                    // context.
                    MultiRoleDelegate multiRoleDelegate = new MultiRoleDelegate(taskAdapter, appHolder, 15);
                    ((AppCompatActivity)view.getContext()).getDelegate().startSupportActionMode(multiRoleDelegate);
                }
                else
                    taskAdapter.toggleItemSelection(appHolder);
                break;
            }
            default:
            {
                SelectableGroupAdapter taskFragment = (SelectableGroupAdapter)adapter;
                SelectableItemHolder taskHolder = (SelectableItemHolder)holder;
                if (!taskFragment.selectionMode)
                {
                    // Here the context comes from the fragment and must be a AppCompatActivity.
                    MultiRoleDelegate multiRoleDelegate = new MultiRoleDelegate(taskFragment, taskHolder, 16);
                    ((AppCompatActivity)taskFragment.context).getDelegate().startSupportActionMode(multiRoleDelegate);
                }
                else
                    taskFragment.toggleSelection(taskHolder);
                break;
            }
        }
        // Returning true consumes the long press, so the view's click listener does not also fire
        // for it.
        return true;
    }
}
