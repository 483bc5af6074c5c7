/*
 * Shows workgroups and their members in a vertical list, and an empty layout when there is nothing
 * to list. onCreate binds the views and sets the offline banner from the manual-offline setting,
 * then calls loadMembers. loadMembers starts two UserDataTask jobs and calls observeViewModel,
 * which attaches TeamMembersObserver instances to the HistoryViewModel fields historyErrorTitle
 * and historyFlag. showMembers builds a new TeamMembershipAdapter from workgroup and member data
 * and installs it in the RecyclerView. onSessionStateChanged switches ApiSession, the app mode and
 * the banner, and onActivityResult reloads when a returned intent carries a needsRefresh extra.
 */
package ap.bpm.ui.activity;

import ap.bpm.R;
import androidx.lifecycle.ViewModelStoreOwner;
import app.eform.resources.UserDataTask;

import app.task.AuthException;

import app.ui.loading.ActionMenuHelper;

import app.auth.AppSettings;

import app.ui.callbacks.TeamMembersObserver;
import app.ui.callbacks.TokenRefreshActivity;
import app.ui.callbacks.ActivityHolder;

import app.ui.adapter.TeamMembershipAdapter;

import app.support.util.AppUtils;

import app.viewmodel.HistoryViewModel;

import auth2.ApiSession;

import app.eform.resources.ErrorReporter;

import app.webview.ActionClickListener;

import api.workflow.RegisteredUser;

import app.offline.db.TeamMemberInfo;

import common.MultiRoleDelegate;
import common.AppContext;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Surfaces the list of "workgroups" for a user. And their respective membership.
 */

public class TeamMembersActivity extends TokenRefreshActivity {

    public static final int DEFAULT_VALUE = 0;
    public RecyclerView recyclerView;
    public RelativeLayout emptyLayout;
    public SwipeRefreshLayout swipeRefreshLayout;
    public ConstraintLayout actionLayout, offlineBanner;

    /**
     * Obtained in onCreate through MultiRoleDelegate; loadMembers hands its callbacks to the
     * tasks, and observeViewModel watches its fields.
     */
    public HistoryViewModel viewModel = null;
    public ActionMenuHelper progressHelper = null;
    /**
     * Still true on the first onSessionStateChanged call, so that call skips the early return and
     * applies its state even when ApiSession already matches.
     */
    public boolean firstRun = true;

    public TeamMembersActivity() {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_members);

        AppUtils.configureToolbar(this, null);

        swipeRefreshLayout = findViewById(R.id.swipe_container_members);
        recyclerView = findViewById(R.id.recycler_view_members);
        actionLayout = findViewById(R.id.action_layout);
        emptyLayout = findViewById(R.id.no_members_layout);
        offlineBanner = findViewById(R.id.banner_layout);
        progressHelper = new ActionMenuHelper(this);

        viewModel = new MultiRoleDelegate((ViewModelStoreOwner) this).getViewModel(HistoryViewModel.class);

        // The banner starts from the manual-offline setting; onSessionStateChanged may change it
        // later.
        if(AppSettings.instance.manualOffline)
            offlineBanner.setVisibility(View.VISIBLE);
        else
            offlineBanner.setVisibility(View.GONE);

        AppCompatTextView headerLabel = findViewById(R.id.header_title);
        headerLabel.setText(getResources().getString(R.string.action_workgroups));
        swipeRefreshLayout.setOnRefreshListener(new ActivityHolder(6, this));
        actionLayout.setOnClickListener(new ActionClickListener(12, this));

        // Loading starts only after every view field and progressHelper are assigned, because
        // observeViewModel and showMembers use them.
        loadMembers();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onSessionStateChanged(boolean sessionStateChange) {
        // Returns early when ApiSession is already in the state this flag leads to: true leads to
        // a disabled session, false to an enabled one. For example, on a later call with
        // sessionStateChange true and isEnabled() false, false == false holds, so nothing is
        // repeated.
        if (!firstRun && ApiSession.instance.isEnabled() == !sessionStateChange)
            return;

        // Cleared before the manual-offline check, so a call that stops at that check still ends
        // the first-run pass.
        firstRun = false;

        try {
            // Under manual offline the session, the app mode and the banner are all left as they
            // are.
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
            // If a step above throws AuthException, the rest of that branch is skipped and the
            // error is reported with a fixed message.
            ErrorReporter.report(e, new StringBuilder("Failed to update internet state."));
        }
    }

    @Override
    public final void onRefreshRequired() {

    }

