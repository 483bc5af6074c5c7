/*
 * Shows an HtmlMessageFragment sheet built from a string resource, chosen by the action code,
 * using the TaskListAdapter's context.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;

import app.dialog.HtmlMessageFragment;

public final class ClickActionListener implements View.OnClickListener
{
    public final int action;
    public final TaskListAdapter adapter;

    public ClickActionListener(TaskListAdapter adapter, int action)
    {
        this.action = action;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v)
    {
        // Action 1 shows its own message. Action 0 and every other code show the same one, so any
        // code other than 0 and 1 behaves like 0.
        switch (action)
        {
            case 0:
            {
                Context context = adapter.context;
                new HtmlMessageFragment(context.getString(2131951783)).showSheet(context);
                break;
            }
            case 1:
            {
                Context context = adapter.context;
                new HtmlMessageFragment(context.getString(2131952150)).showSheet(context);
                break;
            }
            default:
            {
                Context context = adapter.context;
                new HtmlMessageFragment(context.getString(2131951783)).showSheet(context);
                break;
            }
        }
    }
}
