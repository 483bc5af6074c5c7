/*
 * Presents two TeamListFragment tabs (my teams, then all teams) in a ViewPager, and a separate
 * RecyclerView for user results. onCreate reads an optional reuseMode extra and passes it to both
 * fragments and later to every DetailAdapter. It then wires the search view and the filter button
 * to callback objects and attaches UserListObserver instances to the HistoryViewModel fields
 * historyErrorString and historyUserItems. showUsers swaps the RecyclerView between a new
 * DetailAdapter and the empty layout. onSessionStateChanged switches ApiSession and the app mode.
 */
package ap.bpm.ui.activity;

import ap.bpm.R;
import androidx.lifecycle.ViewModelStoreOwner;
import app.auth.AppSettings;

import app.task.AuthException;

import auth2.ApiSession;

import app.webview.ActionClickListener;

import app.ui.callbacks.TokenRefreshActivity;
import app.ui.callbacks.UserListFocusListener;
import app.ui.callbacks.UserListObserver;

import app.ui.adapter.DetailAdapter;
import adapters.AppsPagerAdapter;

import app.dialog.TeamListFragment;

import app.viewmodel.HistoryViewModel;

import app.eform.resources.ErrorReporter;

import app.bpm.callbacks.CallbackDispatcher;

import app.ui.callback.MultiCallback;

import api.workflow.RegisteredUser;

import common.MultiRoleDelegate;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public class UserListActivity extends TokenRefreshActivity {

    public static final int DEFAULT_VALUE = 0;
    public ConstraintLayout listContainer;
    public RecyclerView recyclerView;
    public RelativeLayout emptyLayout;
    public AppCompatTextView filterButton;
    public SearchView searchView;
    public ViewPager viewPager;
    public TabLayout tabLayout;

    /**
     * Read once in onCreate; stays 0 when the launching intent has no reuseMode extra.
     */
    public int reuseMode = 0;
    /**
     * Lets the first onSessionStateChanged call skip the early return.
     */
    public boolean firstRun = true;
    public HistoryViewModel viewModel = null;

    public UserListActivity() {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_users);

        // getIntent() and its extras are checked first, because getExtras() returns null for an
        // intent that carries no extras.
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("reuseMode"))
                reuseMode = getIntent().getExtras().getInt("reuseMode");
        }

        viewModel = new MultiRoleDelegate((ViewModelStoreOwner) this).getViewModel(HistoryViewModel.class);

        recyclerView = findViewById(R.id.recycler_view_users);
        listContainer = findViewById(R.id.user_list_container);
        emptyLayout = findViewById(R.id.empty_users_layout);
        filterButton = findViewById(R.id.filter_button);
        searchView = findViewById(R.id.searchView);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager_users);

        filterButton.setContentDescription(getResources().getString(R.string.filter_label));

        tabLayout.setupWithViewPager(viewPager);
        // getColor with a theme argument needs API 23 or later; null means no theme is applied.
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.userListBlue, null));

        // Vertical list in normal, unreversed order for user results.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, 1, false);
        recyclerView.setLayoutManager(layoutManager);

        // Page order fixes tab order: the My teams page is built with 1 and the All teams page
        // with 0, both with the same reuseMode.
        AppsPagerAdapter adapter = new AppsPagerAdapter(getSupportFragmentManager());
        adapter.addPage(new TeamListFragment(1, reuseMode), getResources().getString(R.string.action_my_teams));
        adapter.addPage(new TeamListFragment(0, reuseMode), getResources().getString(R.string.action_all_teams));

        viewPager.setAdapter(adapter);

        // Search close, focus change and query text events go to three separate callback objects,
        // each given this activity.
        searchView.setOnCloseListener(new MultiCallback(19, this));
        searchView.setOnQueryTextFocusChangeListener(new UserListFocusListener(this));
        searchView.setOnQueryTextListener(new CallbackDispatcher(20, this));

        filterButton.setOnClickListener(new ActionClickListener(13, this));

        // Code 0 is for historyErrorString and code 1 for historyUserItems. Each observer is attached only
        // when its d() check is false.
        if (!viewModel.historyErrorString.hasObservers()) {
            UserListObserver usersObserver = new UserListObserver(this, 0);
            viewModel.historyErrorString.observe(this, usersObserver);
        }

        if (!viewModel.historyUserItems.hasObservers()) {
            UserListObserver groupsObserver = new UserListObserver(this, 1);
            viewModel.historyUserItems.observe(this, groupsObserver);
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

    @Override
    public final void onSessionStateChanged(boolean sessionStateChange) {
        // Returns early when ApiSession already matches the flag: with sessionStateChange false
        // and isEnabled() true, true == true holds, so it returns. The first call always proceeds.
        if (!firstRun && ApiSession.instance.isEnabled() == !sessionStateChange)
            return;

        firstRun = false;

        try {
            // Under manual offline the session and the app mode stay unchanged.
            if (AppSettings.instance.manualOffline)
                return;

            if (sessionStateChange) {
                ApiSession.getInstance().disable();
                AppSettings.downgradeAppMode();
                refreshTokenNow();
            } else {
                ApiSession.getInstance().enable();
                AppSettings.advanceAppMode();
            }
        } catch (AuthException e) {
            // An AuthException skips the rest of the branch and is reported with a fixed message.
            ErrorReporter.report(e, new StringBuilder("Failed to update internet state."));
        }

    }

    @Override
    public final void onRefreshRequired() {

    }

    public final void showUsers(RegisteredUser[] users) {
        // Null and zero-length arrays both take the empty branch. Any non-empty array builds a new
        // DetailAdapter with the fixed value 2, no second list and the current reuseMode.
        if (users != null && users.length > 0) {
            // listContainer is hidden in both branches, so it stays hidden once showUsers has run.
            listContainer.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            DetailAdapter adapter = new DetailAdapter(this, 2, users, null, reuseMode);
            recyclerView.setAdapter(adapter);
        } else {
            // The old adapter's categories and items are cleared before it is detached, so it no
            // longer holds the previous results.
            DetailAdapter adapter = (DetailAdapter) recyclerView.getAdapter();
            if (adapter != null) {
                adapter.categories = null;
                adapter.items = null;
            }
            recyclerView.setAdapter(null);

            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            listContainer.setVisibility(View.GONE);
        }
    }
}
