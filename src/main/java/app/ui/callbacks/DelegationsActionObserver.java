/*
 * Reacts to the outcome of saving a delegation from the details screen. Kind 0 watches the error
 * messages and kind 1 the saved delegations, as registered by the save button handler. Both paths
 * hide the progress helper, and only a non-empty result closes the screen.
 */
package app.ui.callbacks;

import android.content.Intent;

import androidx.lifecycle.Observer;

import ap.bpm.ui.activity.DelegationsDetailsActivity;

import api.workflow.Delegation;
import app.dialog.HtmlMessageFragment;
import app.task.ErrorLogger;

public final class DelegationsActionObserver implements Observer {

    /** 0 handles an error message, any other value the saved delegations. */
    public final int kind;

    public final DelegationsDetailsActivity activity;

    public DelegationsActionObserver(DelegationsDetailsActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object value) {
        switch (this.kind) {
            case 0: {
                // An empty string means no error, so only the helper is hidden.
                if (!((String) value).isEmpty()) {
                    ErrorLogger.logApplicationError("Unable to perform action on delegation. " + ((String) value));
                    HtmlMessageFragment htmlMessageFragment = new HtmlMessageFragment((String) value);
                    htmlMessageFragment.showSheet(this.activity);
                }
                this.activity.helper.hide();
                return;
            }
            default: {
                this.activity.helper.hide();
                // A null or empty array leaves the screen open. One or more delegations returns
                // result 2009 with delegationResult true and finishes the screen.
                if (value != null && ((Delegation[]) value).length >= 1) {
                    Intent intent = new Intent();
                    intent.putExtra("delegationResult", true);
                    this.activity.setResult(2009, intent);
                    this.activity.finish();
                    return;
                }
                return;
            }
        }
    }
}
