/*
 * Observes live data for TaskSelectionListActivity, and the mode sets the value's type. Modes 0
 * and 1 get an error message, which is logged and shown before the task list is redrawn with no
 * items. Any other mode gets a MailDeliverable array, which is either shown or replaced by an
 * empty state. Every branch ends by hiding the loading indicator.
 */
package app.ui.callbacks;

import androidx.lifecycle.Observer;

import ap.bpm.ui.activity.TaskSelectionListActivity;

import api.workflow.ItemType;
import api.workflow.MailDeliverable;
import app.dialog.HtmlMessageFragment;
import app.task.ErrorLogger;

public final class TaskListObserver implements Observer {
    public final TaskSelectionListActivity activity;
    public final int mode;

    public TaskListObserver(TaskSelectionListActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onChanged(final Object o) {
        switch (this.mode) {
            case 0:
                String failedErrorMsg1 = (String) o;
                // A null or empty message is replaced by a string resource, so some text is always
                // logged and shown.
                if (failedErrorMsg1 == null || failedErrorMsg1.isEmpty()) {
                    failedErrorMsg1 = this.activity.getString(2131952202);
                }
                ErrorLogger.logApplicationError(failedErrorMsg1);
                new HtmlMessageFragment(failedErrorMsg1).showSheet(this.activity);
                // Mode 0 falls back to ItemType.task, while mode 1 keeps the activity's current
                // taskType.
                this.activity.showTaskList(ItemType.task, null, null);
                this.activity.loadingHelper.hide();
                break;
            case 1:
                String failedErrorMsg2 = (String) o;
                if (failedErrorMsg2 == null || failedErrorMsg2.isEmpty()) {
                    failedErrorMsg2 = this.activity.getString(2131952197);
                }
                ErrorLogger.logApplicationError(failedErrorMsg2);
                new HtmlMessageFragment(failedErrorMsg2).showSheet(this.activity);
                this.activity.showTaskList(this.activity.taskType, null, null);
                this.activity.loadingHelper.hide();
                break;
            default:
                final MailDeliverable[] taskList1 = (MailDeliverable[]) o;
                // A null array and a zero-length array are handled the same way: the empty-state
                // views and the list switch visibility, and the empty message is filled in.
                if (taskList1 != null) {
                    if (taskList1.length > 0) {
                        this.activity.showTaskList(this.activity.taskType, taskList1, null);
                    }
                    else {
                        this.activity.emptyStateLayout.setVisibility(0);
                        this.activity.emptyMessage.setText((CharSequence) this.activity.getResources().getString(2131951796));
                        this.activity.taskList.setVisibility(8);
                    }
                }
                else {
                    this.activity.emptyStateLayout.setVisibility(0);
                    this.activity.emptyMessage.setText((CharSequence)this.activity.getResources().getString(2131951796));
                    this.activity.taskList.setVisibility(8);
                }
                // This runs after either outcome, so the indicator is hidden even when the result
                // is empty.
                this.activity.loadingHelper.hide();
                break;
        }
    }
}
