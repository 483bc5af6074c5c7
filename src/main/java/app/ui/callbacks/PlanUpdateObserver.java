/*
 * Reacts to the result of a plan update started from the details screen. The completed flag and
 * request id are fixed when the observer is built. When the plan was marked completed, it follows
 * up with a fetch under the same id. Otherwise it returns a positive outcome and closes the
 * screen.
 */
package app.ui.callbacks;

import android.content.Intent;

import androidx.lifecycle.Observer;

import ap.bpm.ui.activity.PlanForTheDayDetailsActivity;

import java.util.Map;

public final class PlanUpdateObserver implements Observer {
    public final PlanForTheDayDetailsActivity activity;
    public final boolean completed;
    public final String requestId;

    public PlanUpdateObserver(PlanForTheDayDetailsActivity planForTheDayDetailsActivity, boolean completed, String requestId) {
        this.activity = planForTheDayDetailsActivity;
        this.completed = completed;
        this.requestId = requestId;
    }

    @Override
    public final void onChanged(Object obj) {
        // The entry's content is not read. Only the fact that a value arrived matters here.
        Map.Entry entry = (Map.Entry) obj;
        int i = PlanForTheDayDetailsActivity.defaultType;
        boolean completed = this.completed;
        PlanForTheDayDetailsActivity planForTheDayDetailsActivity = this.activity;
        if (completed) {
            // observeData runs before fetchByCode, so its observers are in place when the fetch
            // for the same request id starts.
            planForTheDayDetailsActivity.observeData();
            planForTheDayDetailsActivity.viewModel.fetchByCode(this.requestId, planForTheDayDetailsActivity.plan);
        } else {
            planForTheDayDetailsActivity.getClass();
            Intent intent = new Intent();
            intent.putExtra("outcome", true);
            // Result code 2008 with outcome true, the same reply the details observer kind 1
            // gives.
            planForTheDayDetailsActivity.setResult(2008, intent);
            planForTheDayDetailsActivity.finish();
        }
    }
}
