/*
 * Completes the due-date step. The time chosen in a TimePickerDialog is joined with the year,
 * month and day captured at construction, and the result goes to scheduleReport for the fragment's
 * item under a fresh random id. CreateTaskObserver flag 6 then watches reportsD for a failure and
 * flag 7 watches reportsC for success, each filtering on that id.
 */
package app.dialog;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import androidx.lifecycle.LiveData;

import app.viewmodel.ReportViewModel;

import java.util.Calendar;
import java.util.UUID;

public final class DueTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    public final CreateTaskFragment fragment;
    public final int year;
    /**
     * month is zero-based, as Calendar and DatePickerDialog use it.
     */
    public final int month;
    public final int day;

    public DueTimeSetListener(CreateTaskFragment data, int year, int month, int day) {
        this.fragment = data;
        this.year = year;
        this.month = month;
        this.day = day;
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.set(Calendar.YEAR, year);
        selectedDate.set(Calendar.MONTH, month);
        selectedDate.set(Calendar.DAY_OF_MONTH, day);
        selectedDate.set(Calendar.HOUR_OF_DAY, hour);
        selectedDate.set(Calendar.MINUTE, minute);
        // Seconds and milliseconds are zeroed so the due time sits exactly on the chosen minute;
        // for example, hour 14 and minute 30 give 14:30:00.000 on that day in the default time
        // zone.
        selectedDate.set(Calendar.SECOND, 0);
        selectedDate.set(Calendar.MILLISECOND, 0);

        String secondParameter = fragment.item.taskTitle;
        String firstParameter = UUID.randomUUID().toString();
        ReportViewModel reports = fragment.formViewModel;

        reports.scheduleReport(fragment.item, secondParameter, selectedDate,  firstParameter);

        // Observers left by an earlier call are removed first, so this call's are attached. Each
        // one carries this call's id, so it ignores results for other ids.
        reports.reportsD.removeObservers(fragment);
        if (!reports.reportsD.hasObservers()) {
            final CreateTaskObserver errorObserver = new CreateTaskObserver(fragment, firstParameter, 6);
            reports.reportsD.observe(fragment, errorObserver);
        }
        LiveData doneData = reports.reportsC;
        doneData.removeObservers(fragment);
        if (!doneData.hasObservers()) {
            final CreateTaskObserver doneObserver = new CreateTaskObserver(fragment, firstParameter, 7);
            reports.reportsC.observe(fragment, doneObserver);
        }
    }
}
