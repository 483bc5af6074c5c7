/*
 * Drives the add-plan screen, with the int kind chosen at construction deciding what a tap does.
 * Kind 0 opens the item picker for the current type, kind 1 opens a date picker, and kind 2 builds
 * a TaskItem from the form, checks it and queues it. Any other kind goes back. Kind 2 reads state
 * the activity already holds (taskType, the title field and its tag, noteInput, selectedDate) and
 * writes the new item into the activity's pendingTask. It then hands the item to a DataCacheTask
 * and ties the activity to the view model's reportsC and reportsD results.
 */
package app.ui.callbacks;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;

import ap.bpm.ui.activity.AddPlanForTheDayActivity;
import ap.bpm.ui.activity.TaskSelectionListActivity;

import app.dialog.HtmlMessageFragment;
import api.workflow.ItemType;
import api.workflow.TaskItem;
import app.eform.resources.DataCacheTask;
import app.auth.AppSettings;
import app.viewmodel.FormStatusCallback;
import app.viewmodel.ReportViewModel;

import java.util.Calendar;
import java.util.UUID;

public final class AddPlanClickListener implements View.OnClickListener {
    public final int kind;
    public final AddPlanForTheDayActivity activity;

    public AddPlanClickListener(AddPlanForTheDayActivity addPlanForTheDayActivity, int kind) {
        this.kind = kind;
        this.activity = addPlanForTheDayActivity;
    }

    @Override
    public final void onClick(View view) {
        ItemType task = ItemType.task;
        ItemType formBasedApplication = ItemType.formBasedApplication;
        ItemType processBasedApplication = ItemType.processBasedApplication;
        AddPlanForTheDayActivity addActivity = this.activity;
        // Most branches read and write fields of the shared activity, so the same activity state
        // seen by the picker results is seen here.
        switch (this.kind) {
            case 0:
                ItemType itemType = addActivity.taskType;
                // Plain tasks open the picker with request code 2006. The two application types
                // share request code 2007 and pass their own type through. Any other type, such as
                // noteToSelf, opens nothing.
                if (itemType == task) {
                    Intent intent = new Intent(addActivity, (Class<?>) TaskSelectionListActivity.class);
                    intent.putExtra("taskType", task);
                    addActivity.startActivityForResult(intent, 2006, null);
                } else if (itemType == formBasedApplication || itemType == processBasedApplication) {
                    Intent intent2 = new Intent(addActivity, (Class<?>) TaskSelectionListActivity.class);
                    intent2.putExtra("taskType", addActivity.taskType);
                    addActivity.startActivityForResult(intent2, 2007, null);
                }
                break;
            case 1:
                int i2 = AddPlanForTheDayActivity.ZERO;
                addActivity.getClass();
                Calendar calendar = Calendar.getInstance();
                // The dialog opens on today's year, month and day, and the chosen date is handed
                // back through DatePickerCallback kind 0.
                DatePickerDialog datePickerDialog = new DatePickerDialog(addActivity, 2132017404, new DatePickerCallback(0, addActivity), calendar.get(1), calendar.get(2), calendar.get(5));
                datePickerDialog.show();
                // The earliest selectable moment is one second before now, which blocks every
                // earlier day while still allowing today.
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                break;
            case 2:
                // clickHandler is shown before validation starts. Each failed check below calls
                // hide() before returning, so it is never left showing on an early exit.
                addActivity.clickHandler.show(null);
                // A fresh id for each tap, passed to the FormStatusCallback below.
                String requestId = UUID.randomUUID().toString();
                AppSettings appSettings = AppSettings.instance;
                // A new pendingTask replaces the old one on every tap. It is filled in before
                // validation, so it is already replaced even when a check later fails.
                addActivity.pendingTask = new TaskItem();
                // The title is read once here. The same value is stored on the task and checked
                // for emptiness below.
                String title = addActivity.taskNameText.getText().toString();
                TaskItem pendingTask = addActivity.pendingTask;
                pendingTask.taskTitle = title;
                pendingTask.taskOwner = appSettings.authSettings.getQualifiedUsername();
                TaskItem newTask = addActivity.pendingTask;
                ItemType selectedType = addActivity.taskType;
                newTask.taskType = selectedType;
                ItemType noteToSelf = ItemType.noteToSelf;
                String taskUrl;
                // For noteToSelf the URL is the note text. For tasks and applications it is the
                // picked item's name (its label's tag). Any other type leaves taskUrl unset.
                if (selectedType != processBasedApplication && selectedType != formBasedApplication && selectedType != task) {
                    if (selectedType == noteToSelf) {
                        taskUrl = addActivity.noteInput.getText().toString();
                        newTask.taskUrl = taskUrl;
                    }
                } else {
                    taskUrl = (String) addActivity.taskNameText.getTag();
                    newTask.taskUrl = taskUrl;
                }
                // Every added plan gets the same defaults: status Planned, a 15-minute reminder,
                // notify set to the string "true", and a start time equal to the date picked
                // through kind 1.
                TaskItem plannedTask = addActivity.pendingTask;
                plannedTask.status = "Planned";
                plannedTask.remindBeforeMinutes = 15;
                plannedTask.notify = "true";
                plannedTask.startTime = addActivity.selectedDate;
                HtmlMessageFragment messageFragment;
                // Notes need only non-empty note text. Every other type needs both a title and a
                // picked item.
                if (addActivity.taskType == noteToSelf) {
                    if (addActivity.noteInput.getText().toString().isEmpty()) {
                        addActivity.clickHandler.hide();
                        messageFragment = new HtmlMessageFragment(addActivity.getString(2131951659));
                        messageFragment.showSheet(addActivity);
                        return;
                    }
                } else {
                    // For example, a task with the title "Review" but no picked item passes this
                    // check and then stops at the tag check below.
                    if (title.isEmpty()) {
                        addActivity.clickHandler.hide();
                        messageFragment = new HtmlMessageFragment(addActivity.getString(2131951660));
                        messageFragment.showSheet(addActivity);
                        return;
                    }
                    if (addActivity.taskNameText.getTag() == null) {
                        addActivity.clickHandler.hide();
                        messageFragment = new HtmlMessageFragment(addActivity.getString(2131951661));
                        messageFragment.showSheet(addActivity);
                        return;
                    }
                }
                ReportViewModel viewModel = addActivity.viewModel;
                TaskItem taskToAdd = addActivity.pendingTask;
                viewModel.getClass();
                // The save runs as a DataCacheTask with mode 1 and the new item. Its result comes
                // back through a FormStatusCallback built from the view model, the request id and
                // 1.
                new DataCacheTask(1, null, null, taskToAdd, null, new FormStatusCallback(viewModel, requestId, 1)).execute();
                // Each observer is added only when hasObservers() returns false. Kind 1 watches the
                // data and kind 0 watches the error.
                if (!addActivity.viewModel.reportsC.hasObservers()) {
                    AddPlanResultObserver addPlanResultObserver = new AddPlanResultObserver(addActivity, 1);
                    addActivity.viewModel.reportsC.observe(addActivity, addPlanResultObserver);
                }
                if (!addActivity.viewModel.reportsD.hasObservers()) {
                    AddPlanResultObserver addPlanResultObserver2 = new AddPlanResultObserver(addActivity, 0);
                    addActivity.viewModel.reportsD.observe(addActivity, addPlanResultObserver2);
                }
                break;
            default:
                int i3 = AddPlanForTheDayActivity.ZERO;
                // Every kind other than 0, 1 and 2 acts as a back button.
                addActivity.onBackPressed();
                break;
        }
    }
}
