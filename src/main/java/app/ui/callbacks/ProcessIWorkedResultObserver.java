/*
 * Delivers the result of loading the processes-I-worked list to its activity. Kind 0 treats the
 * value as an error message: it logs it, shows it in a sheet and calls showItems with null. Any
 * other kind casts the value to a ProcessInstance array and hands it to showItems.
 */
package app.ui.callbacks;

import androidx.lifecycle.Observer;
import api.workflow.ProcessInstance;
import app.dialog.HtmlMessageFragment;
import app.task.ErrorLogger;
import ap.bpm.ui.activity.ProcessIWorkedActivity;
import androidx.appcompat.view.ActionMode;

public final class ProcessIWorkedResultObserver implements Observer {
    public final int kind;
    public final ProcessIWorkedActivity activity;

    public ProcessIWorkedResultObserver(ProcessIWorkedActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (kind) {
            case 0: {
                // Error message from the request
                String string = (String) obj;
                ActionMode handle = ProcessIWorkedActivity.pendingRequest;
                String str;
                if (string.isEmpty()) {
                    str = "Unable to get process I worked";
                } else {
                    // A non-empty message is appended right after the fixed prefix; an empty one
                    // leaves just the prefix.
                    str = "Unable to get process I worked" + string;
                }
                ErrorLogger.logApplicationError(str);
                new HtmlMessageFragment(str).showSheet(activity);
                // showItems is still called, with null, so the activity gets a result on the
                // failure path as well.
                activity.showItems(null);
                return;
            }
            default: {
                ProcessInstance[] items = (ProcessInstance[]) obj;
                ActionMode handle = ProcessIWorkedActivity.pendingRequest;
                activity.showItems(items);
                return;
            }
        }
    }
}
