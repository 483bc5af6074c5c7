/*
 * Screen for adding a plan item for the day. A spinner picks the item type (task, app or note),
 * and items chosen in other activities come back through onActivityResult as extras. taskType and
 * the tag on taskNameText carry the current choice between these steps: onItemSelected resets them
 * when the type changes, and onActivityResult fills them from the returned extras. Four click
 * listeners handle the two option rows, the add button and the background. onSessionStateChanged
 * shows or hides the bottom section as the session goes online or offline, except in manual
 * offline mode.
 */
package ap.bpm.ui.activity;

import app.task.AuthException;

import app.auth.AppSettings;

import app.ui.loading.ActionMenuHelper;

import app.ui.callbacks.AddPlanClickListener;
import app.ui.callbacks.TokenRefreshActivity;

import app.support.util.AppUtils;

import app.viewmodel.ReportViewModel;


import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelStoreOwner;

import api.workflow.ItemType;
import api.workflow.TaskItem;
import api.workflow.WorkflowUtils;

import common.MultiRoleDelegate;

import auth2.ApiSession;

import app.eform.resources.ErrorReporter;

import java.util.Calendar;

public class AddPlanForTheDayActivity extends TokenRefreshActivity implements AdapterView.OnItemSelectedListener{
    public static final int ZERO = 0;
    public ActionMenuHelper clickHandler;
    /**
     * Placeholder labels only. onCreate replaces them with a string array resource before building
     * the spinner adapter, so spinner positions follow that array's order.
     */
    public String[] typeNames = {"Task", "App", "Note to self"};

    public ConstraintLayout rootLayout;

    //class fields
    public AppCompatTextView addButton;
    public AppCompatSpinner taskSpinner;
    public LinearLayoutCompat taskOption;
    public LinearLayoutCompat appOption;
    public AppCompatTextView taskTypeText;
    public AppCompatEditText hintEdit;
    public AppCompatTextView taskNameText;
    public AppCompatEditText noteInput;
    public AppCompatTextView dateText;
    public ConstraintLayout bottomSection;

    public ReportViewModel viewModel = null;
    public TaskItem pendingTask = null;
    public Calendar selectedDate = null;
    /**
     * Null until the first onItemSelected call or a 2007 result carrying task_type.
     */
    public ItemType taskType;
    /**
     * True until the first onSessionStateChanged call, so that call is never skipped as a repeat.
     */
    public boolean stateInitialized = true;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode picks the branch. requestCode matters only when codes other than 2007
        // and 2006 are passed on to the superclass.
        if (resultCode == 2007) {
            // Check for null data and the presence of the "task_type" extra
            if (data == null || !data.hasExtra("task_type")) {
                // If data is null or "task_type" extra is not present, no need to update taskType and taskNameText
                return;
            }

            // Retrieve the "task_type" extra from the Intent
            taskType = (ItemType) data.getSerializableExtra("task_type");

            // Retrieve the "task_display_name", "task_execution_behavior", and "task_internal_name" extras from the Intent
            String taskDisplayName = data.getExtras().getString("task_display_name");
            data.getExtras().getString("task_execution_behavior");
            String taskInternalName = data.getExtras().getString("task_internal_name");

            // Update the UI based on the retrieved extras
            if (!taskDisplayName.isEmpty() && !taskInternalName.isEmpty()) {
                // When both names are present, the accessibility text is the display name plus a
                // suffix string; otherwise a fixed fallback string is used. Either way, the tag
                // keeps the internal name alongside the shown text.
                taskNameText.setText(taskDisplayName);
                taskNameText.setContentDescription(WorkflowUtils.newBuilder(taskDisplayName).append(this.getResources().getString(2131952230)).toString());
                taskNameText.setTag(taskInternalName);
            } else {
                taskNameText.setText(taskDisplayName);
                taskNameText.setContentDescription(this.getResources().getString(2131952366));
                taskNameText.setTag(taskInternalName);
            }
        } else if(resultCode == 2006){
            // Retrieve the "task_display_name" extra from the Intent
            if(data != null && data.hasExtra("task_display_name")){
                // Handled only when data carries task_display_name. Unlike the 2007 branch,
                // taskType is not changed, and text and tag are set before the emptiness check
                // picks the accessibility text.
                String taskDisplayName = data.getExtras().getString("task_display_name");
                String internalName = data.getExtras().getString("task_internal_name");
                taskNameText.setText(taskDisplayName);
                taskNameText.setTag(internalName);
                if (!taskDisplayName.isEmpty() && !internalName.isEmpty()) {
                    taskNameText.setContentDescription(WorkflowUtils.newBuilder(taskDisplayName).append(this.getResources().getString(2131952380)).toString());
                } else {
                    taskNameText.setContentDescription(this.getResources().getString(2131952365));
                }
            }
        }
        else{
            // Any other result code goes to the superclass unchanged.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558429);
        clickHandler = new ActionMenuHelper(this);
        // Must come before the spinner adapter is built below, because the adapter reads
        // typeNames.
        typeNames = getResources().getStringArray(2130903049);

        //initialize all fields
        rootLayout = findViewById(2131362020);
        addButton = findViewById(2131363171);
        taskSpinner = findViewById(2131362747);
        taskOption = findViewById(2131362374);
        appOption = findViewById(2131362369);
        taskTypeText = findViewById(2131363059);
        hintEdit = findViewById(2131362137);
        taskNameText = findViewById(2131363060);
        noteInput = findViewById(2131362136);
        dateText = findViewById(2131363058);
        bottomSection = findViewById(2131362023);
        final AppCompatTextView toolbarTitleText = findViewById(2131363164);

        //sets a title across the top of this activity.
        toolbarTitleText.setText(getResources().getString(2131952169));
        //  spinner item selected listener
        taskSpinner.setOnItemSelectedListener(this);

        // view model and date initialization
        viewModel = new MultiRoleDelegate((ViewModelStoreOwner) this).getViewModel(ReportViewModel.class);
        // Starts at the current moment, matching the date that dateText shows below.
        selectedDate = Calendar.getInstance();
        // show appropriate content based on internet mode
        if (AppSettings.instance.manualOffline) {
            // Sets the starting visibility from manual offline mode; afterwards only
            // onSessionStateChanged changes it.
            bottomSection.setVisibility(View.VISIBLE);
        }
        else {
            bottomSection.setVisibility(View.GONE);
        }

        // set screen reader hint text color
        if (AppUtils.isScreenReaderActive(this)) {
            // The hint color is changed only while a screen reader is active.
            hintEdit.setHintTextColor(getResources().getColor(2131099789, null));
        }
        // manage toolbar
        AppUtils.configureToolbar(this, null);
        // set up the add button and the date
        addButton.setVisibility(View.VISIBLE);
        addButton.setContentDescription(this.getResources().getString(2131952362));
        // Calendar.getInstance() is read separately here and for the content description, so the
        // two strings are formatted from separate instants. The description adds a suffix string
        // after a space.
        dateText.setText(app.util.AppUtils.formatDateTimePattern(Calendar.getInstance(), false ));
        dateText.setContentDescription(app.util.AppUtils.formatDateTimePattern(Calendar.getInstance(), false) + " " + this.getResources().getString(2131952249));

        // set up spinner
        ArrayAdapter adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, typeNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The adapter is built from typeNames, so position 0, 1 and 2 in onItemSelected match that
        // array's order.
        taskSpinner.setAdapter(adapter);

        // Set up onClickListeners
        taskOption.setOnClickListener(new AddPlanClickListener(this, 0));
        // Each view gets the shared listener class with its own index: task row 0, app row 1, add
        // button 2, root layout 3.
        appOption.setOnClickListener(new AddPlanClickListener(this, 1));
        addButton.setOnClickListener(new AddPlanClickListener(this, 2));
        rootLayout.setOnClickListener(new AddPlanClickListener(this, 3));
    }

