/*
 * Shows the user's delegations in a single-column list with pull-to-refresh, an on/off switch, an
 * offline banner and an empty state. onCreate binds the views, reads "source" and the switch state
 * from FormatSettings, attaches the listeners and calls loadDelegations. loadDelegations shows the
 * loader, builds a TaskRequest in one of two ways depending on source, and registers
 * DelegationsObserver instances on the shared AppStateViewModel. showDelegations renders a
 * delegation array or the empty state and stops both progress indicators. onRefreshRequired and a
 * result with request code 2009 both trigger a reload.
 */
package ap.bpm.ui.activity;

import ap.bpm.R;

import app.eform.resources.TaskRequest;
import app.eform.resources.ErrorReporter;

import app.task.AuthException;

import app.ui.loading.ActionMenuHelper;

import app.auth.FormatSettings;
import app.auth.AppSettings;

import app.ui.callbacks.TokenRefreshActivity;
import app.ui.callbacks.DelegationsObserver;
import app.ui.callbacks.ActivityHolder;
import app.ui.callbacks.DelegationsClickListener;
import app.ui.callbacks.ActivityUpdateObserver;

import app.support.util.AppUtils;

import app.viewmodel.AppStateViewModel;
import app.viewmodel.ActionCallback;

import app.ui.adapter.ProcessListAdapter;

import api.workflow.Delegation;

import common.MultiRoleDelegate;

import auth2.ApiSession;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.HashSet;

public class DelegationsActivity extends TokenRefreshActivity {
    /**
     * Obtained through MultiRoleDelegate in onCreate and shared by the request callbacks and every
     * observer this activity registers.
     */
    public AppStateViewModel delegationsViewModel;
    public ActionMenuHelper loadingHelper = null;
    public SwipeRefreshLayout refreshLayout = null;
    public Switch delegationSwitch = null;
    public RecyclerView delegationsList = null;
    public ConstraintLayout emptyStateLayout = null;
    public AppCompatTextView emptyStateText = null;
    public ConstraintLayout offlineBanner = null;
    public RelativeLayout pendingLayout = null;
    public RelativeLayout switchContainer = null;
    public ConstraintLayout manualConfigButton;
    /**
     * A value of 1 selects the first request form in loadDelegations; any other value, including
     * this default, selects the second.
     */
    public int source = 0;
    /**
     * Starts true so the first session-state call always runs its body and sets the banner.
     */
    public boolean sessionStateLocked = true;
    public static final int DEFAULT_SOURCE = 0;

    @Override
    public final void onCreate(Bundle instanceSaveState) {
        super.onCreate(instanceSaveState);
        setContentView(R.layout.enterprise_activity_delegation);
        AppUtils.configureToolbar(this, null);
        
        loadingHelper = new ActionMenuHelper(this);
        MultiRoleDelegate viewModelDelegate = new MultiRoleDelegate((ViewModelStoreOwner) this);
        delegationsViewModel = (AppStateViewModel) viewModelDelegate.getViewModel(AppStateViewModel.class);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.delegation_list_refresh_layout);
        delegationsList = (RecyclerView) findViewById(R.id.delegation_recycler_view);
        emptyStateLayout = (ConstraintLayout) findViewById(R.id.delegation_empty_state);
        emptyStateText = (AppCompatTextView) findViewById(R.id.delegation_empty_subtext);
        delegationSwitch = (Switch) findViewById(R.id.delegation_option_switch);
        offlineBanner = (ConstraintLayout) findViewById(R.id.offline_heading);
        pendingLayout = (RelativeLayout) findViewById(R.id.delegation_pending_layout);
        switchContainer = (RelativeLayout) findViewById(R.id.delegation_option_switch_container);
        AppCompatTextView headerText = (AppCompatTextView) findViewById(2131362947);
        AppCompatTextView appTitle = (AppCompatTextView) findViewById(R.id.app_title);
        appTitle.setText(getResources().getString(R.string.delegation_title));

        // Recycler view will always have only one column
        LinearLayoutManager lLayout = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        delegationsList.setLayoutManager(lLayout);

