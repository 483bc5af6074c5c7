/*
 * Handles taps on the plan list screen, with the int kind given at construction picking the
 * action. Kind 0 goes back and kind 1 opens the add-plan screen for a result. Any other kind opens
 * a date picker, ignoring taps that come too close together.
 */
package app.ui.callbacks;

import android.content.Intent;
import android.view.View;

import ap.bpm.ui.activity.AddPlanForTheDayActivity;
import ap.bpm.ui.activity.PlanForTheDayActivity;

public final class PlanForTheDayClickListener implements View.OnClickListener {
    public final int kind;
    public final PlanForTheDayActivity activity;

    public PlanForTheDayClickListener(PlanForTheDayActivity planForTheDayActivity, int kind) {
        this.kind = kind;
        this.activity = planForTheDayActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                int i = PlanForTheDayActivity.defaultType;
                this.activity.onBackPressed();
                break;
            case 1:
                int i2 = PlanForTheDayActivity.defaultType;
                PlanForTheDayActivity planForTheDayActivity = this.activity;
                planForTheDayActivity.getClass();
                // Request code 2008 is the same code the details screen sets as its result, so
                // results are matched by this value.
                planForTheDayActivity.startActivityForResult(new Intent(planForTheDayActivity, (Class<?>) AddPlanForTheDayActivity.class), 2008, null);
                break;
            default:
                int i3 = PlanForTheDayActivity.defaultType;
                PlanForTheDayActivity planActivity = this.activity;
                planActivity.getClass();
                long now = System.currentTimeMillis();
                // lastRefreshedAt is static, so every instance shares it. It is updated on every
                // tap, even ignored ones, so fast repeated taps keep being dropped. Taps at 0, 300
                // and 700 ms: 300 is dropped (300 < 500), and 700 is dropped too (400 < 500).
                long lastClick = PlanForTheDayActivity.lastRefreshedAt;
                PlanForTheDayActivity.lastRefreshedAt = now;
                // ignore repeated taps within half a second
                if (now - lastClick >= 500) {
                    // The picker allows a single date in calendar mode and starts on today's date
                    // in UTC milliseconds. It has no date limits, since the constraints builder is
                    // left empty.
                    com.google.android.material.datepicker.CalendarConstraints.Builder constraintsBuilder = new com.google.android.material.datepicker.CalendarConstraints.Builder();
                    int i4 = com.google.android.material.datepicker.MaterialDatePicker.INPUT_MODE_CALENDAR;
                    long timeInMillis = com.google.android.material.datepicker.MaterialDatePicker.todayInUtcMilliseconds();
                    com.google.android.material.datepicker.MaterialDatePicker.Builder pickerBuilder = com.google.android.material.datepicker.MaterialDatePicker.Builder.customDatePicker(new com.google.android.material.datepicker.SingleDateSelector());
                    pickerBuilder.setTitleText(planActivity.getString(2131952080));
                    pickerBuilder.setInputMode(com.google.android.material.datepicker.MaterialDatePicker.INPUT_MODE_CALENDAR);
                    pickerBuilder.setSelection(timeInMillis);
                    pickerBuilder.setCalendarConstraints(constraintsBuilder.build());
                    com.google.android.material.datepicker.MaterialDatePicker picker = pickerBuilder.build();
                    picker.show(planActivity.getSupportFragmentManager(), picker.toString());
                    // The confirm handler is added right after show(). The picker is passed along
                    // so DatePickerCallback2 kind 2 can read the chosen date.
                    picker.addOnPositiveButtonClickListener(new DatePickerCallback2(planActivity, picker, 2));
                    break;
                }
                break;
        }
    }
}
