package ap.bpm.ui.activity;

import app.eform.resources.ErrorReporter;
import app.eform.resources.WorkItemTask;

import app.task.AuthException;

import app.auth.AppSettings;

import app.support.util.AppUtils;

import app.ui.adapter.SelectableGroupAdapter;

import app.ui.callbacks.ActivityHolder;
import app.ui.callbacks.ProcessIStartedUpdateObserver;
import app.ui.callbacks.ProcessStartedResultObserver;
import app.ui.callbacks.TokenRefreshActivity;

import app.viewmodel.ProcessViewModel;

import app.webview.ActionClickListener;

import auth2.ApiSession;

import app.ui.loading.ActionMenuHelper;

import android.content.res.Configuration;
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

import api.workflow.ProcessInstance;

import common.ActivityClickListener;
import common.MultiRoleDelegate;

import java.util.Map;

import androidx.appcompat.view.ActionMode;

/**
 * Displays a list of process instances associated to the session user.
 * The list only includes items where the session user is the originator.
 */
public class ProcessIStartedActivity extends TokenRefreshActivity
{
    // Reference for pending active process task requests
    public static ActionMode pendingRequest;

    // View models
    public ProcessViewModel viewModel;

    /**
     * Views from the shared process list layout.
     */
    public SwipeRefreshLayout refreshLayout;
    public ConstraintLayout addButton;
    public RecyclerView recyclerView;
    public RelativeLayout emptyView;
    public ConstraintLayout onlineLayout;
    public ConstraintLayout offlineLayout;

    // Current loading helper
    public ActionMenuHelper loader = null;

    // Set until the first session state update
    public boolean stateKnown = true;