        Bundle bundleExtras = getIntent().getExtras();
        if(bundleExtras != null){
            // getInt returns 0 when "source" is absent, so any extras bundle without it selects
            // the second request form.
            source = bundleExtras.getInt("source");
        }

        FormatSettings formatSettings = FormatSettings.getInstance();

        // The switch starts from FormatSettings.flag, and the container's accessibility text names
        // the action a tap would take: the disable text when checked, the enable text when not.
        delegationSwitch.setChecked(formatSettings.flag);
        if(delegationSwitch.isChecked()) {
            switchContainer.setContentDescription(getResources().getString(R.string.disable_switch));
        } else {
            switchContainer.setContentDescription(getResources().getString(R.string.enable_switch));
        }

        // The banner reflects manual offline mode at start; onSessionStateChanged changes it
        // later.
        if(AppSettings.instance.manualOffline) {
            offlineBanner.setVisibility(View.VISIBLE);
        } else {
            offlineBanner.setVisibility(View.GONE);
        }

        manualConfigButton = (ConstraintLayout)findViewById(R.id.manualSettingsButton);

        // Set on refresh listener to swipe view
        refreshLayout.setOnRefreshListener(new ActivityHolder(0, this));

        //Set click listeners
        switchContainer.setOnClickListener(new DelegationsClickListener(this, 0));
        pendingLayout.setOnClickListener(new DelegationsClickListener(this, 1));
        manualConfigButton.setOnClickListener(new DelegationsClickListener(this, 2));

        loadDelegations();

