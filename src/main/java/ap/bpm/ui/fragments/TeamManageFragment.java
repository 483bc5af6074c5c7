/*
 * Builds a team management screen for the signed-in user: a header with name, title and initials,
 * a horizontal member list, and counts of delegations that are running or yet to start.
 * onViewCreated finds the views, gets three view models, fills the header from the current user
 * and wires the buttons and swipe refresh before calling loadTeam. loadTeam starts several
 * background tasks, each reporting through a view model callback, and registers one observer per
 * LiveData, telling the observers apart by an int code. bindMembers and bindMatches fill the
 * member list and the delegation counts and hide the progress helper when they finish. closeSheet
 * reruns loadTeam.
 */
package ap.bpm.ui.fragments;

import app.eform.resources.UserDataTask;
import app.eform.resources.WorkflowStatisticsTask;
import app.eform.resources.TaskRequest;

import app.ui.loading.ActionMenuHelper;

import app.auth.AppSettings;
import app.auth.AppSettings2;

import auth2.ApiSession;

import app.ui.callbacks.ActivityHolder;

import app.ui.adapter.CategoryAdapter;

import app.dialog.TeamManageClickListener;
import app.dialog.TeamManageObserver;
import app.dialog.BaseDialogFragment;

import app.support.util.AppUtils;


import app.viewmodel.HistoryViewModel;
import app.viewmodel.AppStateViewModel;
import app.viewmodel.UserProfileViewModel;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ap.bpm.R;
import ap.bpm.ui.utils.CircularImageView;

import api.workflow.RegisteredUser;
import api.workflow.Delegation;

import common.AppContext;
import androidx.appcompat.app.AppCompatActivity;
import common.MultiRoleDelegate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/**
 * All view fields are public and stay null until onViewCreated assigns them; loadTeam, showProfile
 * and the bind methods use them without null checks, so they must run after that.
 */
public class TeamManageFragment extends BaseDialogFragment
{
    public static final int defaultFlag = 0;

    /*  Layouts and header views used often for easy reference  */
    public RelativeLayout headerLayout;
    public CircularImageView avatarView;
    public AppCompatTextView nameLabel;
    public AppCompatTextView teamNameText;
    public AppCompatTextView teamDescText;
    public AppCompatTextView firstStatText;
    public AppCompatTextView secondStatText;
    public AppCompatTextView thirdStatText;

    public AppCompatTextView membersTitle;
    public AppCompatTextView secondaryActionButton;
    public AppCompatTextView listTitle;
    public AppCompatTextView actionButton;
    public AppCompatTextView pastCount;
    public AppCompatTextView upcomingCount;
    public AppCompatTextView emptyMembersLabel;
    public RecyclerView membersList;
    public RelativeLayout pastLayout;
    public RelativeLayout upcomingLayout;
    public ConstraintLayout emptyState;  /*  Shown when delegations are not available */
    public SwipeRefreshLayout refreshLayout;

    public LinearLayoutCompat membersRow;
    public LinearLayoutCompat calendarRow;
    public LinearLayoutCompat infoRow;