    @Override
    public final void onSessionStateChanged(boolean isOnline) {
        // Skips a repeat report once the session already matches it: offline enables the session
        // and online disables it. The first call always runs because stateInitialized starts true.
        if(!stateInitialized && (ApiSession.instance.isEnabled() == !isOnline)) return;
        // Cleared before the manual-offline return, so later repeats are skipped even if this call
        // changed nothing.
        stateInitialized = false;
        try {
            if (AppSettings.instance.manualOffline) {
                return;
            }

            // When online, the session is disabled, the mode is downgraded and a token refresh is
            // requested before the bottom section is hidden. When offline, the reverse happens
            // without a refresh.
            if (isOnline) {
                ApiSession.getInstance().disable();
                AppSettings.downgradeAppMode();
                refreshTokenNow();
                bottomSection.setVisibility(View.GONE);
            } else {
                // Enable interactions with the server right before changing the state
                ApiSession.getInstance().enable();
                AppSettings.advanceAppMode();
                bottomSection.setVisibility(View.VISIBLE);
            }
        } catch (AuthException err) {
            // A thrown AuthException is reported and swallowed, leaving bottomSection as it was if
            // the throw came first.
            ErrorReporter.report(err, new StringBuilder("Failed to update internet state."));
        }
    }

    @Override
    public final void onRefreshRequired() { }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Determine the selected item and set the task type accordingly
        switch (position) {
            // Position 0 selects a task. The name text is reset to a placeholder and its tag
            // cleared, so an item picked for an earlier type is not kept.
            case 0:
                taskSpinner.setContentDescription(this.getResources().getString(2131952382));
                taskType = ItemType.task;
                taskTypeText.setText(getString(2131952146));
                taskNameText.setText(getString(2131951616));
                taskNameText.setTag(null);
                taskNameText.setVisibility(View.VISIBLE);
                noteInput.setVisibility(View.GONE);
                taskNameText.setContentDescription(this.getResources().getString(2131952366));
                break;
            // Position 1 selects a process-based app, with the same reset as a task but its own
            // accessibility strings.
            case 1:
                taskSpinner.setContentDescription(this.getResources().getString(2131952383));
                taskType = ItemType.processBasedApplication;
                taskTypeText.setText(getString(2131951678));
                taskNameText.setText(getString(2131951616));
                taskNameText.setTag(null);
                taskNameText.setVisibility(View.VISIBLE);
                noteInput.setVisibility(View.GONE);
                taskNameText.setContentDescription(this.getResources().getString(2131952365));
                break;
            // Any other position, normally 2, selects a note. The name text is hidden and only its
            // tag is cleared, and the free-text note input is shown with its own hint.
            default:
                taskSpinner.setContentDescription(this.getResources().getString(2131952384));
                taskType = ItemType.noteToSelf;
                taskTypeText.setText(getString(2131952026));
                taskNameText.setVisibility(View.GONE);
                taskNameText.setTag(null);
                noteInput.setVisibility(View.VISIBLE);
                noteInput.setHint(getString(2131951775));
                noteInput.setContentDescription(this.getResources().getString(2131952364));
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) { }
}
