/*
 * Delivers the result of loading the list of processes the user started to its activity. Kind 0
 * treats the value as an error message: it logs it, shows it in a sheet and calls showItems with
 * null. Any other kind casts the value to a ProcessInstance array and hands it to showItems.
 */
package app.ui.callbacks;

import androidx.lifecycle.Observer;
import api.workflow.ProcessInstance;
import app.dialog.HtmlMessageFragment;
import app.task.ErrorLogger;
import ap.bpm.ui.activity.ProcessIStartedActivity;
import androidx.appcompat.view.ActionMode;

public final class ProcessStartedResultObserver implements Observer {
    public final int kind;
    public final ProcessIStartedActivity activity;

    public ProcessStartedResultObserver(ProcessIStartedActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (kind) {
            case 0: {
                // Error message from the request
                String result = (String) obj;
                ActionMode handle = ProcessIStartedActivity.pendingRequest;
                // Unlike the worked-list observer, a non-empty message is shown exactly as
                // received, with no prefix added.
                if (result.isEmpty())
                    result = "Unable to get process details";
                ErrorLogger.logApplicationError(result);
                new HtmlMessageFragment(result).showSheet(activity);
                // Null still goes to showItems, so the activity receives a result on failure too.
                activity.showItems(null);
                return;
            }
            default: {
                ProcessInstance[] processes = (ProcessInstance[]) obj;
                ActionMode handle = ProcessIStartedActivity.pendingRequest;
                activity.showItems(processes);
                return;
            }
        }
    }
}
