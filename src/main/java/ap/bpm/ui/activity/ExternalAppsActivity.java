/*
 * Lists external application links in a RecyclerView. onCreate sets up the views and the offline
 * banner and then calls loadApps. loadApps attaches error and data observers to the ListViewModel
 * once, starts an ExternalAppsTask that reports to the view model's refresher, and shows the
 * loader. Results come back through those observers, and showApps fills or empties the list and
 * ends both the swipe spinner and the loader. Session-state callbacks switch the API session, the
 * app mode and the banner unless manual offline is set.
 */
package ap.bpm.ui.activity;

import ap.bpm.R;

import app.task.SortComparator;

import api.workflow.LinkInfo;

import app.auth.AppSettings;

import app.bpm.callbacks.CallbackDispatcher;

import app.eform.resources.ErrorReporter;
import app.eform.resources.ExternalAppsTask;

import app.support.util.AppUtils;

import app.task.AuthException;

import app.ui.adapter.LinkListAdapter;

import callbacks.ActivityDataObserver;
import app.ui.callbacks.ActivityHolder;
import app.ui.callbacks.ActivityUpdateObserver;
import app.ui.callbacks.TokenRefreshActivity;

import app.viewmodel.ListViewModel;

import app.webview.ActionClickListener;

import app.ui.loading.ActionMenuHelper;

import auth2.ApiSession;

import common.MultiRoleDelegate;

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

import java.util.Arrays;

/**
 * View to list external applications.
 * Allows using refresh layout for action.
 */
public class ExternalAppsActivity extends TokenRefreshActivity {
    public static final int DEFAULT_CODE = 0;

    public ListViewModel viewModel;
    public RecyclerView recyclerView;
    public RelativeLayout emptyView;
    public ConstraintLayout retryButton;
    public ConstraintLayout offlineLayout;
    public AppCompatTextView emptyText;
    public ActionMenuHelper loader = null;
    /**
     * showApps stops its spinner each time a result arrives.
     */
    public SwipeRefreshLayout refreshLayout;

    /**
     * Lets the first session-state callback through whatever the current session state is.
     */
    public boolean firstStateUpdate = true;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2131558433);
        AppUtils.configureToolbar(this, null);

        //Setup loading progress control and viewModel
        loader = new ActionMenuHelper(this);
        viewModel = (ListViewModel) new MultiRoleDelegate((ViewModelStoreOwner) this).getViewModel(ListViewModel.class);

        //Initiate views
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.appLoading);
        recyclerView = (RecyclerView) findViewById(R.id.appList);
        emptyView = (RelativeLayout) findViewById(R.id.erroremptyView);
        emptyText = (AppCompatTextView) findViewById(R.id.errorlabelText);
        offlineLayout = (ConstraintLayout) findViewById(R.id.network_anchor);
        // The retry control is looked up by the backButton id.
        retryButton = (ConstraintLayout) findViewById(R.id.backButton);

        // A vertical list, not reversed, so items show in the order showApps sorts them.
        LinearLayoutManager appLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(appLayoutManager);

        //Update title
        AppCompatTextView appPageTitle = (AppCompatTextView)findViewById(R.id.listPageTitle);
        appPageTitle.setText(getResources().getString(2131952174));

        //Show offline view when manual offline is set
        if(AppSettings.instance.manualOffline) {
            offlineLayout.setVisibility(View.VISIBLE);
        }
        else {
            offlineLayout.setVisibility(View.GONE);
        }

        //Refresh and button listeners
        refreshLayout.setOnRefreshListener(new ActivityHolder(1, this));
        retryButton.setOnClickListener(new ActionClickListener(3, this));

        //Load external apps
        loadApps();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onRefreshRequired() {
    }

    @Override
    public final void onSessionStateChanged(boolean sessionDisconnected) {
        // Runs on the first call or when the enabled state equals sessionDisconnected; for
        // example, enabled and disconnected gives true == true and disables the session.
        if (firstStateUpdate || ApiSession.instance.isEnabled() == sessionDisconnected) {
            firstStateUpdate = false;
            try {
                AppSettings appSettings = AppSettings.instance;
                // The flag is already cleared, so a manual-offline return still uses up the first
                // pass.
                if(appSettings.manualOffline) {
                    //Ignore session state change if manual offline is set
                    return;
                }

                if (sessionDisconnected) {
                    ApiSession.getInstance().disable();
                    AppSettings.downgradeAppMode();
                    refreshTokenNow();
                    offlineLayout.setVisibility(View.GONE);
                } else {
                    ApiSession.getInstance().enable();
                    AppSettings.advanceAppMode();
                    offlineLayout.setVisibility(View.VISIBLE);
                }
            } catch (AuthException ex) {
                // On an AuthException the failure is reported and the banner keeps its current
                // state.
                ErrorReporter.report(ex, new StringBuilder("Failed to update internet state."));
            }
        }
    }

    /**
     * Start the loading/loaded observer and invoke app load request.
     */
    public final void loadApps() {
        //Only observe once
        if (!viewModel.loadErrors.hasObservers()) {
            ActivityDataObserver errorObserver = new ActivityDataObserver(this, 1);
            viewModel.loadErrors.observe(this, errorObserver);
        }
        //Only observe once
        if (!viewModel.loadedData.hasObservers()) {
            ActivityUpdateObserver loadedObserver = new ActivityUpdateObserver(this, 1);
            viewModel.loadedData.observe(this, loadedObserver);
        }

        //Launch task to load data and update viewModel results
        CallbackDispatcher callback = viewModel.refresher;
        // The same dispatcher is set as both listener and callback, so every task outcome goes
        // through the view model's refresher.
        ExternalAppsTask task = new ExternalAppsTask();
        task.listener = callback;
        task.callback = callback;
        task.start();

        // Shown after the task starts; showApps hides it when results arrive.
        loader.show(null);
    }

    /**
     * Populate recycler view with the external apps to show.
     */
    public final void showApps(LinkInfo[] apps) {
        // A null or empty array clears the old adapter's items, detaches it and shows the empty
        // text instead of the list.
        if (apps == null || apps.length == 0) {
            LinkListAdapter adapter = (LinkListAdapter) recyclerView.getAdapter();

            if (adapter != null)
                adapter.items = null;
            recyclerView.setAdapter(null);
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyText.setText(getResources().getString(2131951799));
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            LinkListAdapter adapter = new LinkListAdapter();
            adapter.items = apps;
            adapter.context = this;
            // Sorted in place after being assigned to the adapter. Because the adapter holds the
            // same array, it shows the sorted order, and the caller's array is reordered too.
            Arrays.sort(apps, new SortComparator(7));
            recyclerView.setAdapter(adapter);
        }

        // Runs for both outcomes, so neither the pull-to-refresh spinner nor the loader stays
        // visible.
        refreshLayout.setRefreshing(false);
        loader.hide();
    }
}
