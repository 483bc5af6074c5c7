/*
 * Handles taps on the plan details screen, with the int kind given at construction picking the
 * action. Kind 0 opens a date picker, kind 1 saves the plan, and any other kind goes back. Saving
 * compares the edited title and any picked date with the stored plan. The result decides whether
 * to finish, reload, or send an update whose completion flag follows the completed switch.
 */
package app.ui.callbacks;

import android.app.DatePickerDialog;
import android.view.View;

import ap.bpm.ui.activity.PlanForTheDayDetailsActivity;

import java.util.Calendar;
import java.util.UUID;

public final class PlanDetailsClickListener implements View.OnClickListener {
    public final int kind;
    public final PlanForTheDayDetailsActivity activity;

    public PlanDetailsClickListener(PlanForTheDayDetailsActivity planForTheDayDetailsActivity, int kind) {
        this.kind = kind;
        this.activity = planForTheDayDetailsActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                int i = PlanForTheDayDetailsActivity.defaultType;
                PlanForTheDayDetailsActivity planForTheDayDetailsActivity = this.activity;
                planForTheDayDetailsActivity.getClass();
                Calendar calendar = Calendar.getInstance();
                // The dialog opens on today's date and returns the choice through
                // DatePickerCallback kind 1. Its minimum is one second before now, so past days
                // cannot be picked.
                DatePickerDialog datePickerDialog = new DatePickerDialog(planForTheDayDetailsActivity, 2132017404, new DatePickerCallback(1, planForTheDayDetailsActivity), calendar.get(1), calendar.get(2), calendar.get(5));
                datePickerDialog.show();
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                break;
            case 1:
                String string = this.activity.titleEdit.getText().toString();
                PlanForTheDayDetailsActivity planForTheDayDetailsActivity2 = this.activity;
                planForTheDayDetailsActivity2.plan.taskTitle.equalsIgnoreCase(string);
                Calendar calendar2 = planForTheDayDetailsActivity2.selectedDate;
                PlanForTheDayDetailsActivity planForTheDayDetailsActivity3 = this.activity;
                boolean changed = true;
                // A picked date always counts as a change. With no picked date, the plan's own
                // start time is kept and only a title difference counts, ignoring case. For
                // example, stored "Call client" and typed "call client" with no date picked gives
                // no change.
                if (calendar2 == null) {
                    calendar2 = planForTheDayDetailsActivity3.plan.startTime;
                    changed = !planForTheDayDetailsActivity3.plan.taskTitle.equalsIgnoreCase(string);
                }
                // When nothing changed, a checked completed switch still starts a fetch with a
                // fresh id after observeData. An unchecked switch simply closes the screen.
                if (!changed) {
                    if (this.activity.completedSwitch.isChecked()) {
                        String string2 = UUID.randomUUID().toString();
                        this.activity.observeData();
                        this.activity.viewModel.fetchByCode(string2, this.activity.plan);
                        break;
                    } else {
                        this.activity.finish();
                        break;
                    }
                } else if (!this.activity.completedSwitch.isChecked()) {
                    // The observer is registered with the new id before scheduleReport starts. The
                    // boolean tells it whether the plan is being marked completed.
                    String string3 = UUID.randomUUID().toString();
                    this.activity.observeUpdate(string3, false);
                    this.activity.viewModel.scheduleReport(this.activity.plan, string, calendar2, string3);
                } else {
                    String string4 = UUID.randomUUID().toString();
                    this.activity.observeUpdate(string4, true);
                    this.activity.viewModel.scheduleReport(this.activity.plan, string, calendar2, string4);
                }
                break;
            default:
                int i2 = PlanForTheDayDetailsActivity.defaultType;
                this.activity.onBackPressed();
                break;
        }
    }
}
