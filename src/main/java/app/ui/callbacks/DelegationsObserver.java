/*
 * Observer for the delegations screen. Kind 1 and any kind above 2 receive a Delegation array and
 * show it. Kinds 0 and 2 receive an error message, log it, show it in a sheet and clear the list.
 * The two error kinds differ only in their fallback text and in what they log.
 */
package app.ui.callbacks;

import androidx.lifecycle.Observer;

import ap.bpm.ui.activity.DelegationsActivity;
import api.workflow.Delegation;
import app.dialog.HtmlMessageFragment;
import app.task.ErrorLogger;

public final class DelegationsObserver implements Observer {
    public final int kind;
    public final DelegationsActivity target;

    public DelegationsObserver(DelegationsActivity delegationsActivity, int kind) {
        this.kind = kind;
        this.target = delegationsActivity;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        int kind = this.kind;
        DelegationsActivity delegationsActivity = this.target;
        switch (kind) {
            case 0: {
                String error = (String) value;
                int defaultSource = DelegationsActivity.DEFAULT_SOURCE;
                delegationsActivity.getClass();
                // An empty message is replaced with a fixed text, so the sheet is never blank. The
                // log entry is that same fixed text joined directly to the message.
                if (error.isEmpty()) {
                    error = "Unable to get delegations.";
                }
                ErrorLogger.logApplicationError("Unable to get delegations.".concat(error));
                new HtmlMessageFragment(error).showSheet(delegationsActivity);
                // Passing null clears the shown delegations after an error.
                delegationsActivity.showDelegations(null);
                return;
            }
            case 1: {
                Delegation[] delegations = (Delegation[]) value;
                int defaultSource = DelegationsActivity.DEFAULT_SOURCE;
                delegationsActivity.showDelegations(delegations);
                return;
            }
            case 2: {
                String error = (String) value;
                int defaultSource = DelegationsActivity.DEFAULT_SOURCE;
                delegationsActivity.getClass();
                if (error.isEmpty()) {
                    // Unlike kind 0, the fallback here comes from a string resource and the logged
                    // text carries no prefix.
                    error = delegationsActivity.getString(2131952198);
                }
                ErrorLogger.logApplicationError(error);
                new HtmlMessageFragment(error).showSheet(delegationsActivity);
                delegationsActivity.showDelegations(null);
                return;
            }
            default: {
                Delegation[] delegations = (Delegation[]) value;
                int defaultSource = DelegationsActivity.DEFAULT_SOURCE;
                delegationsActivity.showDelegations(delegations);
                return;
            }
        }
    }
}