    /**
     * The three view models are created in onViewCreated and shared by every later loadTeam call.
     */
    public UserProfileViewModel teamViewModel = null;
    public HistoryViewModel settingsViewModel = null;
    public AppStateViewModel statsViewModel = null;
    public ActionMenuHelper progressHelper = null;

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {

        // The toolbar is set up first, before any view lookup or data load.
        AppUtils.configureToolbar((AppCompatActivity) getActivity(), this);

        headerLayout = view.findViewById(R.id.header_content);
        avatarView = view.findViewById(R.id.small_avatar);
        nameLabel = view.findViewById(R.id.avatar_text);
        teamNameText = view.findViewById(R.id.text_team);
        teamDescText = view.findViewById(R.id.text_reserve);
        firstStatText = view.findViewById(R.id.stat_1);
        secondStatText = view.findViewById(R.id.stat_2);
        thirdStatText = view.findViewById(R.id.stat_3);
        membersTitle = view.findViewById(R.id.text_member_label);
        secondaryActionButton = view.findViewById(R.id.add_btn);
        listTitle = view.findViewById(R.id.delegation_label);
        actionButton = view.findViewById(R.id.delegation_btn);
        pastCount = view.findViewById(R.id.count_past_matches);
        upcomingCount = view.findViewById(R.id.count_upcoming_matches);
        // The card icon is looked up only into a local variable and is not stored or used
        // afterward.
        AppCompatImageView cardIcon = view.findViewById(R.id.card_icon);
        membersList = view.findViewById(R.id.delegate_list);
        emptyMembersLabel = view.findViewById(R.id.text_no_delegate_list);
        refreshLayout = view.findViewById(R.id.swipelayout);
        pastLayout = view.findViewById(R.id.past_field_layout);
        upcomingLayout = view.findViewById(R.id.upcoming_field_layout);
        emptyState = view.findViewById(R.id.no_permission_layout);
        membersRow = view.findViewById(R.id.stat_row_1);
        infoRow = view.findViewById(R.id.stat_row_2);
        calendarRow = view.findViewById(R.id.stat_row_3);

        // Each view model comes from its own MultiRoleDelegate built on this fragment.
        MultiRoleDelegate teamVmProvider = new MultiRoleDelegate(this);
        teamViewModel = (UserProfileViewModel) teamVmProvider.getViewModel(UserProfileViewModel.class);

        MultiRoleDelegate historyVmProvider = new MultiRoleDelegate(this);
        settingsViewModel = (HistoryViewModel) historyVmProvider.getViewModel(HistoryViewModel.class);

        MultiRoleDelegate statsVmProvider = new MultiRoleDelegate(this);
        statsViewModel = (AppStateViewModel) statsVmProvider.getViewModel(AppStateViewModel.class);

        // The current user must already be set on the app context, since its fullName and title
        // are read directly with no null check.
        final RegisteredUser currentUser = AppContext.instance.getCurrentUser();
        String contentDescription = currentUser.fullName + getResources().getString(R.string.avatar_hint_suffix);
        avatarView.setContentDescription(contentDescription);

        teamNameText.setText(currentUser.fullName);
        teamDescText.setText(currentUser.title);

        /* Progress Helper */
        progressHelper = new ActionMenuHelper(getActivity());

        // The header background is replaced only while a screen reader is active; otherwise the
        // layout's own background stays.
        if(AppUtils.isScreenReaderActive(getContext())) {
            headerLayout.setBackground(getResources().getDrawable(
                    R.drawable.horizontal_background, null));
        }

        /* Button actions */
        actionButton.setOnClickListener(new TeamManageClickListener(this, 0));
        // Both click handlers share one listener class, told apart by the second argument, 0 for
        // the delegation button and 1 for the add button.
        secondaryActionButton.setOnClickListener(
                new TeamManageClickListener(this, 1));

        /* Setup other components in our view */
        refreshLayout.setOnRefreshListener(new ActivityHolder(12, this));

        /* Load the team data */
        loadTeam();
    }

    @Override
    public final void closeSheet() {
        loadTeam();
    }

    public final void showProfile() {
        // The avatar image is hidden while the header stays visible, and nameLabel shows initials
        // built from the user's full name.
        avatarView.setVisibility(View.INVISIBLE);
        headerLayout.setVisibility(View.VISIBLE);

        RegisteredUser currentUser = AppContext.instance.getCurrentUser();
        nameLabel.setText(app.util.AppUtils.initialsOfPath(currentUser.fullName));
        progressHelper.hide();
    }

