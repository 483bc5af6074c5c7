package ap.bpm.ui.activity;

import api.workflow.ItemType;
import api.workflow.TaskItem;

import app.eform.resources.ErrorReporter;
import app.task.AuthException;

import app.auth.AppSettings;

import app.util.AppUtils;

import app.ui.callbacks.PlanDetailsOptionClickListener;
import app.ui.callbacks.PlanDetailsClickListener;
import app.ui.callbacks.PlanDetailsObserver;
import app.ui.callbacks.PlanUpdateObserver;
import app.ui.callbacks.TokenRefreshActivity;
import app.ui.callbacks.ActivityUpdateObserver;

import app.viewmodel.ReportViewModel;

import auth2.ApiSession;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Switch;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelStoreOwner;

import ap.bpm.R;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.DateValidatorPointForward;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.SingleDateSelector;

import common.MultiRoleDelegate;

import java.util.Calendar;

/**
 * Displays details for a selected plan
 */
public class PlanForTheDayDetailsActivity extends TokenRefreshActivity
{
    // Current view model
    public ReportViewModel viewModel = null;

    // Current plan
    public TaskItem plan = null;

    // Selected date
    public Calendar selectedDate = null;

    // Title edit text view
    public AppCompatEditText titleEdit;

    // Description edit text view
    public AppCompatEditText descriptionEdit;

    // Date value view
    public AppCompatTextView dateValue;

    // Type label text view
    public AppCompatTextView typeLabel;

    // Type value text view
    public AppCompatTextView typeValue;

    // Complete row view
    public ConstraintLayout completeRow;

    // Complete switch view
    public Switch completedSwitch;

    // Date row layout view
    public LinearLayoutCompat dateRow;

    // Time row layout view
    public LinearLayoutCompat timeRow;

    // Offline view
    public ConstraintLayout offlineBanner;

    // Toolbar layout view
    public ConstraintLayout toolbarLayout;

    // Edit button view
    public AppCompatTextView editButton;

    // Default type parameter
    public static final int defaultType = 0;

    // Set until the first session state update
    public boolean stateKnown = true;

