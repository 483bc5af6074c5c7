/*
 * Receives LiveData results for the fragment's task and app lists and records each outcome in the
 * fragment's pendingResults, then asks the fragment to apply them. The mode fixed at construction
 * picks both the expected value type and the slot: modes 0 and 1 update "myTasks", while mode 2
 * and every other mode update "myApps". Error modes take a String, log it, show it in an
 * HtmlMessageFragment and store the pair (FALSE, null). Data modes store (TRUE, array).
 * applyResults runs after every update, so the fragment sees each slot change at once.
 */
package app.dialog;

import ap.bpm.ui.fragments.MyTasksFragment;
import app.data2.IconLabel;
import app.task.ErrorLogger;
import api.workflow.MailDeliverable;

import java.util.AbstractMap;

public final class MyTasksResultObserver implements androidx.lifecycle.Observer {

    /**
     * Mode 0 is a task error, 1 is task data and 2 is an app error; any other value is treated as
     * app data.
     */
    public final int mode;
    public final MyTasksFragment fragment;

    public MyTasksResultObserver(MyTasksFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object value) {

        switch (this.mode) {
            case 0:
                String error = (String) value;

                ErrorLogger.logApplicationError("Unable to retrieve my tasks" + error);
                new HtmlMessageFragment(error).showDelayed(this.fragment.getActivity());

                // The FALSE key marks the lookup as failed, and null leaves no list for that slot.
                AbstractMap.SimpleEntry pair = new AbstractMap.SimpleEntry(Boolean.FALSE, null);
                this.fragment.pendingResults.replace("myTasks", pair);
                this.fragment.applyResults();
                break;
            case 1:
                IconLabel[] cachedTasks = (IconLabel[]) value;

                AbstractMap.SimpleEntry entry = new AbstractMap.SimpleEntry(Boolean.TRUE, cachedTasks);
                this.fragment.pendingResults.replace("myTasks", entry);
                this.fragment.applyResults();
                break;
            case 2:
                error = (String) value;

                String message = error;

                ErrorLogger.logApplicationError("Unable to retrieve my tasks" + message);
                new HtmlMessageFragment(message).showDelayed(this.fragment.getActivity());

                AbstractMap.SimpleEntry pairs = new AbstractMap.SimpleEntry(Boolean.FALSE, null);
                this.fragment.pendingResults.replace("myApps", pairs);
                this.fragment.applyResults();
                break;
            default:
                // Reached for any mode outside 0 to 2, so the observed value must be a
                // MailDeliverable[] or the cast throws ClassCastException.
                MailDeliverable[] apps = (MailDeliverable[]) value;

               AbstractMap.SimpleEntry pairss = new AbstractMap.SimpleEntry(Boolean.TRUE, apps);
                this.fragment.pendingResults.replace("myApps", pairss);
                this.fragment.applyResults();
                break;

        }
    }
}
