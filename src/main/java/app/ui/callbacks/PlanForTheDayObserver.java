/*
 * Observes plan list data for the plan list screen. Kind 0 gets an array of TaskItem and shows it.
 * Any other kind ignores the value and reloads the data.
 */
package app.ui.callbacks;

import androidx.lifecycle.Observer;

import ap.bpm.ui.activity.PlanForTheDayActivity;

import api.workflow.TaskItem;

public final class PlanForTheDayObserver implements Observer {
    public final int kind;
    public final PlanForTheDayActivity activity;

    public PlanForTheDayObserver(PlanForTheDayActivity planForTheDayActivity, int kind) {
        this.kind = kind;
        this.activity = planForTheDayActivity;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                TaskItem[] plans = (TaskItem[]) obj;
                int i = PlanForTheDayActivity.defaultType;
                // The array is passed on as received, so an empty array reaches showPlans
                // unchanged.
                this.activity.showPlans(plans);
                break;
            default:
                int i2 = PlanForTheDayActivity.defaultType;
                // Whatever the changed value is, this kind only uses it as a signal to reload.
                this.activity.refreshData();
                break;
        }
    }
}