    /**
     * Attaches an observer with code 0 to historyErrorTitle and one with code 1 to historyFlag. Each is
     * attached only when its d() check is false.
     */
    public final void observeViewModel() {
        // Each field is observed only while it has no observers, so repeated calls such as the two
        // in loadMembers do not stack observers. The progress helper is hidden only when an
        // observer is newly attached.
        if (!viewModel.historyErrorTitle.hasObservers()) {
            progressHelper.hide();

            TeamMembersObserver workgroupsObserver = new TeamMembersObserver(this, DEFAULT_VALUE);
            viewModel.historyErrorTitle.observe(this, workgroupsObserver);
        }

        if (!viewModel.historyFlag.hasObservers()) {
            progressHelper.hide();

            TeamMembersObserver membersObserver = new TeamMembersObserver(this, 1);
            viewModel.historyFlag.observe(this, membersObserver);
        }
    }

    /**
     * && binds tighter than ||, so the list branch runs when there is at least one workgroup or
     * when teamMembers is non-null. Example: workgroups null and teamMembers an empty list gives
     * false || true, so the list is shown with an empty membership map.
     */
    public final void showMembers(RegisteredUser[] workgroups, ArrayList<TeamMemberInfo> teamMembers) {
        if (workgroups != null && workgroups.length > 0 || teamMembers != null) {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            // Orientation 1 is LinearLayoutManager.VERTICAL; false keeps items in normal,
            // unreversed order.
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, 1, false);
            recyclerView.setLayoutManager(layoutManager);

            // A new adapter is built on every call, so state held by the previous adapter is
            // dropped; its viewModel stays null.
            TeamMembershipAdapter membersAdapter = new TeamMembershipAdapter();
            membersAdapter.membershipMap = new HashMap<>();
            membersAdapter.viewModel = null;
            membersAdapter.teams = workgroups;
            membersAdapter.context = this;

            // keep only the first entry for each member id
            if (teamMembers != null) {
                for (TeamMemberInfo member : teamMembers) {
                    // The map is keyed by userName. For records A then B that share a userName, A
                    // is stored and B is skipped.
                    if (!membersAdapter.membershipMap.containsKey(member.userName)) {
                        membersAdapter.membershipMap.put(member.userName, member);
                    }
                }
            }

            // Each entry is copied from the typed-array resource into a plain int array; an entry
            // that does not resolve to a colour becomes 0 through the default.
            TypedArray badgeColors = getResources().obtainTypedArray(R.array.teamBadgeColors);
            int length = badgeColors.length();
            membersAdapter.colors = new int[length];
            for (int i = 0; i < length; ++i) {
                membersAdapter.colors[i] = badgeColors.getColor(i, DEFAULT_VALUE);
            }
            // recycle() hands the TypedArray back to the framework, so it must not be read after
            // this line.
            badgeColors.recycle();

            // Text colours are read the same way; each array takes its length from its own
            // resource.
            TypedArray badgeTextColors = getResources().obtainTypedArray(R.array.teamBadgeTextColors);
            int textLength = badgeTextColors.length();
            membersAdapter.textColors = new int[textLength];
            for (int i = 0; i < textLength; ++i) {
                membersAdapter.textColors[i] = badgeTextColors.getColor(i, DEFAULT_VALUE);
            }
            badgeTextColors.recycle();

            recyclerView.setAdapter(membersAdapter);

            // Stops the swipe spinner and hides the progress helper once the new adapter is in
            // place.
            swipeRefreshLayout.setRefreshing(false);
            progressHelper.hide();
        } else {
            // Clears the old adapter's teams before detaching it, then switches to the empty
            // layout.
            TeamMembershipAdapter adapter = (TeamMembershipAdapter) recyclerView.getAdapter();
            if (adapter != null)
                adapter.teams = null;
            recyclerView.setAdapter(null);

            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);

            swipeRefreshLayout.setRefreshing(false);
        }
    }

    public final void loadMembers() {
        HistoryViewModel model = viewModel;
        AppContext session = AppContext.instance;
        // The current user's display name fills both string arguments, and the result goes to the
        // view model's userCallbackC.
        new UserDataTask(1, "", session.getCurrentUser().getDisplayName(), session.getCurrentUser().getDisplayName(), model.userCallbackC).start();

        // Attaches an observer only to a field that still has none, and is called again after the
        // second task starts.
        observeViewModel();

        // This task gets the application object instead of names and reports to historyCallbackB.
        new UserDataTask(3, viewModel.getApplication(), null, 1, viewModel.historyCallbackB).start();

        observeViewModel();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only the presence of the needsRefresh key matters; its value is never read. A null
        // intent, or one without extras, leaves the list as it is.
        if (intent != null && intent.getExtras() != null) {
            if (intent.hasExtra("needsRefresh")) {
                loadMembers();
            }
        }
    }
}
