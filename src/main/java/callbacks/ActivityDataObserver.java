package callbacks;

import androidx.lifecycle.Observer;

import ap.bpm.ui.activity.ExternalAppsActivity;
import app.dialog.HtmlMessageFragment;
import app.task.ErrorLogger;

/**
 * The external apps screen's failed load (kind 1): the message is logged and shown, and the list
 * shows as empty.
 */
public final class ActivityDataObserver implements Observer<Object> {
    public final ExternalAppsActivity activity;
    public final int kind;

    public ActivityDataObserver(ExternalAppsActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onChanged(Object message) {
        String text = String.valueOf(message);
        ErrorLogger.logApplicationError(text);
        activity.showApps(null);
        new HtmlMessageFragment(text).showSheet(activity);
    }
}