        // Registered only when no observer exists, so a recreated activity does not add a second
        // observer.
        if(!delegationsViewModel.statusResult.hasObservers()) {
            ActivityUpdateObserver observer = new ActivityUpdateObserver(this, 0);
            delegationsViewModel.statusResult.observe(this, observer);
        }
    }

    @Override
    public final void onSessionStateChanged(boolean isOnline) {
        // The first call always runs; later calls run only when the reported state differs from
        // the shared session.
        if(sessionStateLocked || ApiSession.instance.isOnline() != isOnline) {
            sessionStateLocked = false;

            try {
                // Returning here leaves the banner as onCreate set it, so manual offline mode
                // keeps it visible.
                if(AppSettings.instance.manualOffline) {
                    // When manually in offline mode, the session state is locked to "offline"
                    return;
                }

                if(isOnline) {
                    ApiSession.getInstance().disable();
                    AppSettings.downgradeAppMode();
                    refreshTokenNow();

                    // Online hides the banner and offline shows it, in both cases after the
                    // session and app mode have changed.
                    offlineBanner.setVisibility(View.GONE);

                } else {
                    ApiSession.getInstance().enable();
                    AppSettings.advanceAppMode();

                    offlineBanner.setVisibility(View.VISIBLE);
                }

            } catch (AuthException e) {
                ErrorReporter.report(e, new StringBuilder("Failed to update internet state."));
            }
        }
    }

    @Override
    public final void onRefreshRequired() {
        // A refresh request reloads the list with the same source-dependent request as onCreate.
        loadDelegations();
    }

    public final void loadDelegations() {
        // Both branches show the loader and send the qualified username and switch flag; they
        // differ in the callback (itemCallback or altItemCallback) and in the observer codes (2
        // and 3, or 0 and 1).
        if(source == 1) {
            loadingHelper.show(null);
            AppSettings appSettings = AppSettings.instance;
            FormatSettings formatSettings = FormatSettings.getInstance();
            String userId = appSettings.authSettings.getQualifiedUsername();
            boolean enabled = formatSettings.flag;
            ActionCallback callback = delegationsViewModel.itemCallback;
            new TaskRequest(5, null, userId, null, enabled, callback).execute();

            // Both branches watch the same two live data fields and add observers only when none
            // exist, so whichever branch runs first fixes the observer codes for this view model.
            if(!delegationsViewModel.errorMessages.hasObservers()) {
                DelegationsObserver observer = new DelegationsObserver(this, 2);
                delegationsViewModel.errorMessages.observe(this, observer);
            }

            if (!delegationsViewModel.actionResults.hasObservers()) {
                DelegationsObserver observer = new DelegationsObserver(this, 3);
                delegationsViewModel.actionResults.observe(this, observer);
            }
        }
        else {
            loadingHelper.show(null);
            AppSettings appSettings = AppSettings.instance;
            FormatSettings formatSettings = FormatSettings.getInstance();
            String userId = appSettings.authSettings.getQualifiedUsername();
            boolean enabled = formatSettings.flag;
            ActionCallback callback = delegationsViewModel.altItemCallback;
            // The request is filled field by field; argument is written twice and ends as the user
            // id, and callback and listener receive the same object.
            TaskRequest request = new TaskRequest();
            request.query = null;
            request.argument = null;
            request.key = "";
            request.manager = "";
            request.callback = callback;
            request.listener = callback;
            request.argument = userId;
            request.active = enabled;
            request.mode = 0;
            request.execute();

            if (!delegationsViewModel.errorMessages.hasObservers()) {
                DelegationsObserver observer = new DelegationsObserver(this, 0);
                delegationsViewModel.errorMessages.observe(this, observer);
            }

            if (!delegationsViewModel.actionResults.hasObservers()) {
                DelegationsObserver observer = new DelegationsObserver(this, 1);
                delegationsViewModel.actionResults.observe(this, observer);
            }
        }
    }

    public final void showDelegations(Delegation[] delegations) {

        // Null and empty arrays are treated alike: the old adapter's items are cleared, the
        // adapter is detached, the list is hidden and the empty message is shown.
        if (delegations == null || delegations.length == 0) {
            ProcessListAdapter adapter = (ProcessListAdapter) delegationsList.getAdapter();
            if(adapter != null) {
                adapter.items = null;
            }

            delegationsList.setAdapter(null);
            delegationsList.setVisibility(View.GONE);
            emptyStateLayout.setVisibility(View.VISIBLE);
            emptyStateText.setText(getResources().getString(R.string.no_delegations));
        }
        else {
            emptyStateLayout.setVisibility(View.GONE);
            delegationsList.setVisibility(View.VISIBLE);

            // A fresh adapter is built on every call, so each load replaces the previous list.
            ProcessListAdapter adapter = new ProcessListAdapter();
            new HashSet<>();
            adapter.statusText = "";
            adapter.items = delegations;
            adapter.context = this;

            // Load the color palettes used by the list items
            TypedArray primaryColorArray = getResources().obtainTypedArray(2130903047);
            // Each palette is copied into an int array of the same length, with 0 as the fallback
            // for entries that hold no colour.
            int primaryCount = primaryColorArray.length();
            adapter.backgroundColors = new int[primaryCount];
            for (int i = 0; i < primaryCount; i++) {
                adapter.backgroundColors[i] = primaryColorArray.getColor(i, 0);
            }
            // The TypedArray is recycled after copying, as Android requires once its values are
            // read.
            primaryColorArray.recycle();

            // The second palette fills the text colours by the same copy-then-recycle steps.
            TypedArray secondaryColorArray = getResources().obtainTypedArray(2130903048);
            int secondaryCount = secondaryColorArray.length();
            adapter.textColors = new int[secondaryCount];
            for (int i = 0; i < secondaryCount; i++) {
                adapter.textColors[i] = secondaryColorArray.getColor(i, 0);
            }
            secondaryColorArray.recycle();

            delegationsList.setAdapter(adapter);
        }

        // Stop refreshing
        refreshLayout.setRefreshing(false);

        // Both the empty and the filled path reach here, so the swipe spinner and loader stop
        // whatever the result.
        loadingHelper.hide();
    }

    //
    // Event handlers
    //

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2009 with data reloads only when extras are present; data without extras
        // does nothing, and other codes or null data go to the superclass.
        if(data != null && requestCode == 2009) {
            Bundle extras = data.getExtras();
            if(extras != null) {
                loadDelegations();
            }
        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
}
