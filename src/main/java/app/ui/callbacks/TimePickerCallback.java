/*
 * Completes the date-and-time choice that DatePickerCallback starts. It writes the picked hour and
 * minute into the host activity's selectedDate, zeroes seconds and milliseconds, and shows the
 * result as text. Kind 0 targets AddPlanForTheDayActivity and also sets a content description that
 * ends with an extra resource string. Any other kind targets PlanForTheDayDetailsActivity and sets
 * only the text.
 */
package app.ui.callbacks;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import ap.bpm.ui.activity.AddPlanForTheDayActivity;
import ap.bpm.ui.activity.PlanForTheDayDetailsActivity;
import app.util.AppUtils;
import app.text.DateUtils;

import java.util.Calendar;

public final class TimePickerCallback implements TimePickerDialog.OnTimeSetListener {
    public final int kind;
    /**
     * This is cast to the concrete activity by kind, so the host must be the activity that matches
     * the kind or the cast fails.
     */
    public final TokenRefreshActivity host;

    public TimePickerCallback(TokenRefreshActivity host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final void onTimeSet(TimePicker picker, int hour, int minute) {
        switch (kind) {
            case 0: {
                AddPlanForTheDayActivity activity = (AddPlanForTheDayActivity) host;
                // HOUR_OF_DAY takes the picker's 0-23 value directly; for example, 14 stays 14
                // rather than becoming 2 PM.
                activity.selectedDate.set(Calendar.HOUR_OF_DAY, hour);
                activity.selectedDate.set(Calendar.MINUTE, minute);
                // Clearing seconds and milliseconds leaves exactly the minute picked, for example
                // 14:05:00.000, with nothing carried over from an earlier time.
                activity.selectedDate.set(Calendar.SECOND, 0);
                activity.selectedDate.set(Calendar.MILLISECOND, 0);
                String dateString = AppUtils.formatDate(activity.selectedDate);
                // The text is the formatted date, a comma and a space, then the time padded to two
                // digits; for example, hour 9 and minute 5 give the date followed by ", 09:05".
                activity.dateText.setText(DateUtils.concatWith(dateString, ", ")
                        .append(String.format("%02d:%02d", hour, minute)).toString());
                // The description repeats the visible text and adds a space and a resource string,
                // for screen readers.
                activity.dateText.setContentDescription(DateUtils.concatWith(dateString, ", ")
                        .append(String.format("%02d:%02d", hour, minute)).append(" ")
                        .append(activity.getResources().getString(2131952249)).toString());
                return;
            }
            default: {
                PlanForTheDayDetailsActivity activity = (PlanForTheDayDetailsActivity) host;
                activity.selectedDate.set(Calendar.HOUR_OF_DAY, hour);
                activity.selectedDate.set(Calendar.MINUTE, minute);
                activity.selectedDate.set(Calendar.SECOND, 0);
                activity.selectedDate.set(Calendar.MILLISECOND, 0);
                String dateString = AppUtils.formatDate(activity.selectedDate);
                // The details screen gets the same date and time text as kind 0, but no content
                // description is set.
                activity.dateValue.setText(DateUtils.concatWith(dateString, ", ")
                        .append(String.format("%02d:%02d", hour, minute)).toString());
            }
        }
    }
}
