/*
 * Handles the two option rows on the plan details screen. Kind 0 flips the completed switch and
 * updates the row's accessibility description to match the new state. Any other kind shows a
 * message sheet whose callback dispatcher gets this listener.
 */
package app.ui.callbacks;

import android.view.View;

import ap.bpm.ui.activity.PlanForTheDayDetailsActivity;

import app.dialog.MessageSheetFragment;
import app.bpm.callbacks.CallbackDispatcher;

public final class PlanDetailsOptionClickListener implements View.OnClickListener {
    public final int kind;
    public final PlanForTheDayDetailsActivity activity;

    public PlanDetailsOptionClickListener(PlanForTheDayDetailsActivity planForTheDayDetailsActivity, int kind) {
        this.kind = kind;
        this.activity = planForTheDayDetailsActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                boolean checked = !this.activity.completedSwitch.isChecked();
                this.activity.completedSwitch.setChecked(checked);
                // The description is picked from the switch state after the toggle, so it always
                // matches what is now shown.
                if (this.activity.completedSwitch.isChecked()) {
                    this.activity.completeRow.setContentDescription(this.activity.getResources().getString(2131952217));
                } else {
                    this.activity.completeRow.setContentDescription(this.activity.getResources().getString(2131952311));
                }
                break;
            default:
                String string = this.activity.getString(2131951726);
                // The dispatcher gets this listener as its context together with selector 17.
                new MessageSheetFragment(string, new CallbackDispatcher(17, this)).showSheet(this.activity);
                break;
        }
    }
}
