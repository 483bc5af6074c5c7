package ap.bpm.ui.activity;

import app.eform.resources.RemoteFetchTask;

import app.task.AuthException;

import app.auth.AppSettings;

import app.ui.callbacks.ActivityObserver;
import app.ui.callbacks.TokenRefreshActivity;

import app.viewmodel.SessionViewModel;

import auth2.ApiSession;

import app.eform.resources.ErrorReporter;

import app.ui.loading.ActionMenuHelper;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.ViewModelStoreOwner;

import ap.bpm.R;
import ap.bpm.ui.processviewer.ProcessViewer;

import common.ActivityClickListener;
import common.MultiRoleDelegate;

/**
 * Displays the selected process instance
 */
public class ProcessViewerActivity extends TokenRefreshActivity
{
    // Process viewer control view
    public ProcessViewer processViewer;

    // Loading helper
    public ActionMenuHelper loader = null;

    // Layout inflater
    public LayoutInflater inflater = null;

    // Current activity session view model
    public SessionViewModel viewModel = null;

    // Current target process instance id
    public String procInstId;

    // Current target process instance name
    public String procInstName;

    // Current target process definition id
    public String procDefId;

    // Content layout view
    public RelativeLayout contentLayout;

    // Close button view
    public AppCompatTextView closeButton;

    // Default process viewer parameter
    public static final int defaultType = 0;

    // Set until the first session state update
    public boolean stateKnown = true;

    /**
     * Reads the instance id, name and definition id from the intent, shows the name as the title
     * and starts loading the definition.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        int layoutId = R.layout.activity_plan_viewer;
        setContentView(layoutId);

        // Get the loading helper
        loader = new ActionMenuHelper(this);

        // Get the view model instance
        viewModel = (SessionViewModel) new MultiRoleDelegate((ViewModelStoreOwner) this).getViewModel(SessionViewModel.class);

        // Get the content layout
        contentLayout = findViewById(R.id.contentLayout);

        // Get the toolbar title view
        AppCompatTextView toolbarTitleView = findViewById(R.id.viewerTitle);

        // Get the close button view
        closeButton = findViewById(R.id.toolbarButton);

        // Get the process viewer layout
        processViewer = findViewById(R.id.processViewer);

        // Get parameters
        Bundle options = getIntent().getExtras();

        // The starting intent must carry extras, otherwise getExtras returns null and this line
        // throws. Keys are case sensitive, and any missing key yields null.
        procInstId = options.getString("ProcInstID");
        procInstName = options.getString("ProcInstName");
        procDefId = options.getString("procDefId");

        // Set the activity properties
        toolbarTitleView.setText(procInstName);

        inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Add event handlers
        closeButton.setOnClickListener(new ActivityClickListener(6, this));

        // Start the loading display
        loader.show("");

        // Load the process definition
        viewModel.sessionToken = procInstId;
        // The instance id is stored on the view model before the fetch that reports to its
        // loginCallback starts.
        new RemoteFetchTask(0, viewModel.loginCallback, procDefId).start();

        // The sessionState observer is attached only while that stream has none.
        if (!viewModel.sessionState.hasObservers())
        {
            ActivityObserver observer = new ActivityObserver(this, 3);
            viewModel.sessionState.observe(this, observer);
        }
    }

    // Handle app mode change
    @Override
    public final void onSessionStateChanged(boolean isOnline)
    {
        // After the first update, skip unless the session flag equals the new state
        if (!stateKnown && ApiSession.instance.isEnabled() == !isOnline) return;

        // Mark current session flag
        stateKnown = false;

        // stateKnown is cleared before the manual offline check, so an early return still counts
        // as the first update. This screen has no banner, so only the session and the app mode
        // change.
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
                // If refreshing the token throws AuthException, the error is only reported.
                AppSettings.downgradeAppMode();

                // Check for token expiry
                refreshTokenNow();
            }
            else
            {
                // Update the session and app mode
                ApiSession.getInstance().enable();
                AppSettings.advanceAppMode();
            }
        }
        catch (AuthException error)
        {
            String message = "Failed to update internet state.";
            ErrorReporter.report(error, new StringBuilder(message));
        }
    }

    // App token error callback
    @Override
    public final void onRefreshRequired()
    {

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
        if (loader != null)
        {
            loader.hide();
        }
    }
}
