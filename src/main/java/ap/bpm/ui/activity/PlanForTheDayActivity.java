package ap.bpm.ui.activity;

import api.workflow.TaskItem;
import api.workflow.WorkflowUtils;

import app.eform.resources.ErrorReporter;
import app.task.AuthException;

import app.auth.AppSettings;

import app.support.util.AppUtils;

import app.ui.adapter.PlanAdapter;

import app.ui.callbacks.ActivityHolder;
import app.ui.callbacks.ActivityObserver;
import app.ui.callbacks.PlanForTheDayClickListener;
import app.ui.callbacks.PlanForTheDayObserver;
import app.ui.callbacks.TokenRefreshActivity;

import app.viewmodel.ReportViewModel;

import auth2.ApiSession;

import app.ui.loading.ActionMenuHelper;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ap.bpm.R;

import common.MultiRoleDelegate;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Displays plans for the day
 */
public class PlanForTheDayActivity extends TokenRefreshActivity
{
    public static long lastRefreshedAt;

    // Default type parameter
    public static final int defaultType = 0;

    // Current view model
    public ReportViewModel viewModel;

    // Current loading helper
    public ActionMenuHelper loader;

    // Date container view
    public ConstraintLayout dateContainer;

    // Data display swipe layout
    public SwipeRefreshLayout refreshLayout;

    // Empty data view
    public RelativeLayout emptyView;

    // Add button view
    public RelativeLayout addButton;

    // Data display list view
    public RecyclerView recyclerView;

    // Date button view
    public RelativeLayout dateButton;

    // Date text view
    public AppCompatTextView dateText;

    // Offline view
    public ConstraintLayout offlineBanner;

    /**
     * Filter type handed to every PlanAdapter this screen builds. It stays 0 unless the starting
     * intent carries an int "type" extra.
     */
    public int planType = 0;
    /**
     * Null until onCreate sets both to the current time, so the first load covers a single day.
     */
    public Calendar startDate = null;
    public Calendar endDate = null;

    // Set until the first session state update
    public boolean stateKnown = true;

