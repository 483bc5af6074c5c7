/*
 * Receives the day confirmed in a Material date picker and writes it into the screen that opened
 * it: the plan screen for kind 2, the delegation details screen otherwise. The startTime and
 * endTime stored on the details screen are read later by its save button and by the end-date
 * picker.
 */
package app.ui.callbacks;

import ap.bpm.ui.activity.DelegationsDetailsActivity;
import ap.bpm.ui.activity.PlanForTheDayActivity;

import app.auth.FormatSettings;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public final class DatePickerCallback2 implements com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener {

    /** Selects which date picker this callback was registered on. */
    public final int kind;

    /**
     * Cast to PlanForTheDayActivity for kind 2 and to DelegationsDetailsActivity for any other
     * kind.
     */
    public final TokenRefreshActivity host;

    public final com.google.android.material.datepicker.MaterialDatePicker picker;

    public DatePickerCallback2(TokenRefreshActivity host, com.google.android.material.datepicker.MaterialDatePicker picker, int kind) {
        this.kind = kind;
        this.host = host;
        this.picker = picker;
    }

    /**
     * The picked day (UTC midnight, in millis): kind 0 is the delegation's start, kind 1 its end,
     * kind 2 the day whose plans the plan screen loads.
     */
    @Override
    public final void onPositiveButtonClick(Object selection) {
        long picked = (Long) selection;
        if (kind == 2) {
            PlanForTheDayActivity activity = (PlanForTheDayActivity) host;
            activity.startDate = Calendar.getInstance();
            activity.startDate.setTimeInMillis(picked);
            // Start and end hold the same instant in two separate Calendar objects; clone keeps
            // them from sharing one mutable instance.
            activity.endDate = (Calendar) activity.startDate.clone();
            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
            // Formatting in UTC keeps the picked UTC midnight on its own date. 86400000 prints
            // 02/01/1970, whereas a zone five hours behind UTC would print 01/01/1970.
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            activity.dateText.setText(format.format(new Date(picked)));
            activity.refreshData();
            return;
        }
        DelegationsDetailsActivity activity = (DelegationsDetailsActivity) host;
        // Uses the configured date format rather than the fixed pattern of the plan branch, also
        // in UTC.
        SimpleDateFormat format = new SimpleDateFormat(FormatSettings.getInstance().dateFormat);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        if (kind == 0) {
            // A stored start time other than 0 later bounds the end-date picker and becomes the
            // saved start date.
            activity.startTime = picked;
            activity.fromDateText.setText(format.format(new Date(picked)));
        } else {
            activity.endTime = picked;
            activity.toDateText.setText(format.format(new Date(picked)));
        }
    }
}
