/*
 * Shows the profile screen of one user in one of two modes read from the intent. Mode 0 takes a
 * RegisteredUser parcel; any other mode takes a followed user's full name, title and user name and
 * marks that user as followed. onCreate binds the views, obtains three view models and fills the
 * header and follow switch from those values. It then launches two WorkflowStatisticsTask requests
 * and one TaskRequest, whose results go to view model callbacks, and registers observers on the
 * view models' LiveData fields. showTeamMembers fills or empties the project list and hides the
 * loading indicator. onSessionStateChanged follows the same connectivity rules as the task list
 * screen and also changes the offline banner.
 */
package ap.bpm.ui.activity;

import androidx.lifecycle.ViewModelStoreOwner;
import app.eform.resources.TaskRequest;
import app.eform.resources.WorkflowStatisticsTask;

import app.task.AuthException;
import app.task.TaskSortField;

import app.ui.loading.ActionMenuHelper;

import app.auth.AppSettings;
import app.auth.FormatSettings;

import app.ui.callbacks.ActivityUpdateObserver;
import app.ui.callbacks.TeamMemberObserver;
import app.ui.callbacks.ToggleCheckedListener;
import app.ui.callbacks.TokenRefreshActivity;

import app.ui.adapter.ItemRowAdapter;

import app.data2.IconLabel;

import app.support.util.AppUtils;


import app.viewmodel.StartupViewModel;
import app.viewmodel.AppStateViewModel;
import app.viewmodel.MainViewModel;

import app.eform.resources.ErrorReporter;

import app.webview.ActionClickListener;

import app.sorting.ItemComparator;

import auth2.ApiSession;

import ap.bpm.R;

import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ap.bpm.ui.utils.CustomSpinner;
import ap.bpm.ui.utils.DoughnutChartMyTeam;

import api.workflow.RegisteredUser;

import common.MultiRoleDelegate;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.UUID;

import app.auth.core.SpinnerSelectionListener;

public class TeamMemberUserProfileActivity extends TokenRefreshActivity {

    public static final int DEFAULT_VALUE = 0;

    /**
     * Shown before each background request in onCreate, and hidden by showTeamMembers on both of
     * its paths.
     */
    public ActionMenuHelper loadingHelper = null;

    public ConstraintLayout headerLayout;
    public CustomSpinner sortSpinner;
    public DoughnutChartMyTeam workChart, leaveChart, attendanceChart;
    public SwitchCompat followSwitch;
    public RecyclerView itemList;
    public ConstraintLayout summaryLayout;
    public ConstraintLayout scheduleLayout;
    public ConstraintLayout statsLayout, leaveLayout, emptyLayout, offlineBanner;
    public RelativeLayout contentLayout, errorLayout, progressLayout;

    public AppCompatTextView emptyMessage;
    public AppCompatTextView subtitleText, labelText, statusText, dateText, detailText, lastSeenText, approvalText, timezoneText;

    // State variables for dashboard
    public AppStateViewModel attendanceViewModel = null;
    public StartupViewModel profileViewModel = null;
    public MainViewModel teamViewModel = null;

    public AppCompatTextView joinedDateText, leaveCountText, weekRangeText;
    public AppCompatTextView ratingText, attendanceText, absenceText;
    public AppCompatTextView overtimeText, lateText, earlyLeaveText, workHoursText, breakText;
    public AppCompatTextView holidayText, remoteText, travelText, trainingText, displayName, fullNameText;
    public ConstraintLayout contactLayout;

    // The delegation and task-count views that TeamMemberObserver fills
    public AppCompatTextView titleText, inToInitialsText, inFromInitialsText, inStartDateText, inEndDateText;
    public AppCompatTextView outToInitialsText, outFromInitialsText, outStartDateText, outEndDateText;
    public View inDelegationLayout, noInDelegationView, outDelegationLayout, noOutDelegationView;
    public View firstCircleView, secondCircleView, completedOption, allTasksOption;
    public DoughnutChartMyTeam completedChart, allTasksChart, overviewChart;

