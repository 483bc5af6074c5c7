/*
 * Observes view model results for the plan details screen, with the int kind given at construction
 * picking the reaction. Each kind gets a Map.Entry and uses its value as a message. Kind 0 shows a
 * non-empty message. Kind 1 returns a positive outcome and closes the screen. Kind 2 shows the
 * message and then stops watching reportsC. Any other kind shows and logs an error, using a
 * fallback text when the message is empty.
 */
package app.ui.callbacks;

import android.content.Intent;

import androidx.lifecycle.Observer;

import ap.bpm.ui.activity.PlanForTheDayDetailsActivity;

import app.dialog.HtmlMessageFragment;
import app.task.ErrorLogger;

import java.util.Map;

public final class PlanDetailsObserver implements Observer {
    public final int kind;
    public final PlanForTheDayDetailsActivity activity;

    public PlanDetailsObserver(PlanForTheDayDetailsActivity planForTheDayDetailsActivity, int kind) {
        this.kind = kind;
        this.activity = planForTheDayDetailsActivity;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                Map.Entry entry = (Map.Entry) obj;
                int i = PlanForTheDayDetailsActivity.defaultType;
                PlanForTheDayDetailsActivity planForTheDayDetailsActivity = this.activity;
                planForTheDayDetailsActivity.getClass();
                String str = (String) entry.getValue();
                // An empty string means no message, so no sheet is shown.
                if (!str.isEmpty()) {
                    new HtmlMessageFragment(str).showSheet(planForTheDayDetailsActivity);
                }
                break;
            case 1:
                Map.Entry entry2 = (Map.Entry) obj;
                int i2 = PlanForTheDayDetailsActivity.defaultType;
                PlanForTheDayDetailsActivity planForTheDayDetailsActivity2 = this.activity;
                planForTheDayDetailsActivity2.getClass();
                Intent intent = new Intent();
                intent.putExtra("outcome", true);
                // The result code 2008 with outcome true is handed back to the screen that opened
                // this one before it closes.
                planForTheDayDetailsActivity2.setResult(2008, intent);
                planForTheDayDetailsActivity2.finish();
                break;
            case 2:
                Map.Entry entry3 = (Map.Entry) obj;
                int i3 = PlanForTheDayDetailsActivity.defaultType;
                PlanForTheDayDetailsActivity planForTheDayDetailsActivity3 = this.activity;
                planForTheDayDetailsActivity3.getClass();
                String str2 = (String) entry3.getValue();
                if (!str2.isEmpty()) {
                    new HtmlMessageFragment(str2).showSheet(planForTheDayDetailsActivity3);
                }
                // Every observer this activity has on reportsC is removed after the first message,
                // so later values there are not handled by this screen.
                planForTheDayDetailsActivity3.viewModel.reportsC.removeObservers(planForTheDayDetailsActivity3);
                break;
            default:
                Map.Entry entry4 = (Map.Entry) obj;
                int i4 = PlanForTheDayDetailsActivity.defaultType;
                PlanForTheDayDetailsActivity planForTheDayDetailsActivity4 = this.activity;
                planForTheDayDetailsActivity4.getClass();
                String str3 = (String) entry4.getValue();
                // An empty error text is replaced by a string resource, so the log line and the
                // sheet never show a blank message.
                if (str3.isEmpty()) {
                    str3 = planForTheDayDetailsActivity4.getString(2131952201);
                }
                ErrorLogger.logApplicationError(str3);
                new HtmlMessageFragment(str3).showSheet(planForTheDayDetailsActivity4);
                break;
        }
    }
}
