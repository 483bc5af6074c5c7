/*
 * Takes the date picked in a date picker and chains straight into a time picker for the same
 * target. Kinds 0 and 1 write year, month and day into the selectedDate calendar of the add-plan
 * or plan-details activity. They then open a time picker whose TimePickerCallback, built with the
 * matching kind, completes the timestamp. Any other kind does not store the date but hands it to a
 * DueTimeSetListener for a CreateTaskFragment. Each time picker opens in 24-hour view, starting
 * from the current hour and minute.
 */
package app.ui.callbacks;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.DatePicker;

import ap.bpm.ui.activity.AddPlanForTheDayActivity;
import ap.bpm.ui.activity.PlanForTheDayDetailsActivity;
import app.dialog.CreateTaskFragment;
import app.dialog.DueTimeSetListener;

import java.util.Calendar;

public final class DatePickerCallback implements DatePickerDialog.OnDateSetListener {
    // Selects which screen the picked date belongs to
    public final int kind;
    /**
     * This is cast by kind: AddPlanForTheDayActivity for 0, PlanForTheDayDetailsActivity for 1 and
     * CreateTaskFragment otherwise. A mismatched pair fails with ClassCastException when a date is
     * set.
     */
    public final Object target;

    public DatePickerCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        switch (kind) {
            case 0: {
                AddPlanForTheDayActivity activity = (AddPlanForTheDayActivity) target;
                activity.selectedDate.set(Calendar.YEAR, year);
                // DatePicker reports the month zero-based, as Calendar.MONTH expects, so it is
                // stored unchanged; for example, March arrives as 2.
                activity.selectedDate.set(Calendar.MONTH, month);
                activity.selectedDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                Calendar cal = Calendar.getInstance();
                int hour = cal.get(Calendar.HOUR);
                int minute = cal.get(Calendar.MINUTE);
                // Kind 0 passed to TimePickerCallback selects its add-plan branch, which casts the
                // host back to AddPlanForTheDayActivity.
                TimePickerDialog timePickerDialog = new TimePickerDialog(activity, 2132017404, new TimePickerCallback(activity, 0),
                        hour, minute, true);
                timePickerDialog.show();
                return;
            }
            case 1: {
                PlanForTheDayDetailsActivity activity = (PlanForTheDayDetailsActivity) target;
                activity.selectedDate.set(Calendar.YEAR, year);
                activity.selectedDate.set(Calendar.MONTH, month);
                activity.selectedDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                Calendar cal = Calendar.getInstance();
                int hour = cal.get(Calendar.HOUR);
                int minute = cal.get(Calendar.MINUTE);
                // Kind 1 reaches TimePickerCallback's default branch, which handles
                // PlanForTheDayDetailsActivity.
                TimePickerDialog timePickerDialog = new TimePickerDialog(activity, 2132017404, new TimePickerCallback(activity, 1),
                        hour, minute, true);
                timePickerDialog.show();
                return;
            }
            default:
                // The fragment keeps no calendar here; year, month and day travel to
                // DueTimeSetListener as constructor arguments.
                CreateTaskFragment self = (CreateTaskFragment) target;
                int mode = CreateTaskFragment.DEFAULT_FLAG;
                final Calendar c = Calendar.getInstance();
                final int hour = c.get(Calendar.HOUR);
                final int minute = c.get(Calendar.MINUTE);
                // Launch Time Picker Dialog
                TimePickerDialog timePickerDialog = new TimePickerDialog(self.getContext(),
                        2132017404, new DueTimeSetListener(self, year, month, dayOfMonth),
                        hour, minute, true);
                timePickerDialog.show();
        }
    }
}
