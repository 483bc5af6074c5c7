/*
 * Reacts to an update signal for the list of processes the user started; the value passed in is
 * not read. Kind 0 makes the activity reload its data. Any other kind only refreshes the current
 * SelectableGroupAdapter, and skips that when the recycler view has no adapter yet.
 */
package app.ui.callbacks;

import androidx.lifecycle.Observer;
import ap.bpm.ui.activity.ProcessIStartedActivity;
import app.ui.adapter.SelectableGroupAdapter;
import androidx.appcompat.view.ActionMode;

public final class ProcessIStartedUpdateObserver implements Observer {
    public final int kind;
    public final ProcessIStartedActivity activity;

    public ProcessIStartedUpdateObserver(ProcessIStartedActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object signal) {
        switch (kind) {
            case 0:
                ActionMode handle = ProcessIStartedActivity.pendingRequest;
                activity.loadData();
                return;
            default:
                SelectableGroupAdapter adapter = (SelectableGroupAdapter) activity.recyclerView.getAdapter();
                // No adapter means nothing is displayed yet, so the refresh is skipped instead of
                // failing.
                if (adapter != null) {
                    adapter.refresh();
                }
        }
    }
}