    /**
     * Binds the views and fills the form from the optional "plan" extra. Without that extra, plan
     * stays null and the fields keep their layout defaults.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        int layoutId = R.layout.activity_plan_for_the_day_details;
        setContentView(layoutId);

        // Get field views
        titleEdit = findViewById(R.id.titleEditText);
        descriptionEdit = findViewById(R.id.descriptionEditText);
        typeValue = findViewById(R.id.typeValue);
        dateValue = findViewById(R.id.dateValue);
        typeLabel = findViewById(R.id.typeLabel);
        dateRow = findViewById(R.id.dateContainer);
        completeRow = findViewById(R.id.checkContainer);
        completedSwitch = findViewById(R.id.completedSwitch);
        timeRow = findViewById(R.id.timeContainer);
        offlineBanner = findViewById(R.id.offlineLayout);
        toolbarLayout = findViewById(R.id.toolbarLayout);
        editButton = findViewById(R.id.editLayout);

        // Get the view model instance
        viewModel = (ReportViewModel) new MultiRoleDelegate((ViewModelStoreOwner) this).getViewModel(ReportViewModel.class);

        // Set default date
        selectedDate = Calendar.getInstance();

        // Set hidden from accessibility services properties
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        // Accessibility services skip the toolbar, and the edit button gets its own description
        // below.
        toolbar.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        editButton.setContentDescription(getResources().getString(R.string.button_title_edit_plan));

        // Configure offline mode visibility
        if (AppSettings.instance.manualOffline)
        {
            offlineBanner.setVisibility(View.VISIBLE);
        }
        else offlineBanner.setVisibility(View.GONE);

        // Configure date picker
        CalendarConstraints.Builder calendarConstraintBuilder = new CalendarConstraints.Builder();
        long minDate = MaterialDatePicker.todayInUtcMilliseconds();
        calendarConstraintBuilder.setValidator(DateValidatorPointForward.from(minDate));
        int pickerMode = MaterialDatePicker.INPUT_MODE_CALENDAR;
        long selection = MaterialDatePicker.todayInUtcMilliseconds();
        MaterialDatePicker.Builder datePickerBuilder = MaterialDatePicker.Builder.customDatePicker(new SingleDateSelector());
        datePickerBuilder.setTitleText(getString(R.string.date_picker_title_text));
        datePickerBuilder.setInputMode(MaterialDatePicker.INPUT_MODE_CALENDAR);
        datePickerBuilder.setSelection(selection);
        datePickerBuilder.setCalendarConstraints(calendarConstraintBuilder.build());
        datePickerBuilder.build();

        // Add event handlers
        dateRow.setOnClickListener(new PlanDetailsClickListener(this, 0));
        completeRow.setOnClickListener(new PlanDetailsOptionClickListener(this, 0));
        timeRow.setOnClickListener(new PlanDetailsOptionClickListener(this, 1));
        editButton.setOnClickListener(new PlanDetailsClickListener(this, 1));
        toolbarLayout.setOnClickListener(new PlanDetailsClickListener(this, 2));

        // Load latest plan data
        Bundle options = getIntent().getExtras();

        // Both checks are needed because getExtras returns null when no extras were passed.
        if (options != null && options.containsKey("plan"))
        {
            // Get the plan summary
            plan = options.getParcelable("plan");

            // Set the activity fields
            titleEdit.setText(plan.taskTitle);
            descriptionEdit.setText(plan.taskUrl);

            titleEdit.setContentDescription(getResources().getString(R.string.input_title_title));

            // noteToSelf, task and the two application types map to three labels. Any other type
            // leaves the type label and value as laid out.
            ItemType taskItemType = plan.taskType;

            if(taskItemType == ItemType.noteToSelf)  {
                typeLabel.setText(R.string.label_note_to_self);
                typeValue.setText(getString(R.string.label_note_to_self));
            } else if (taskItemType == ItemType.task)  {
                typeLabel.setText(R.string.input_title_task_type);
                typeValue.setText(getString(R.string.label_task));
            } else if (taskItemType == ItemType.processBasedApplication || taskItemType == ItemType.formBasedApplication)  {
                typeLabel.setText(R.string.input_title_process_type);
                typeValue.setText(getString(R.string.label_process));
            }

            //  Set switch
            String status = plan.status.toLowerCase();

            // Check if plan is marked as completed
            boolean isClosed = status.equals("completed");

            if (isClosed)
            {
                completedSwitch.setChecked(true);
                // A completed plan is read only. The complete row can't be tapped, so the switch
                // can't be turned back. The text fields and date row are disabled and the edit
                // button is hidden.
                completeRow.setClickable(false);
                completeRow.setContentDescription(getResources().getString(R.string.action_description_completed_status));

                titleEdit.setEnabled(false);
                descriptionEdit.setEnabled(false);
                dateValue.setEnabled(false);
                typeLabel.setEnabled(false);
                dateRow.setClickable(false);
                editButton.setVisibility(View.GONE);
            }
            else
            {
                // An open plan keeps the editable state from the layout; only the edit button and
                // the row description change.
                editButton.setVisibility(View.VISIBLE);
                completeRow.setContentDescription(getResources().getString(R.string.action_description_not_completed_status));
            }

            // Format the scheduled time
            boolean displayTime = false;
            // Passing false leaves the time out, so only the scheduled date is shown.
            String scheduledDate = AppUtils.formatDateTimePattern(plan.taskScheduledDateTime, displayTime);

            dateValue.setText(scheduledDate);
        }
    }

    // Update session state
    @Override
    public final void onSessionStateChanged(boolean isOnline)
    {
        // After the first update, skip unless the session flag equals the new state
        if (!stateKnown && ApiSession.instance.isEnabled() == !isOnline) return;

        // Mark current session flag
        stateKnown = false;

        // stateKnown is cleared before the manual offline check, so an early return still counts
        // as the first update. After that, calls that would leave ApiSession unchanged are
        // skipped: online targets a disabled session and offline an enabled one.
        try
        {
            // Check if in manual offline mode
            AppSettings settings = AppSettings.instance;

            // In manual offline mode the session, the app mode and the banner are left as they
            // are.
            if (settings.manualOffline) return;

            // Update current session mode
            if (isOnline)
            {
                // Update the session and app mode
                ApiSession.getInstance().disable();
                // If any call in this block throws AuthException, the remaining steps, including
                // the banner change, are skipped and the error is only reported.
                AppSettings.downgradeAppMode();

                // Check for token expiry
                refreshTokenNow();

                // Set offline layout visibility
                offlineBanner.setVisibility(View.GONE);
            }
            else
            {
                // Update the session and app mode
                ApiSession.getInstance().enable();
                AppSettings.advanceAppMode();

                // Set offline layout visibility
                offlineBanner.setVisibility(View.VISIBLE);
            }
        }
        catch (AuthException error)
        {
            String message = "Failed to update internet state.";
            ErrorReporter.report(error, new StringBuilder(message));
        }
    }

    // Handle token refresh requirement
    @Override
    public final void onRefreshRequired()
    {

    }

    /**
     * Each observer is attached only to a stream that has none yet. A repeated call while one is
     * attached adds nothing.
     */
    public final void observeData()
    {
        if (!viewModel.reportsF.hasObservers())
        {
            PlanDetailsObserver observer = new PlanDetailsObserver(this, 3);

            viewModel.reportsF.observe(this, observer);
        }

        if (!viewModel.reportsE.hasObservers())
        {
            ActivityUpdateObserver observer = new ActivityUpdateObserver(this, 2);

            viewModel.reportsE.observe(this, observer);
        }
    }

    /**
     * planId and searchForToken reach only a save observer created here. Once reportsC has an
     * observer, later calls do not pass them on.
     */
    public final void observeUpdate(String planId, boolean searchForToken)
    {
        if (!viewModel.reportsD.hasObservers())
        {
            PlanDetailsObserver observer = new PlanDetailsObserver(this, 2);

            viewModel.reportsD.observe(this, observer);
        }

        if (!viewModel.reportsC.hasObservers())
        {
            PlanUpdateObserver observer = new PlanUpdateObserver(this, searchForToken, planId);

            viewModel.reportsC.observe(this, observer);
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }
}