    public final void bindMembers(RegisteredUser[] categories, ArrayList categories2) {
        // The list is shown if the array has entries or the ArrayList exists at all, even when
        // empty; only a null or empty array together with a null ArrayList gives the empty branch.
        boolean resultExists = categories != null && categories.length != 0;
        if (resultExists || categories2 != null) {
            Context context;
            RecyclerView.Adapter adapter;

            membersList.setVisibility(View.VISIBLE);
            emptyMembersLabel.setVisibility(View.GONE);

            // The title count prefers a non-empty ArrayList, then the array length, then 0. For
            // example, a two-item ArrayList with a five-entry array gives "(2)", and an empty
            // ArrayList with a null array gives "(0)".
            if (categories2 != null && categories2.size() > 0) {
                membersTitle.setText(getResources().getString(R.string.action_add_member) + " (" + categories2.size() + ")");
            } else {
                if (categories == null) {
                    membersTitle.setText(getResources().getString(R.string.action_add_member) + " (" + 0 + ")");
                } else {
                    membersTitle.setText(getResources().getString(R.string.action_add_member) + " (" + categories.length + ")");
                }
            }
            context = getContext();
            adapter = new CategoryAdapter();
            ((CategoryAdapter) adapter).mode = 0;
            ((CategoryAdapter) adapter).context = context;
            ((CategoryAdapter) adapter).categories = categories;
            ((CategoryAdapter) adapter).items = categories2;
            // Both colour tables are copied from typed array resources into plain int arrays, with
            // 0 as the colour for any entry that cannot be read; recycle releases each TypedArray
            // after it is copied.
            TypedArray arr = context.getResources().obtainTypedArray(R.array.fill_colors);
            int len = arr.length();
            ((CategoryAdapter) adapter).fillColors = new int[len];
            for (int i = 0; i < len; i++) {
                ((CategoryAdapter) adapter).fillColors[i] = arr.getColor(i, 0);
            }
            arr.recycle();
            arr = context.getResources().obtainTypedArray(R.array.text_colors);
            len = arr.length();
            ((CategoryAdapter) adapter).textColors = new int[len];
            for (int i = 0; i < len; i++) {
                ((CategoryAdapter) adapter).textColors[i] = arr.getColor(i, 0);
            }
            arr.recycle();
            // Mode 1 marks an adapter driven by the non-empty ArrayList; otherwise it stays 0 and
            // the array is used.
            if (categories2 != null && categories2.size() > 0) {
                ((CategoryAdapter) adapter).mode = 1;
            } else {
                ((CategoryAdapter) adapter).mode = 0;
            }
            getActivity();
            // Orientation 0 is LinearLayoutManager's horizontal constant, so members scroll
            // sideways.
            membersList.setLayoutManager(new LinearLayoutManager(getActivity(), 0, false));
            membersList.setAdapter(adapter);
            progressHelper.hide();
        } else {
            /*  Release the list of items from the adapter */
            RecyclerView.Adapter adapter = membersList.getAdapter();
            // The cast assumes the existing adapter is a CategoryAdapter, which bindMembers is the
            // only code here to set.
            if (adapter != null) {
                ((CategoryAdapter) membersList.getAdapter()).categories = null;
            }
            membersList.setAdapter(null);
            membersList.setVisibility(View.GONE);
            emptyMembersLabel.setVisibility(View.VISIBLE);
            // The empty branch sets the count to a fixed "(0)" and hides progress just as the list
            // branch does.
            membersTitle.setText(getResources().getString(R.string.action_add_member) + " (0)");
            progressHelper.hide();
        }
    }

