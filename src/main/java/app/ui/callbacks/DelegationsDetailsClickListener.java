/*
 * Handles taps on the delegation details screen, with action choosing the button: toggling the
 * active switch, going back, opening a user list for either person, opening the start or end date
 * picker, and saving. The date pickers report through DatePickerCallback2, which stores startTime
 * and endTime on the activity. The save path reads those fields together with the switches and
 * text views, validates them, builds a Delegation and sends it in a TaskRequest. Results come back
 * to DelegationsActionObserver instances that the save path attaches to the view model's
 * errorMessages and actionResults.
 */
package app.ui.callbacks;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import ap.bpm.ui.activity.DelegationsDetailsActivity;
import ap.bpm.ui.activity.UserListActivity;

import api.workflow.Delegation;
import api.workflow.DateTimeParts;
import api.workflow.WorkflowUtils;

import app.auth.AppSettings;
import common.AppContext;
import app.eform.resources.TaskRequest;
import app.dialog.HtmlMessageFragment;
import app.task.ServerVersion;
import app.viewmodel.ActionCallback2;
import app.viewmodel.AppStateViewModel;

import java.util.Calendar;

public final class DelegationsDetailsClickListener implements View.OnClickListener {

    /**
     * Selects the button: 0 to 5 as in the switch below, and any other value is the save button.
     */
    public final int action;

    public final DelegationsDetailsActivity activity;

