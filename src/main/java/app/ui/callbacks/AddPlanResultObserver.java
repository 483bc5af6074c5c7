/*
 * Handles the result of adding a plan task. The kind given to the constructor picks the failure or
 * the success path. Kind 0 takes a map entry whose value is an error message, logs it, shows it in
 * a sheet and hides the click handler. Any other kind hides the click handler, returns result code
 * 2008 with a true "outcome" extra and closes the activity.
 */
package app.ui.callbacks;

import android.content.Intent;

import androidx.lifecycle.Observer;
import ap.bpm.ui.activity.AddPlanForTheDayActivity;
import app.dialog.HtmlMessageFragment;
import app.task.ErrorLogger;

import java.util.Map;

public final class AddPlanResultObserver implements Observer {
    public final int kind;
    public final AddPlanForTheDayActivity activity;

    public AddPlanResultObserver(AddPlanForTheDayActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (kind) {
            case 0: {
                Map.Entry entry = (Map.Entry) obj;
                int zero = AddPlanForTheDayActivity.ZERO;
                String string = (String) entry.getValue();
                // An empty message is replaced with a fixed text, so the log entry and the sheet
                // both get readable words.
                if (string.isEmpty())
                    string = "Failed to Add Plan Task";
                ErrorLogger.logApplicationError(string);
                new HtmlMessageFragment(string).showSheet(activity);
                // The click handler is hidden on this path too, so a failed add does not leave it
                // showing.
                activity.clickHandler.hide();
                return;
            }
            default: {
                activity.clickHandler.hide();
                Intent data = new Intent();
                data.putExtra("outcome", true);
                activity.setResult(2008, data);
                activity.finish();
                return;
            }
        }
    }
}
