package app.ui.callbacks;

import androidx.lifecycle.Observer;

import ap.bpm.ui.activity.PlanForTheDayActivity;
import ap.bpm.ui.activity.ProcessViewerActivity;
import ap.bpm.ui.activity.WatchListActivity;
import app.dialog.HtmlMessageFragment;
import app.task.ErrorLogger;

/**
 * A screen's failed load, by kind: 2 the plan for the day, 3 the process viewer (false when the
 * process image can't be had), 4 the watch list. The loader hides, the list shows as empty and
 * the message is logged and shown.
 */
public final class ActivityObserver implements Observer<Object> {
    public final TokenRefreshActivity activity;
    public final int kind;

    public ActivityObserver(TokenRefreshActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onChanged(Object value) {
        String message;
        switch (kind) {
            case 2:
                ((PlanForTheDayActivity) activity).loader.hide();
                ((PlanForTheDayActivity) activity).showPlans(null);
                message = String.valueOf(value);
                break;
            case 3:
                ((ProcessViewerActivity) activity).loader.hide();
                if (!Boolean.FALSE.equals(value)) {
                    return;
                }
                message = "Process image not found";
                break;
            default:
                ((WatchListActivity) activity).showWatchItems(null);
                message = String.valueOf(value);
        }
        ErrorLogger.logApplicationError(message);
        new HtmlMessageFragment(message).showSheet(activity);
    }
}