    public final void bindMatches(Delegation[] attendees) {
        // The title counts every entry, including finished ones, while the two counters count only
        // entries that have not yet ended.
        if (attendees != null && attendees.length != 0) {
            listTitle.setText(getResources().getString(R.string.team_manage_list_title) + " (" + attendees.length + ")");
            ArrayList<Delegation> matches = new ArrayList<>(Arrays.asList(attendees));
            ArrayList past = new ArrayList<>();
            ArrayList upcoming = new ArrayList<>();
            for (int i = 0; i < matches.size(); i++) {
                // The current time is read again on each pass. An entry that ended before now is
                // skipped, one starting after now counts as upcoming, and the rest, already
                // started and not yet ended, go in past. For example, one entry that ended
                // yesterday, one starting tomorrow and one running today give a title of "(3)", an
                // upcoming count of 1 and a past count of 1.
                if(matches.get(i).endDate.before(Calendar.getInstance())) {
                    /* The match is already finished */
                    continue;
                }
                if(matches.get(i).startDate.after(Calendar.getInstance())) {
                    /* The match is upcoming */
                    upcoming.add(matches);
                } else {
                    /* The match has started and not yet ended */
                    past.add(matches);
                }
            }
            // A zero count uses its own accessibility string, while a non-zero count is put in
            // front of the general hint string.
            if (past.size() == 0) {
                pastCount.setText("0");
                pastLayout.setContentDescription(getResources().getString(R.string.past_count_hint_zero));
            } else {
                pastCount.setText(past.size()+"");
                pastLayout.setContentDescription(past.size() + getResources().getString(R.string.past_count_hint));
            }
            if (upcoming.size() == 0) {
                upcomingCount.setText("0");
                upcomingLayout.setContentDescription(getResources().getString(R.string.upcoming_count_hint_zero));
            } else {
                upcomingCount.setText(upcoming.size()+"");
                upcomingLayout.setContentDescription(upcoming.size() + getResources().getString(R.string.upcoming_count_hint));
            }
        } else {
            // A null or empty array sets both counters and their hints to their zero forms.
            listTitle.setText(getResources().getString(R.string.team_manage_list_title) + " (0)");
            pastLayout.setContentDescription(getResources().getString(R.string.past_count_hint_zero));
            pastCount.setText("0");
            upcomingLayout.setContentDescription(getResources().getString(R.string.upcoming_count_hint_zero));
            upcomingCount.setText("0");
        }
        progressHelper.hide();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_team_manage,
                container, false);
    }

    /**
     * The header is redrawn first, then each request is started, and its observer is added only if
     * its LiveData has none yet, so repeated calls from closeSheet or a refresh do not stack
     * observers. Observers use the view lifecycle owner, so they are removed when the view is
     * destroyed.
     */
    public final void loadTeam() {
        showProfile();

        // show is called again before each request; the observers and bind methods call hide, and
        // each of them can hide the helper when its own result arrives.
        progressHelper.show(null);
        teamViewModel.loadUserIcon();
        if (!teamViewModel.errorMessage.hasObservers()) {
            TeamManageObserver errorMessageObserver = new TeamManageObserver(
                    this, 0);
            teamViewModel.errorMessage.observe(getViewLifecycleOwner(), errorMessageObserver);
        }
        if (!teamViewModel.iconData.hasObservers()) {
            TeamManageObserver iconObserver = new TeamManageObserver(this, 1);
            teamViewModel.iconData.observe(getViewLifecycleOwner(), iconObserver);
        }
        progressHelper.show(null);
        // The three state codes are passed to the statistics task as given, together with the view
        // model's user key and statistics callback.
        int[] userStates = {1, 2, 3};
        new WorkflowStatisticsTask(2, teamViewModel.userKey,
                userStates, teamViewModel.statisticsListCallback).execute();
        if (!teamViewModel.statusData.hasObservers()) {
            TeamManageObserver statusDataObserver = new TeamManageObserver(this, 4);
            teamViewModel.statusData.observe(getViewLifecycleOwner(), statusDataObserver);
        }
        if (!teamViewModel.statisticsData.hasObservers()) {
            TeamManageObserver statisticsDataObserver = new TeamManageObserver(
                    this, 5);
            teamViewModel.statisticsData.observe(getViewLifecycleOwner(), statisticsDataObserver);
        }
        progressHelper.show(null);
        new UserDataTask(3, settingsViewModel.getApplication(), null, 1,
                settingsViewModel.historyCallbackB).execute();

        if (!settingsViewModel.historyDeleteError.hasObservers()) {
            TeamManageObserver historyGObserver = new TeamManageObserver(
                    this, 6);
            settingsViewModel.historyDeleteError.observe(getViewLifecycleOwner(), historyGObserver);
        }
        if (!settingsViewModel.historyDeleteFlag.hasObservers()) {
            TeamManageObserver historyHObserver = new TeamManageObserver(
                    this, 7);
            settingsViewModel.historyDeleteFlag.observe(getViewLifecycleOwner(), historyHObserver);
        }

        // Delegations are loaded only when enabled and supported
        AppSettings settings = AppSettings.instance;
        // Delegations load only when the setting is on and either the compatibility mode ordinal
        // is above 3 or the API session reports itself enabled. Otherwise the empty state replaces
        // the past counter and the delegation button is unhooked and hidden.
        if (AppSettings2.current.showDelegations) {
            if (settings.compatibilityMode.ordinal() > 3 || ApiSession.instance.isEnabled()) {
                progressHelper.show(null);
                String accountId = AppContext.instance.getCurrentUser().getDisplayName();
                new TaskRequest(5, null, accountId, null, false,
                        statsViewModel.altActionCallback).execute();
                if (!statsViewModel.errorMessages.hasObservers()) {
                    TeamManageObserver errorMessagesObserver = new TeamManageObserver(
                            this, 2);
                    statsViewModel.errorMessages.observe(getViewLifecycleOwner(), errorMessagesObserver);
                }
                if (!statsViewModel.actionResults.hasObservers()) {
                    TeamManageObserver actionResultsObserver = new TeamManageObserver(
                            this, 3);
                    statsViewModel.actionResults.observe(getViewLifecycleOwner(), actionResultsObserver);
                }
                // The early return keeps the empty state hidden and the past counter shown when
                // delegations are loading.
                emptyState.setVisibility(View.GONE);
                pastLayout.setVisibility(View.VISIBLE);
                return;
            }
            // The helper is hidden only when the setting is on but not supported; with the setting
            // off, the method skips this and goes straight to the empty state.
            progressHelper.hide();
        }
        emptyState.setVisibility(View.VISIBLE);
        pastLayout.setVisibility(View.GONE);
        actionButton.setOnClickListener(null);// clear the listener
        actionButton.setVisibility(View.GONE);
    }
}