    /**
     * Loads the list first, then attaches the processesG and processesH observers. Each is added
     * only while its stream holds no value.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        int layoutId = R.layout.activity_process_list;
        setContentView(layoutId);

        // Initialize toolbar
        AppUtils.configureToolbar(this, null);


        // Initialize the loading helper
        loader = new ActionMenuHelper(this);

        // Get the view models
        viewModel = (ProcessViewModel) new MultiRoleDelegate((ViewModelStoreOwner) this).getViewModel(ProcessViewModel.class);

        this.refreshLayout = findViewById(R.id.swipeLayout);
        this.recyclerView = findViewById(R.id.taskListView);
        // This field holds the toolbar layout, so the click handler set below applies to the whole
        // toolbar.
        this.addButton = findViewById(R.id.toolbarLayout);
        this.emptyView = findViewById(R.id.empty_view);
        // onlineLayout holds the view with id offlineLayout, and offlineLayout holds the view with
        // id switchLayout. The visibility code goes by the field names.
        this.onlineLayout = findViewById(R.id.offlineLayout);
        this.offlineLayout = findViewById(R.id.switchLayout);

        // Configure the process list
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Configure toolbar title
        AppCompatTextView toolbarTitle = findViewById(R.id.toolbarTitle);
        CharSequence title = getResources().getString(R.string.page_title_app_process_queue);
        toolbarTitle.setText(title);

        // Configure offline mode visibility
        if (AppSettings.instance.manualOffline)
        {
            // Exactly one of the two layouts is visible, both here and after
            // onSessionStateChanged.
            onlineLayout.setVisibility(View.VISIBLE);
            offlineLayout.setVisibility(View.GONE);
        }
        else
        {
            onlineLayout.setVisibility(View.GONE);
            offlineLayout.setVisibility(View.VISIBLE);
        }

        this.refreshLayout.setOnRefreshListener(new ActivityHolder(4, this));
        this.addButton.setOnClickListener(new ActionClickListener(8, this));
        this.offlineLayout.setOnClickListener(new ActivityClickListener(4, this));

        // Load process data
        loadData();

        if (!viewModel.processesG.hasObservers())
        {
            ProcessIStartedUpdateObserver observer = new ProcessIStartedUpdateObserver(this, 0);

            viewModel.processesG.observe(this, observer);
        }

        if (!viewModel.processesH.hasObservers())
        {
            ProcessIStartedUpdateObserver observer = new ProcessIStartedUpdateObserver(this, 1);

            viewModel.processesH.observe(this, observer);
        }
    }

    // Update device session state
    @Override
    public final void onSessionStateChanged(boolean isOnline)
    {
        // After the first update, skip unless the session flag equals the new state
        if (!stateKnown && ApiSession.instance.isEnabled() == !isOnline) return;

        // Mark current session flag
        stateKnown = false;

        // stateKnown is cleared before the manual offline check, so an early return still counts
        // as the first update. Later calls that would leave ApiSession unchanged are skipped.
        try
        {
            // Check if in manual offline mode
            AppSettings settings = AppSettings.instance;

            if (settings.manualOffline) return;

            // Update current session mode
            if (isOnline)
            {
                // Update the session and app mode
                ApiSession.getInstance().disable();
                // If any call in this block throws AuthException, the layout switch below is
                // skipped and the error is only reported.
                AppSettings.downgradeAppMode();

                // Check for token expiry
                refreshTokenNow();

                // Set offline layout visibility
                onlineLayout.setVisibility(View.GONE);
                offlineLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                // Update the session and app mode
                ApiSession.getInstance().enable();
                AppSettings.advanceAppMode();

                // Set offline layout visibility
                onlineLayout.setVisibility(View.VISIBLE);
                offlineLayout.setVisibility(View.GONE);
            }
        }
        catch (AuthException error)
        {
            String message = "Failed to update internet state.";
            ErrorReporter.report(error, new StringBuilder(message));
        }
    }

    // Refresh process list callback
    @Override
    public final void onRefreshRequired()
    {
        loadData();
    }

    /**
     * Cancels any earlier request, attaches the result observers, then starts a new load. Called
     * from onCreate and on refresh.
     */
    public final void loadData()
    {
        // pendingRequest is static, so a request left by another instance of this activity is
        // cancelled as well.
        if (pendingRequest != null)
        {
            pendingRequest.finish();
            pendingRequest = null;
        }

        // Observe the process list results
        if (!viewModel.processesB.hasObservers())
        {
            ProcessStartedResultObserver observer = new ProcessStartedResultObserver(this, 0);

            viewModel.processesB.observe(this, observer);
        }

        if (!viewModel.processesA.hasObservers())
        {
            ProcessStartedResultObserver observer = new ProcessStartedResultObserver(this, 1);

            viewModel.processesA.observe(this, observer);
        }

        // Use the process instance filters when any are set
        AppSettings appSettings = AppSettings.instance;
        Map<String, String> filters = null;

        // An empty filter map is sent as null, the same as having no filters.
        if (appSettings.procInstFilters != null && appSettings.procInstFilters.size() > 0)
        {
            filters = appSettings.procInstFilters;
        }

        // Start loading the process instances
        new WorkItemTask(0, AppSettings.instance.authSettings.getQualifiedUsername(), null, filters, viewModel.processesCallback, 1).start();

        // Start the loading display
        loader.show(null);
    }

    /**
     * Displays process instances
     * @param items Items to display
     */
    public final void showItems(ProcessInstance[] items)
    {
        int count = 0;
        // A null array and an empty array both lead to the empty view.
        if (items != null) count = items.length;

        // Check if list view adapter is empty
        boolean isEmptyList = (count == 0);

        if (isEmptyList)
        {
            // Clear existing adapter
            SelectableGroupAdapter tempAdapter = (SelectableGroupAdapter) recyclerView.getAdapter();
            if (tempAdapter != null)
            {
                // An attached adapter is expected to still hold a non-null items list.
                tempAdapter.allItems.clear();
                tempAdapter.allItems = null;
            }

            // Configure UI for an empty list
            recyclerView.setAdapter(null);
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        else
        {
            // Configure UI as regular list view
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            // Set list adapter
            SelectableGroupAdapter adapter = new SelectableGroupAdapter(this, items, 0);
            recyclerView.setAdapter(adapter);
        }

        // Refresh the loading display
        loader.hide();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();

        // loader stays null if onCreate did not get as far as creating it.
        if(loader != null)
        {
            loader.hide();
        }
    }
}