    /**
     * Binds the views, reads the optional "type" extra, sets the date range and then loads.
     * startDate and endDate must be set before refreshData, which passes them to the view model.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        int layoutId = R.layout.activity_plan_for_the_day;
        setContentView(layoutId);

        // Get the view model instance
        viewModel = (ReportViewModel) new MultiRoleDelegate((ViewModelStoreOwner) this).getViewModel(ReportViewModel.class);

        // Get the loading helper
        loader = new ActionMenuHelper(this);

        // Get the date container
        dateContainer = findViewById(R.id.toolbarLayout);

        // Get the refresh layout
        refreshLayout = findViewById(R.id.planSwipeLayout);

        // Get the empty text view
        emptyView = findViewById(R.id.emptyView);

        // Get the add button
        addButton = findViewById(R.id.addLayout);

        // Get the plan list view
        recyclerView = findViewById(R.id.planGroupListView);

        // Get the date button
        dateButton = findViewById(R.id.dateLayout);

        // Get the date text view
        dateText = findViewById(R.id.dateTextView);

        // Get the offline view
        offlineBanner = findViewById(R.id.offlineLayout);

        // Configure plan item display and handling
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Configure toolbar title
        AppCompatTextView toolbarTitle = findViewById(R.id.toolbarTitle);
        CharSequence title = getResources().getString(R.string.page_title_plans_for_day);
        toolbarTitle.setText(title);

        // Configure offline mode visibility
        if (AppSettings.instance.manualOffline)
        {
            offlineBanner.setVisibility(View.VISIBLE);
        }
        else offlineBanner.setVisibility(View.GONE);

        // Adapt app bar to accessibility mode
        if (AppUtils.isScreenReaderActive(this))
        {
            // Adapt date text view
            int highlightColorID = R.color.colorPrimaryLight;
            // A null theme resolves the color without theme attributes.
            Resources.Theme theme = null;

            int highlightColor = getResources().getColor(highlightColorID, theme);
            dateText.setHintTextColor(highlightColor);
        }

        // Initialize toolbar
        AppUtils.configureToolbar(this, null);

        // Configure the date layout
        String defaultDate = getTodayDate();
        dateText.setText(defaultDate);

        // Screen readers announce the date first, then the select-date label.
        String contentDescription = WorkflowUtils.newBuilder(defaultDate)
                .append(getResources().getString(R.string.page_title_select_date))
                .toString();
        dateButton.setContentDescription(contentDescription);

        // Add event handlers
        dateContainer.setOnClickListener(new PlanForTheDayClickListener(this, 0));
        refreshLayout.setOnRefreshListener(new ActivityHolder(3, this));
        addButton.setOnClickListener(new PlanForTheDayClickListener(this, 1));
        dateButton.setOnClickListener(new PlanForTheDayClickListener(this, 2));

        // getExtras returns null when the activity was started without extras, hence the null
        // check below.
        Bundle bundle = this.getIntent().getExtras();

        // Determine the current filter type
        if (bundle != null && bundle.containsKey("type"))
        {
            // If the extra is present but is not an int, getIntExtra returns this value, so
            // planType keeps 0.
            int defaultValue = planType;
            planType = getIntent().getIntExtra("type", defaultValue);
        }

        // Configure loading dates
        startDate = Calendar.getInstance();
        endDate = Calendar.getInstance();

        // Load data by the specified date range

        refreshData();

        // The reportsK observer is attached only while that stream has none.
        if (!viewModel.reportsK.hasObservers())
        {
            PlanForTheDayObserver observer = new PlanForTheDayObserver(this, 1);

            viewModel.reportsK.observe(this, observer);
        }
    }

    /**
     * Applies a connectivity change to the shared session, the app mode and the banner. Online
     * disables ApiSession and downgrades the app mode; offline enables it and advances the mode.
     * After the first call, a change that would leave ApiSession as it already is gets skipped.
     */
    @Override
    public final void onSessionStateChanged(boolean isOnline)
    {
        // After the first update, skip unless the session flag equals the new state
        if (!stateKnown && ApiSession.instance.isEnabled() == !isOnline) return;

        // Mark current session flag
        stateKnown = false;

        // stateKnown is cleared before the manual offline check, so a call that returns early
        // still counts as the first update.
        try
        {
            // Check if in manual offline mode
            AppSettings settings = AppSettings.instance;

            // In manual offline mode nothing changes, and the banner keeps the state set in
            // onCreate.
            if (settings.manualOffline) return;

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

    @Override
    public final void onRefreshRequired()
    {
        // Reload the plans
        refreshData();
    }

    /**
     * Today's date in the default time zone, with day and month padded to two digits and a
     * four-digit year. For example, day 5 of month 3 gives "05/03/" followed by the year.
     */
    private String getTodayDate()
    {
        // Get the default date format
        SimpleDateFormat dateFormat = new SimpleDateFormat();

        // Replaces the locale default pattern that the no-argument constructor set.
        String format = "dd/MM/yyyy";
        dateFormat.applyPattern(format);

        // Get the current date
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();

        return dateFormat.format(date);
    }

    /**
     * Runs on every refresh. Each observer is attached only to a stream that has none yet.
     */
    public final void observeData()
    {
        if (!viewModel.reportsB.hasObservers())
        {
            ActivityObserver observer = new ActivityObserver(this, 2);

            viewModel.reportsB.observe(this, observer);
        }

        if (!viewModel.reportsA.hasObservers())
        {
            PlanForTheDayObserver observer = new PlanForTheDayObserver(this, 0);

            viewModel.reportsA.observe(this, observer);
        }
    }

    /**
     * Reloads the plans for the selected date range
     * and initializes the observers
     */
    public final void refreshData()
    {
        // Start the loading display
        loader.show(null);

        // Load the plans by the date range
        viewModel.fetchByDateRange(startDate, endDate);

        // Initialize view data observers
        observeData();
    }

    /**
     * Displays the specified plans
     *
     * @param items - The plan items to display
     */
    public final void showPlans(TaskItem[] items)
    {
        // A null array and an empty array both lead to the empty view.
        int count = 0;

        if (items != null)
        {
            count = items.length;
        }

        // Check if list view adapter is empty
        boolean isEmptyList = (count == 0);

        if (isEmptyList)
        {
            // Clear existing adapter
            PlanAdapter tempAdapter = (PlanAdapter) recyclerView.getAdapter();
            // The old adapter's items are dropped before the adapter is detached.
            if (tempAdapter != null) tempAdapter.items = null;

            // Configure UI for an empty list
            recyclerView.setAdapter(null);
            // Hiding the swipe layout also removes pull-to-refresh for as long as the list is
            // empty.
            refreshLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        else
        {
            // Configure UI as regular list view
            emptyView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);

            // Set list adapter
            PlanAdapter planAdapter = new PlanAdapter(this, items, 1, planType);
            // A new adapter is built on every call, using the current planType.
            recyclerView.setAdapter(planAdapter);
        }

        // Release the loading display
        loader.hide();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only this result code together with an "outcome" extra reloads the plans. In that case
        // super is not called.
        final int RESULT_CODE_REFRESH = 2008;

        if (resultCode == RESULT_CODE_REFRESH && data != null && data.hasExtra("outcome"))
        {
            // Reload the plans
            refreshData();
        }
        else
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onResume()
    {
        super.onResume();

        loader.hide();
    }
}
