/*
 * Shows watch-list Subscription items in a sorted vertical list, with an empty layout and an
 * offline banner. loadWatchItems shows the loading helper, attaches observers to the TaskViewModel
 * fields taskA and taskB once, and starts a ServiceCallTask for "ProcessInstance" that reports to
 * taskCallback. showWatchItems sorts the array, installs a new WatchListAdapter and hides the
 * loading helper on both paths. Loading runs from onCreate, from every onResume and from
 * onRefreshRequired. onSessionStateChanged switches ApiSession, the app mode and the banner.
 */
package ap.bpm.ui.activity;

import ap.bpm.R;
import androidx.lifecycle.ViewModelStoreOwner;
import app.eform.resources.ServiceCallTask;

import app.task.AuthException;

import app.ui.loading.ActionMenuHelper;

import app.auth.AppSettings;

import app.ui.callbacks.TokenRefreshActivity;
import app.ui.callbacks.ActivityHolder;
import app.ui.callbacks.WatchListObserver;
import app.ui.callbacks.ActivityObserver;

import app.ui.adapter.WatchListAdapter;

import app.support.util.AppUtils;

import app.viewmodel.TaskViewModel;

import app.webview.ActionClickListener;

import api.workflow.Subscription;

import app.task.SortComparator;

import app.eform.resources.ErrorReporter;

import auth2.ApiSession;

import common.MultiRoleDelegate;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.Arrays;

public class WatchListActivity extends TokenRefreshActivity {

    /**
     * Shown at the start of each loadWatchItems and hidden at the end of showWatchItems.
     */
    public ActionMenuHelper loadingHelper;
    public TaskViewModel viewModel;
    public ConstraintLayout headerLayout;
    public SwipeRefreshLayout swipeRefreshLayout;
    public RecyclerView recyclerView;
    public RelativeLayout emptyLayout;
    public ConstraintLayout offlineBanner;
    /**
     * Lets the first onSessionStateChanged call skip the early return.
     */
    public boolean firstRun = true;
    public static final int DEFAULT_VALUE = 0;

    public WatchListActivity() {
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_list);

        viewModel = new MultiRoleDelegate((ViewModelStoreOwner) this).getViewModel(TaskViewModel.class);
        loadingHelper = new ActionMenuHelper(this);

        headerLayout = findViewById(R.id.action_layout);
        swipeRefreshLayout = findViewById(R.id.swipe_container_watchlist);
        emptyLayout = findViewById(R.id.no_watchlist_layout);
        AppCompatTextView knowMoreText = findViewById(R.id.know_more_text);
        recyclerView = findViewById(R.id.recycler_view_watchlist);
        offlineBanner = findViewById(R.id.banner_layout);

        AppCompatTextView headerTitle = findViewById(R.id.header_title);
        headerTitle.setText(getResources().getString(R.string.action_watchlist));

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, 1, false);
        recyclerView.setLayoutManager(layoutManager);

        // The banner starts from the manual-offline setting; onSessionStateChanged may change it
        // later.
        if(AppSettings.instance.manualOffline)
            offlineBanner.setVisibility(View.VISIBLE);
        else
            offlineBanner.setVisibility(View.GONE);

        AppUtils.configureToolbar(this, null);
        headerLayout.setOnClickListener(new ActionClickListener(14, this));
        swipeRefreshLayout.setOnRefreshListener(new ActivityHolder(7, this));

        // taskStatusT gets its observer here rather than in loadWatchItems, and only while it has
        // none.
        if(!viewModel.taskStatusT.hasObservers()) {
            WatchListObserver statusObserver = new WatchListObserver(this, 1);
            viewModel.taskStatusT.observe(this, statusObserver);
        }

        // Android calls onResume right after onCreate on launch, and onResume also calls
        // loadWatchItems, so a fresh launch starts two loads.
        loadWatchItems();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Reloads each time the activity comes back to the foreground, for example when a screen
        // opened on top of it closes.
        loadWatchItems();
    }

    @Override
    public final void onSessionStateChanged(boolean sessionStateChange) {
        // Returns early when ApiSession already matches the flag: true leads to a disabled
        // session, false to an enabled one. The first call always proceeds.
        if (!firstRun && ApiSession.instance.isEnabled() == !sessionStateChange)
            return;

        firstRun = false;

        try {
            // Under manual offline, the session, the mode and the banner are left unchanged.
            if (AppSettings.instance.manualOffline)
                return;

            if (sessionStateChange) {
                ApiSession.getInstance().disable();
                AppSettings.downgradeAppMode();
                refreshTokenNow();

                offlineBanner.setVisibility(View.GONE);
            } else {
                ApiSession.getInstance().enable();
                AppSettings.advanceAppMode();

                offlineBanner.setVisibility(View.VISIBLE);
            }
        } catch (AuthException e) {
            // An AuthException skips the rest of the branch and is reported with a fixed message.
            ErrorReporter.report(e, new StringBuilder("Failed to update internet state."));
        }
    }

    @Override
    public final void onRefreshRequired() {
        // A refresh request reloads the list here, while the other activities in this package
        // leave the method empty.
        loadWatchItems();
    }

    public final void loadWatchItems() {
        // The helper stays visible until showWatchItems hides it.
        loadingHelper.show(null);
        // Observers are attached only while a field has none, so repeated loads from onResume and
        // refresh do not add more.
        if(!viewModel.taskA.hasObservers()) {
            ActivityObserver itemsObserver = new ActivityObserver(this, 4);
            viewModel.taskA.observe(this, itemsObserver);
        }

        if(!viewModel.taskB.hasObservers()) {
            WatchListObserver resultsObserver = new WatchListObserver(this, 0);
            viewModel.taskB.observe(this, resultsObserver);
        }

        // Started after the observers are in place.
        new ServiceCallTask(0, "ProcessInstance", null, null, viewModel.taskCallback).start();
    }

    public final void showWatchItems(Subscription[] items) {
        // Null and zero-length arrays both go to the empty layout.
        if (items != null && items.length > 0) {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            WatchListAdapter adapter = new WatchListAdapter();
            adapter.context = this;
            // The adapter holds the same array that is sorted next, so it sees the sorted order;
            // Arrays.sort also reorders the caller's array in place.
            adapter.items = items;

            if (items.length > 0)
                Arrays.sort(items, new SortComparator(11));

            recyclerView.setAdapter(adapter);
        } else {
            // The previous adapter drops its items before being detached.
            WatchListAdapter adapter = (WatchListAdapter) recyclerView.getAdapter();
            if (adapter != null) {
                adapter.items = null;
            }

            recyclerView.setAdapter(null);
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
        // Runs on both paths and ends the loading state started in loadWatchItems.
        loadingHelper.hide();
    }
}