    /**
     * Zero selects the team-member parcel; any other value selects the followed-user strings. It
     * is read only when the intent carries "mode", otherwise it stays 0.
     */
    public int mode;
    public boolean followed;
    /**
     * Set only in mode 0. The mode 0 branches of onCreate dereference it, so a mode 0 launch must
     * include "team_member_details".
     */
    public RegisteredUser teamMemberDetails;
    /**
     * These start empty, but in a non-zero mode Bundle.getString overwrites them and returns null
     * for a missing key, hence the null check on the title in onCreate.
     */
    public String followedFullName = "";
    public String followedTitle = "";
    public String followedUserName = "";
    /**
     * Lets the first onSessionStateChanged call through regardless of the current session state.
     */
    public boolean firstCheck = true;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);

        AppUtils.configureToolbar(this, null);

        loadingHelper = new ActionMenuHelper(this);
        headerLayout = findViewById(R.id.header_layout);

        sortSpinner = findViewById(R.id.sort_spinner);

        fullNameText = findViewById(R.id.fullNameText);
        displayName = findViewById(R.id.display_name);

        subtitleText = findViewById(R.id.subtitleText);
        contactLayout = findViewById(R.id.contact_layout);
        detailText = findViewById(R.id.detailText);
        labelText = findViewById(R.id.labelText);
        statusText = findViewById(R.id.statusText);
        attendanceChart = findViewById(R.id.doughnut_chart_attendance);
        leaveChart = findViewById(R.id.doughnut_chart_leave);
        workChart = findViewById(R.id.doughnut_chart_work);
        leaveCountText = findViewById(R.id.leaveCountText);
        joinedDateText = findViewById(R.id.joinedDateText);
        weekRangeText = findViewById(R.id.weekRangeText);
        ratingText = findViewById(R.id.ratingText);

        attendanceText = findViewById(R.id.attendanceText);

        overtimeText = findViewById(R.id.overtimeText);

        absenceText = findViewById(R.id.absenceText);
        lateText = findViewById(R.id.lateText);
        earlyLeaveText = findViewById(R.id.earlyLeaveText);
        workHoursText = findViewById(R.id.workHoursText);
        breakText = findViewById(R.id.breakText);
        holidayText = findViewById(R.id.holidayText);
        remoteText = findViewById(R.id.remoteText);
        travelText = findViewById(R.id.travelText);
        trainingText = findViewById(R.id.trainingText);
        emptyMessage = findViewById(R.id.no_project_message);
        approvalText = findViewById(R.id.approvalText);
        dateText = findViewById(R.id.dateText);
        summaryLayout = findViewById(R.id.quick_summary_layout);
        scheduleLayout = findViewById(R.id.time_schedule_layout);
        followSwitch = findViewById(R.id.followSwitch);
        statsLayout = findViewById(R.id.details_layout);
        leaveLayout = findViewById(R.id.leave_layout);
        offlineBanner = findViewById(R.id.offline_state_layout);
        emptyLayout = findViewById(R.id.profile_empty_layout);

        progressLayout = findViewById(R.id.progress_layout);
        errorLayout = findViewById(R.id.error_layout);
        contentLayout = findViewById(R.id.content_layout);

        itemList = findViewById(R.id.project_list);
        RecyclerView.LayoutManager itemListLayoutManager = new LinearLayoutManager(this);
        itemList.setLayoutManager(itemListLayoutManager);

        lastSeenText = findViewById(R.id.lastSeenText);
        timezoneText = findViewById(R.id.timezoneText);
        titleText = findViewById(R.id.titleText);
        inDelegationLayout = findViewById(R.id.in_delegation_layout);
        noInDelegationView = findViewById(R.id.no_in_delegation);
        inToInitialsText = findViewById(R.id.inToInitialsText);
        inFromInitialsText = findViewById(R.id.inFromInitialsText);
        inStartDateText = findViewById(R.id.inStartDateText);
        inEndDateText = findViewById(R.id.inEndDateText);
        outDelegationLayout = findViewById(R.id.out_delegation_layout);
        noOutDelegationView = findViewById(R.id.no_out_delegation);
        outToInitialsText = findViewById(R.id.outToInitialsText);
        outFromInitialsText = findViewById(R.id.outFromInitialsText);
        outStartDateText = findViewById(R.id.outStartDateText);
        outEndDateText = findViewById(R.id.outEndDateText);
        firstCircleView = findViewById(R.id.first_circle);
        secondCircleView = findViewById(R.id.second_circle);
        completedChart = findViewById(R.id.doughnut_chart_completed);
        allTasksChart = findViewById(R.id.doughnut_chart_all_tasks);
        overviewChart = findViewById(R.id.doughnut_chart_overview);
        completedOption = findViewById(R.id.completed_option);
        allTasksOption = findViewById(R.id.all_tasks_option);

        AppCompatTextView button = findViewById(R.id.actionTitle);
        button.setText(getResources().getString(R.string.time_entries));

        // profileViewModel carries both statistics requests and attendanceViewModel carries the
        // TaskRequest; teamViewModel is not read again in this file.
        profileViewModel = new MultiRoleDelegate((ViewModelStoreOwner) this).getViewModel(StartupViewModel.class);

        attendanceViewModel = new MultiRoleDelegate((ViewModelStoreOwner) this).getViewModel(AppStateViewModel.class);

        teamViewModel = new MultiRoleDelegate((ViewModelStoreOwner) this).getViewModel(MainViewModel.class);

        Bundle args = this.getIntent().getExtras();

        // mode and its data are read only when "mode" is present. "followed" is read separately,
        // and in any non-zero mode it is then forced to true regardless of that extra.
        if (args != null && args.containsKey("mode")) {
            mode = args.getInt("mode");

            if (mode == 0) {
                teamMemberDetails = args.getParcelable("team_member_details");
            } else {
                followedFullName = args.getString("followed_user_full_name");
                followedTitle = args.getString("followed_user_title");
                followedUserName = args.getString("followed_user_name");
            }
        }

        if (args != null && args.containsKey("followed"))
            followed = args.getBoolean("followed");

        sortSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(3, this));

        // The banner reflects the manual offline setting at creation; onSessionStateChanged
        // changes it later.
        if (AppSettings.instance.manualOffline) {
            offlineBanner.setVisibility(View.VISIBLE);
        } else
            offlineBanner.setVisibility(View.GONE);

        // displayName takes the full name, and subtitleText appears only for a non-null, non-empty
        // title. fullNameText receives what initialsOfPath derives from the same name.
        if (mode == 0) {
            displayName.setText(teamMemberDetails.fullName);

            if (teamMemberDetails.title != null && !teamMemberDetails.title.isEmpty()) {
                subtitleText.setVisibility(View.VISIBLE);
                subtitleText.setText(teamMemberDetails.title);

            } else
                subtitleText.setVisibility(View.GONE);

            fullNameText.setText(app.util.AppUtils.initialsOfPath(teamMemberDetails.fullName));
        } else {
            followed = true;
            displayName.setText(followedFullName);

            if (followedTitle != null && !followedTitle.isEmpty()) {
                subtitleText.setVisibility(View.VISIBLE);
                subtitleText.setText(followedTitle);

            } else
                subtitleText.setVisibility(View.GONE);

            fullNameText.setText(app.util.AppUtils.initialsOfPath(followedFullName));
        }

        // The switch's checked state, label and colour mirror followed. This runs before the
        // ToggleCheckedListener is attached below, so setChecked here triggers no toggle callback.
        if (followed) {
            followSwitch.setChecked(true);
            followSwitch.setText(getResources().getString(R.string.followed));
            followSwitch.setTextColor(getResources().getColor(R.color.colorSecondary, null));
        } else {
            followSwitch.setChecked(false);
            followSwitch.setText(getResources().getString(R.string.follow));
            followSwitch.setTextColor(getResources().getColor(R.color.color_sub_title_nav, null));
        }

        // An oval in the selected-item colour becomes the header background.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(getResources().getColor(R.color.colorSelectedItem, null));

        headerLayout.setBackground(drawable);

        fullNameText.setTextColor(getResources().getColor(R.color.colorPrimary, null));

        // The joined line uses the current month's long name in English from the device clock, for
        // example "March" during March.
        joinedDateText.setText(getResources().getString(R.string.joined_label) + " "
                + Calendar.getInstance().getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH));

        followSwitch.setOnCheckedChangeListener(new ToggleCheckedListener(this, 0));

        String[] list = getResources().getStringArray(R.array.time_group_options);
        Arrays.sort(list); // use sort method of Arrays class

        // The spinner lists the resource array in resource order; its selection is handled by the
        // SpinnerSelectionListener set earlier.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.time_group_options, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
        sortSpinner.setAdapter(adapter);

        contactLayout.setOnClickListener(new ActionClickListener(11, this));

        // The date line shows today's date as formatted by formatDayMonth.
        dateText.setText(getResources().getString(R.string.last_seen) + " " + app.util.AppUtils.formatDayMonth(Calendar.getInstance()));
        UUID.randomUUID().toString();

        // The first statistics request sends today's Calendar with zero month and year and
        // delivers results through profileViewModel.startupCallback. Mode 0 identifies the user by
        // the parcel's display name; other modes use followedUserName.
        if (mode == 0) {
            loadingHelper.show(null);
            new WorkflowStatisticsTask(4, teamMemberDetails.getDisplayName(), Calendar.getInstance(), 0, 0,
                    profileViewModel.startupCallback).execute();
        } else {
            loadingHelper.show(null);
            new WorkflowStatisticsTask(4, followedUserName, Calendar.getInstance(), 0, 0,
                    profileViewModel.startupCallback).execute();
        }

        // These observers watch the LiveData fed by that request. Registration is skipped when one
        // is already attached, so updates are not handled twice.
        if (!profileViewModel.startupC.hasObservers()) {
            profileViewModel.startupC.observe(this, new TeamMemberObserver(this, 4));
        }

        if (!profileViewModel.startupD.hasObservers())
            profileViewModel.startupD.observe(this, new ActivityUpdateObserver(this, 4));

        // The second statistics request passes no Calendar but an explicit month and year.
        // Calendar.MONTH counts from 0, so adding 1 gives the usual number: in March, get returns
        // 2 and the request receives 3.
        if (mode == 0) {
            loadingHelper.show(null);
            Calendar currentDate = Calendar.getInstance();
            new WorkflowStatisticsTask(5, teamMemberDetails.getDisplayName(), null, (currentDate.get(Calendar.MONTH) + 1),
                    currentDate.get(Calendar.YEAR), profileViewModel.startupLoader).execute();

        } else {
            loadingHelper.show(null);
            Calendar currentDate = Calendar.getInstance();
            new WorkflowStatisticsTask(5, followedUserName, null, (currentDate.get(Calendar.MONTH) + 1),
                    currentDate.get(Calendar.YEAR), profileViewModel.startupLoader).execute();
        }

        if (!profileViewModel.startupA.hasObservers())
            profileViewModel.startupA.observe(this, new TeamMemberObserver(this, 2));

        if (!profileViewModel.startupB.hasObservers())
            profileViewModel.startupB.observe(this, new TeamMemberObserver(this, 3));

        // The week line shows the first and last day-of-month numbers of the current week, as
        // Calendar defines it for the locale. Setting DAY_OF_WEEK to SUNDAY on a clone leaves cal
        // untouched. Seven one-day steps then collect each date, and add rolls over month ends. If
        // that Sunday is the 29th of a 30-day month, the array is 29, 30, 1, 2, 3, 4, 5 and the
        // text ends "29 - 5".
        Calendar cal = Calendar.getInstance();
        int[] weekDaysArray = new int[7];
        Calendar weekCal = (Calendar) cal.clone();
        weekCal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY); // Set week to start on Sunday. Use Calendar.MONDAY to start on Monday

        int day = weekCal.get(Calendar.DATE);
        for (int i = 0; i < 7; i++) {
            weekDaysArray[i] = day;
            weekCal.add(Calendar.DATE, 1);
            day = weekCal.get(Calendar.DATE);
        }

        weekRangeText.setText(getResources().getString(R.string.week_range) + " " + weekDaysArray[0] + " - " + weekDaysArray[6]);

        // The TaskRequest targets the configured server URL and returns results through
        // attendanceViewModel.itemCallback. Mode 0 passes the parcel's display name. Other modes
        // pass followedFullName, not the followedUserName used by the statistics requests.
        if (mode == 0) {
            loadingHelper.show(null);
            new TaskRequest(6, null, AppSettings.instance.authSettings.getServerUrl(), teamMemberDetails.getDisplayName(),
                    FormatSettings.getInstance().flag, attendanceViewModel.itemCallback).execute();
        } else {
            loadingHelper.show(null);
            new TaskRequest(6, null, AppSettings.instance.authSettings.getServerUrl(), followedFullName,
                    FormatSettings.getInstance().flag, attendanceViewModel.itemCallback).execute();
        }

        // errorMessages and actionResults of the attendance view model each get one
        // TeamMemberObserver, and only if none is attached.
        if (!attendanceViewModel.errorMessages.hasObservers())
            attendanceViewModel.errorMessages.observe(this, new TeamMemberObserver(this, 0));
        if (!attendanceViewModel.actionResults.hasObservers())
            attendanceViewModel.actionResults.observe(this, new TeamMemberObserver(this, 1));

    }

    @Override
    public final void onSessionStateChanged(boolean adjustValue) {

        // Same guard as the task list screen: after the first call, a request matching the current
        // session state returns at once. firstCheck is cleared even when manual offline mode then
        // returns early.
        if(!firstCheck && (ApiSession.instance.isEnabled() == !adjustValue))
            return;

        firstCheck = false;

        try
        {
            if (AppSettings.instance.manualOffline)
                return;

            // Besides switching the session and app mode, each branch sets the offline banner:
            // hidden when adjustValue is true, shown when it is false. An AuthException is
            // reported and not rethrown.
            if (adjustValue) {
                ApiSession.getInstance().disable();
                AppSettings.downgradeAppMode();
                refreshTokenNow();
                offlineBanner.setVisibility(View.GONE);

            } else {
                ApiSession.getInstance().enable();
                AppSettings.advanceAppMode();
                offlineBanner.setVisibility(View.VISIBLE);

            }

        } catch (AuthException ax) {
            ErrorReporter.report(ax, new StringBuilder("Failed to update internet state."));
        }

    }

    /**
     * Does nothing; refresh requests have no effect on this screen.
     */
    @Override
    public final void onRefreshRequired() {

    }

    /**
     * A null or empty array detaches the adapter, hides the list and shows the no-project message;
     * otherwise a new ItemRowAdapter is attached. Both paths hide the loading indicator that
     * onCreate showed before its requests.
     */
    public final void showTeamMembers(IconLabel[] projects) {
        if (projects == null || projects.length == 0) {
            // The old adapter's projects reference is cleared before it is detached, so it stops
            // holding the previous array.
            ItemRowAdapter teamRowAdapter = (ItemRowAdapter) itemList.getAdapter();
            if (teamRowAdapter != null)
                teamRowAdapter.projects = null;
            itemList.setAdapter(null);
            itemList.setVisibility(View.GONE);
            loadingHelper.hide();

            emptyMessage.setVisibility(View.VISIBLE);
            emptyMessage.setText(getResources().getString(R.string.no_project_user_profile));
        } else {
            emptyMessage.setVisibility(View.GONE);
            itemList.setVisibility(View.VISIBLE);
            // The array is sorted in place into the reverse of ItemComparator's default order
            // before setAdapter. The adapter holds the same array, so it draws the sorted order.
            ItemRowAdapter teamRowAdapter = new ItemRowAdapter();
            teamRowAdapter.context = this;
            teamRowAdapter.projects = projects;
            if (projects != null && projects.length > 0) {
                Arrays.sort(projects, Collections.reverseOrder(new ItemComparator(TaskSortField.Default)));
            }
            itemList.setAdapter(teamRowAdapter);

            loadingHelper.hide();
        }

    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }
}