    public DelegationsDetailsClickListener(DelegationsDetailsActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                DelegationsDetailsActivity delegationsDetailsActivity = this.activity;
                // Inverts the switch by hand, then reads back the new state to pick the
                // accessibility text for deputyLayout.
                delegationsDetailsActivity.activeSwitch.setChecked(delegationsDetailsActivity.activeSwitch.isChecked() ? false : true);
                if (this.activity.activeSwitch.isChecked()) {
                    this.activity.deputyLayout.setContentDescription(this.activity.getResources().getString(2131952319));
                } else {
                    this.activity.deputyLayout.setContentDescription(this.activity.getResources().getString(2131952305));
                }
                return;
            }
            case 1: {
                this.activity.onBackPressed();
                return;
            }
            case 2: {
                DelegationsDetailsActivity delegationsDetailsActivity2 = this.activity;
                Intent intent = new Intent(delegationsDetailsActivity2, UserListActivity.class);
                // onActivityResult tells the two user pickers apart by result code: 2005 with
                // reuseMode 0 here, 2010 with reuseMode 1 below.
                intent.putExtra("reuseMode", 0);
                delegationsDetailsActivity2.startActivityForResult(intent, 2005);
                return;
            }
            case 3: {
                DelegationsDetailsActivity delegationsDetailsActivity3 = this.activity;
                Intent intent2 = new Intent(delegationsDetailsActivity3, UserListActivity.class);
                intent2.putExtra("reuseMode", 1);
                delegationsDetailsActivity3.startActivityForResult(intent2, 2010);
                return;
            }
            case 4: {
                DelegationsDetailsActivity delegationsDetailsActivity4 = this.activity;
                long jCurrentTimeMillis = System.currentTimeMillis();
                // lastSyncTime is static and shared with case 5, so a tap on the end date within
                // 500 ms of a tap on the start date is also dropped.
                long interval = jCurrentTimeMillis - DelegationsDetailsActivity.lastSyncTime;
                // Updated even when the tap is ignored. Taps at 1000, 1400 and 1800 ms each see a
                // 400 ms gap, so only the first of them can open a picker.
                DelegationsDetailsActivity.lastSyncTime = jCurrentTimeMillis;
                // Ignore a tap that follows the previous one within 500 ms
                if (interval >= 500) {
                    com.google.android.material.datepicker.CalendarConstraints.Builder constraintsBuilder = new com.google.android.material.datepicker.CalendarConstraints.Builder();
                    long jCurrentTimeMillis2 = com.google.android.material.datepicker.MaterialDatePicker.todayInUtcMilliseconds();
                    // Days before today (UTC) cannot be selected, and the picker opens on today.
                    constraintsBuilder.setValidator(com.google.android.material.datepicker.DateValidatorPointForward.from(jCurrentTimeMillis2));
                    long jCurrentTimeMillis3 = com.google.android.material.datepicker.MaterialDatePicker.todayInUtcMilliseconds();
                    com.google.android.material.datepicker.SingleDateSelector selector = new com.google.android.material.datepicker.SingleDateSelector();
                    com.google.android.material.datepicker.MaterialDatePicker.Builder pickerBuilder = com.google.android.material.datepicker.MaterialDatePicker.Builder.customDatePicker(selector);
                    pickerBuilder.setTitleText(delegationsDetailsActivity4.getString(2131952080));
                    pickerBuilder.setInputMode(com.google.android.material.datepicker.MaterialDatePicker.INPUT_MODE_CALENDAR);
                    pickerBuilder.setSelection(Long.valueOf(jCurrentTimeMillis3));
                    pickerBuilder.setCalendarConstraints(constraintsBuilder.build());
                    com.google.android.material.datepicker.MaterialDatePicker picker = pickerBuilder.build();
                    picker.show(delegationsDetailsActivity4.getSupportFragmentManager(), picker.toString());
                    // Kind 0 makes the callback store the choice in startTime and fromDateText.
                    DatePickerCallback2 callback = new DatePickerCallback2(delegationsDetailsActivity4, picker, 0);
                    picker.addOnPositiveButtonClickListener(callback);
                    return;
                }
                return;
            }
            case 5: {
                DelegationsDetailsActivity delegationsDetailsActivity5 = this.activity;
                long jCurrentTimeMillis4 = System.currentTimeMillis();
                long interval2 = jCurrentTimeMillis4 - DelegationsDetailsActivity.lastSyncTime;
                DelegationsDetailsActivity.lastSyncTime = jCurrentTimeMillis4;
                // Ignore a tap that follows the previous one within 500 ms
                if (interval2 >= 500) {
                    com.google.android.material.datepicker.CalendarConstraints.Builder constraintsBuilder2 = new com.google.android.material.datepicker.CalendarConstraints.Builder();
                    // startTime 0 means no start date was picked, so the earliest selectable end
                    // date falls back to today. Otherwise the bound is the picked start day, which
                    // itself stays selectable.
                    if (delegationsDetailsActivity5.startTime == 0) {
                        long jCurrentTimeMillis5 = com.google.android.material.datepicker.MaterialDatePicker.todayInUtcMilliseconds();
                        constraintsBuilder2.setValidator(com.google.android.material.datepicker.DateValidatorPointForward.from(jCurrentTimeMillis5));
                    } else {
                        constraintsBuilder2.setValidator(com.google.android.material.datepicker.DateValidatorPointForward.from(delegationsDetailsActivity5.startTime));
                    }
                    long jCurrentTimeMillis6 = com.google.android.material.datepicker.MaterialDatePicker.todayInUtcMilliseconds();
                    com.google.android.material.datepicker.SingleDateSelector selector2 = new com.google.android.material.datepicker.SingleDateSelector();
                    com.google.android.material.datepicker.MaterialDatePicker.Builder pickerBuilder2 = com.google.android.material.datepicker.MaterialDatePicker.Builder.customDatePicker(selector2);
                    pickerBuilder2.setTitleText(delegationsDetailsActivity5.getString(2131952080));
                    pickerBuilder2.setInputMode(com.google.android.material.datepicker.MaterialDatePicker.INPUT_MODE_CALENDAR);
                    // The picker opens on the same day that serves as its lower bound.
                    if (delegationsDetailsActivity5.startTime == 0) {
                        pickerBuilder2.setSelection(Long.valueOf(jCurrentTimeMillis6));
                    } else {
                        pickerBuilder2.setSelection(Long.valueOf(delegationsDetailsActivity5.startTime));
                    }
                    pickerBuilder2.setCalendarConstraints(constraintsBuilder2.build());
                    com.google.android.material.datepicker.MaterialDatePicker picker2 = pickerBuilder2.build();
                    picker2.show(delegationsDetailsActivity5.getSupportFragmentManager(), picker2.toString());
                    // Kind 1 stores the result in endTime and toDateText.
                    DatePickerCallback2 callback2 = new DatePickerCallback2(delegationsDetailsActivity5, picker2, 1);
                    picker2.addOnPositiveButtonClickListener(callback2);
                    return;
                }
                return;
            }
            default: {
                DelegationsDetailsActivity delegationsDetailsActivity6 = this.activity;
                // Digits of the selected recurrence weekdays
                String strConcat = "";
                if (delegationsDetailsActivity6.dayOneSwitch.isChecked()) {
                    strConcat = "1";
                }
                if (delegationsDetailsActivity6.dayTwoSwitch.isChecked()) {
                    strConcat = strConcat.concat("2");
                }
                if (delegationsDetailsActivity6.dayThreeSwitch.isChecked()) {
                    strConcat = WorkflowUtils.concat2(strConcat, "3");
                }
                if (delegationsDetailsActivity6.dayFourSwitch.isChecked()) {
                    strConcat = WorkflowUtils.concat2(strConcat, "4");
                }
                if (delegationsDetailsActivity6.dayFiveSwitch.isChecked()) {
                    strConcat = WorkflowUtils.concat2(strConcat, "5");
                }
                if (delegationsDetailsActivity6.daySixSwitch.isChecked()) {
                    strConcat = WorkflowUtils.concat2(strConcat, "6");
                }
                if (delegationsDetailsActivity6.daySundaySwitch.isChecked()) {
                    strConcat = WorkflowUtils.concat2(strConcat, "0");
                }
                // Checks run in this order. The first failure shows its message sheet and returns
                // before the loader, the observers or the request are touched.
                if (TextUtils.isEmpty(delegationsDetailsActivity6.delegatorNameText.getText())) {
                    String string = delegationsDetailsActivity6.getString(2131951770);
                    HtmlMessageFragment htmlMessageFragment = new HtmlMessageFragment(string);
                    htmlMessageFragment.showSheet(delegationsDetailsActivity6);
                    return;
                }
                // The deputy name is only required when sourceType is 1.
                if (delegationsDetailsActivity6.sourceType == 1 && TextUtils.isEmpty(delegationsDetailsActivity6.deputyNameText.getText())) {
                    String string2 = delegationsDetailsActivity6.getString(2131951768);
                    HtmlMessageFragment htmlMessageFragment2 = new HtmlMessageFragment(string2);
                    htmlMessageFragment2.showSheet(delegationsDetailsActivity6);
                    return;
                }
                if (TextUtils.isEmpty(delegationsDetailsActivity6.fromDateText.getText())) {
                    String string3 = delegationsDetailsActivity6.getString(2131951769);
                    HtmlMessageFragment htmlMessageFragment3 = new HtmlMessageFragment(string3);
                    htmlMessageFragment3.showSheet(delegationsDetailsActivity6);
                    return;
                }
                if (TextUtils.isEmpty(delegationsDetailsActivity6.toDateText.getText())) {
                    String string4 = delegationsDetailsActivity6.getString(2131951767);
                    HtmlMessageFragment htmlMessageFragment4 = new HtmlMessageFragment(string4);
                    htmlMessageFragment4.showSheet(delegationsDetailsActivity6);
                    return;
                }
                // At least one weekday must be chosen.
                if (strConcat.isEmpty()) {
                    String string5 = delegationsDetailsActivity6.getString(2131951766);
                    HtmlMessageFragment htmlMessageFragment5 = new HtmlMessageFragment(string5);
                    htmlMessageFragment5.showSheet(delegationsDetailsActivity6);
                    return;
                }
                delegationsDetailsActivity6.helper.show(null);
                // Each observer is attached only if its LiveData has none, so repeated saves do
                // not stack duplicate handlers. Both observers are bound to the activity's
                // lifecycle.
                if (!delegationsDetailsActivity6.viewModel.errorMessages.hasObservers()) {
                    DelegationsActionObserver delegationsActionObserver = new DelegationsActionObserver(delegationsDetailsActivity6, 0);
                    delegationsDetailsActivity6.viewModel.errorMessages.observe(delegationsDetailsActivity6, delegationsActionObserver);
                }
                if (!delegationsDetailsActivity6.viewModel.actionResults.hasObservers()) {
                    DelegationsActionObserver delegationsActionObserver2 = new DelegationsActionObserver(delegationsDetailsActivity6, 1);
                    delegationsDetailsActivity6.viewModel.actionResults.observe(delegationsDetailsActivity6, delegationsActionObserver2);
                }
                Delegation delegation = new Delegation();
                // With the switch on, the status is Active. With it off, a new delegation, or one
                // whose current status is "created" in any letter case, gets Created; any other,
                // such as an Active or Cancelled one, gets Cancelled.
                if (delegationsDetailsActivity6.activeSwitch.isChecked()) {
                    delegationsDetailsActivity6.activeSwitch.setContentDescription(delegationsDetailsActivity6.getResources().getString(2131952224));
                    delegation.status = "Active";
                } else {
                    delegationsDetailsActivity6.activeSwitch.setContentDescription(delegationsDetailsActivity6.getResources().getString(2131952223));
                    if (delegationsDetailsActivity6.viewModel.selectedAction == null || delegationsDetailsActivity6.viewModel.selectedAction.status.toLowerCase().equals("created")) {
                        delegation.status = "Created";
                    } else {
                        delegation.status = "Cancelled";
                    }
                }
                Delegation delegation2 = delegationsDetailsActivity6.viewModel.selectedAction;
                // fromUser is kept from the delegation being edited. For a new one it is the
                // deputy name when sourceType is 1, and the signed-in user's qualified name
                // otherwise.
                delegation.fromUser = delegation2 != null ? delegation2.fromUser : delegationsDetailsActivity6.sourceType == 1 ? delegationsDetailsActivity6.deputyNameText.getText().toString() : AppSettings.instance.authSettings.getQualifiedUsername();
                // toUser comes from delegatorNameText, the field validated first above.
                delegation.toUser = delegationsDetailsActivity6.delegatorNameText.getText().toString();
                // A start picked in this session takes priority. Otherwise an edited delegation
                // keeps its start as startDateTime, leaving startDate null, and a new one starts
                // now.
                if (delegationsDetailsActivity6.startTime > 0) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(delegationsDetailsActivity6.startTime);
                    delegation.startDate = calendar;
                } else if (delegation2 != null) {
                    delegation.startDateTime = new DateTimeParts(delegation2.startDate);
                } else {
                    Calendar calendar2 = Calendar.getInstance();
                    delegation.startDate = calendar2;
                }
                // The end date follows the same three-way rule as the start.
                if (delegationsDetailsActivity6.endTime > 0) {
                    Calendar calendar3 = Calendar.getInstance();
                    calendar3.setTimeInMillis(delegationsDetailsActivity6.endTime);
                    delegation.endDate = calendar3;
                } else if (delegation2 != null) {
                    delegation.endDateTime = new DateTimeParts(delegation2.endDate);
                } else {
                    Calendar calendar4 = Calendar.getInstance();
                    delegation.endDate = calendar4;
                }
                delegation.recWeekdaysString = strConcat;
                delegation.description = delegationsDetailsActivity6.noteEditText.getText().toString();
                AppStateViewModel appStateViewModel = delegationsDetailsActivity6.viewModel;
                // enabled stays null unless the activation state changes. It is true when an edit
                // moves from created or cancelled to active, or when a new delegation is active,
                // and false when an active one becomes cancelled. Editing an Active delegation
                // with the switch off yields Cancelled and false.
                Boolean boolValueOf = null;
                if (delegation2 != null) {
                    // Only an edit copies the id, and for an edit any Calendar set above is also
                    // converted to DateTimeParts.
                    delegation.delegationId = delegation2.delegationId;
                    if (delegation.startDate != null) {
                        delegation.startDateTime = new DateTimeParts(delegation.startDate);
                    }
                    if (delegation.endDate != null) {
                        delegation.endDateTime = new DateTimeParts(delegation.endDate);
                    }
                    if (delegation.status.toLowerCase().equals("active") && (delegation2.status.toLowerCase().equals("created") || delegation2.status.toLowerCase().equals("cancelled"))) {
                        boolValueOf = true;
                    } else if (delegation.status.toLowerCase().equals("cancelled") && delegation2.status.toLowerCase().equals("active")) {
                        boolValueOf = false;
                    }
                } else if (delegation.status.toLowerCase().equals("active")) {
                    boolValueOf = true;
                }
                // Both listener and callback of the request are set to the view model's
                // actionCallback, and kind carries the compatibility mode.
                ServerVersion serverVersion = AppSettings.instance.compatibilityMode;
                ActionCallback2 actionCallback2 = appStateViewModel.actionCallback;
                TaskRequest taskRequest = new TaskRequest();
                taskRequest.mode = 0;
                taskRequest.key = "";
                taskRequest.manager = "";
                taskRequest.listener = actionCallback2;
                taskRequest.kind = serverVersion;
                taskRequest.callback = actionCallback2;
                taskRequest.query = delegation;
                taskRequest.enabled = boolValueOf;
                // Mode 1 creates a new delegation, mode 2 updates an existing one
                if (taskRequest.query.delegationId == null) {
                    taskRequest.mode = 1;
                } else {
                    taskRequest.mode = 2;
                }
                taskRequest.execute();
                return;
            }
        }
    }
}
