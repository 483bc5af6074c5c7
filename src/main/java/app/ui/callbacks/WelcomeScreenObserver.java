/*
 * Turns the welcome screen's LiveData updates into a provider list: kind 0 reports an error, and
 * any other kind shows the loaded tasks. Both paths end in showProviders, with null standing for
 * no tasks.
 */
package app.ui.callbacks;

import androidx.lifecycle.Observer;

import ap.bpm.ui.activity.WelcomeScreenActivity;

import api.workflow.TaskItem;
import app.dialog.HtmlMessageFragment;
import app.task.ErrorLogger;

public final class WelcomeScreenObserver implements Observer {

    /** 0 handles an error message, any other value the loaded tasks. */
    public final int kind;

    public final WelcomeScreenActivity activity;

    public WelcomeScreenObserver(WelcomeScreenActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object value) {
        switch (this.kind) {
            case 0: {
                // An empty message is replaced by a default text before it is logged and shown.
                if (((String) value).isEmpty()) {
                    value = "Unable to get planned tasks for today.";
                }
                ErrorLogger.logApplicationError((String) value);
                HtmlMessageFragment htmlMessageFragment = new HtmlMessageFragment((String) value);
                htmlMessageFragment.showSheet(this.activity);
                this.activity.showProviders(null);
                return;
            }
            default: {
                // A null value and an empty array both fall through to showProviders(null).
                if (value != null) {
                    if (((TaskItem[]) value).length != 0) {
                        this.activity.showProviders((TaskItem[]) value);
                        return;
                    }
                }
                this.activity.showProviders(null);
                return;
            }
        }
    }
}
