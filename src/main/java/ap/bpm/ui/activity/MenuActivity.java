/*
 * Builds the landing menu: it binds the menu layout's rows, five cards and six counters, shows or
 * hides rows from settings flags, and gives each row a listener from one of two shared classes,
 * told apart by an integer. Task statistics are requested from a statistics task, and its results
 * come back through the status view model's two observed values, statusError and statusResult.
 * showInfo fills the counters from a map or resets them to "-". onSessionStateChanged switches the
 * API session and app mode between online and offline and toggles the offline banner, unless
 * manual offline is set.
 */
package ap.bpm.ui.activity;

import app.auth.AppSettings;
import app.auth.AppSettings2;
import app.eform.resources.ErrorReporter;
import app.eform.resources.WorkflowStatisticsTask;
import app.support.util.AppUtils;
import app.task.AuthException;
import app.ui.callbacks.MenuFooterClickListener;
import app.ui.callbacks.MenuNavigationListener;
import app.ui.callbacks.MenuStatsCallback;
import app.ui.callbacks.MenuStatsConsumer;
import app.ui.callbacks.TokenRefreshActivity;
import app.viewmodel.StatusViewModel;

import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelStoreOwner;

import ap.bpm.R;

import auth2.ApiSession;

import common.MultiRoleDelegate;

import java.util.HashMap;
import java.util.UUID;

public class MenuActivity extends TokenRefreshActivity {
    /**
     * Doubles as the value 0. That is View.VISIBLE when passed to setVisibility, and it is also
     * the first index given to the listeners and callbacks, so changing it changes both uses.
     */
    public static final int DEFAULT_INDEX = 0;
    public ConstraintLayout footerLayout;
    public ConstraintLayout headerLayout;
    public RelativeLayout inboxLayout;
    public RelativeLayout offlineLayout;
    public AppCompatTextView titleText;
    public RelativeLayout tasksLayout;
    public StatusViewModel viewModel;
    /**
     * The six counters start null and are bound in onCreate; showInfo dereferences them, so it
     * must not run before onCreate.
     */
    public AppCompatTextView firstValueText = null;
    public AppCompatTextView secondValueText = null;
    public AppCompatTextView thirdValueText = null;
    public AppCompatTextView fourthValueText = null;
    public AppCompatTextView fifthValueText = null;
    public AppCompatTextView sixthValueText = null;
    public RelativeLayout cardOne = null;
    public RelativeLayout cardTwo = null;
    public RelativeLayout cardThree = null;
    public RelativeLayout cardFour = null;
    public RelativeLayout stateLayout = null;
    public RelativeLayout supportLayout = null;
    public RelativeLayout cardFive = null;
    public RelativeLayout helpLayout = null;
    public RelativeLayout profileLayout = null;
    public RelativeLayout aboutLayout = null;
    public RelativeLayout logoutLayout = null;
    public RelativeLayout settingsLayout = null;
    /**
     * True until the first onSessionStateChanged call, which therefore always goes through the
     * switch whatever the session's current state.
     */
    public boolean firstLoad = true;

    /**
     * A null or empty map resets all six counters to "-". Otherwise each key is handed to a
     * MenuStatsConsumer built with index 0 and the whole map, and the reset is skipped.
     */
    public static void showInfo(MenuActivity menuActivity, HashMap hashMap) {
        boolean hasStats = false;
        if (hashMap != null && !hashMap.isEmpty()) {
            hasStats = true;
        }
        if (hasStats) {
            hashMap.keySet().forEach(new MenuStatsConsumer(DEFAULT_INDEX, menuActivity, hashMap));
            return;
        }
        menuActivity.firstValueText.setText("-");
        menuActivity.secondValueText.setText("-");
        menuActivity.thirdValueText.setText("-");
        menuActivity.fourthValueText.setText("-");
        menuActivity.fifthValueText.setText("-");
        menuActivity.sixthValueText.setText("-");
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView((int) R.layout.menu_landing_layout);
        AppUtils.configureToolbar(this, null);
        // The observers and the statistics task at the end of this method use this view model.
        this.viewModel = (StatusViewModel) new MultiRoleDelegate((ViewModelStoreOwner) this).getViewModel(StatusViewModel.class);
        this.tasksLayout = (RelativeLayout) findViewById(R.id.tasks_layout);
        this.inboxLayout = (RelativeLayout) findViewById(R.id.inbox_layout);
        this.settingsLayout = (RelativeLayout) findViewById(R.id.settings_layout);
        this.logoutLayout = (RelativeLayout) findViewById(R.id.logout_layout);
        this.profileLayout = (RelativeLayout) findViewById(R.id.profile_layout);
        this.supportLayout = (RelativeLayout) findViewById(R.id.support_layout);
        this.stateLayout = (RelativeLayout) findViewById(R.id.state_layout);
        this.helpLayout = (RelativeLayout) findViewById(R.id.explore_layout);
        this.aboutLayout = (RelativeLayout) findViewById(R.id.profile_footer);
        this.headerLayout = (ConstraintLayout) findViewById(R.id.header);
        this.footerLayout = (ConstraintLayout) findViewById(R.id.footer);
        this.titleText = (AppCompatTextView) findViewById(R.id.header_title);
        this.offlineLayout = (RelativeLayout) findViewById(R.id.pop_up_layout);
        ((AppCompatTextView) findViewById(R.id.qr_code_text)).setText(getResources().getString(R.string.ap_welcome));
        this.headerLayout.setVisibility(DEFAULT_INDEX);
        this.titleText.setVisibility(DEFAULT_INDEX);
        // 1 is IMPORTANT_FOR_ACCESSIBILITY_YES, so screen readers announce the header title.
        this.titleText.setImportantForAccessibility(1);
        this.firstValueText = (AppCompatTextView) findViewById(R.id.all_tasks_stats);
        this.secondValueText = (AppCompatTextView) findViewById(R.id.my_tasks_stats);
        this.thirdValueText = (AppCompatTextView) findViewById(R.id.due_later_stats);
        this.fourthValueText = (AppCompatTextView) findViewById(R.id.due_stats);
        this.fifthValueText = (AppCompatTextView) findViewById(R.id.completed_text);
        this.sixthValueText = (AppCompatTextView) findViewById(R.id.overdue_text);
        this.cardOne = (RelativeLayout) findViewById(R.id.all_tasks_count);
        this.cardTwo = (RelativeLayout) findViewById(R.id.my_tasks_count);
        this.cardThree = (RelativeLayout) findViewById(R.id.due_later_count);
        this.cardFour = (RelativeLayout) findViewById(R.id.due_tasks);
        this.cardFive = (RelativeLayout) findViewById(R.id.completed_tasks);
        // The banner follows the manual offline flag at start; onSessionStateChanged changes it
        // later only while that flag is off.
        if (AppSettings.instance.manualOffline) {
            this.offlineLayout.setVisibility(DEFAULT_INDEX);
        } else {
            this.offlineLayout.setVisibility(8);
        }
        // Both rows are shown only when the compatibility mode enum is at ordinal 4 or later. The
        // flags below can hide them again but never show them, so each row needs both conditions.
        if (AppSettings.instance.compatibilityMode.ordinal() >= 4) {
            this.inboxLayout.setVisibility(DEFAULT_INDEX);
            this.tasksLayout.setVisibility(DEFAULT_INDEX);
        } else {
            this.inboxLayout.setVisibility(8);
            this.tasksLayout.setVisibility(8);
        }
        AppSettings2 appSettings2 = AppSettings2.current;
        if (!appSettings2.showDelegations) {
            this.profileLayout.setVisibility(8);
        }
        if (!appSettings2.showExternalApps) {
            this.supportLayout.setVisibility(8);
        }
        if (!appSettings2.showTaskPlanner) {
            this.inboxLayout.setVisibility(8);
        }
        if (!appSettings2.showWatchlist) {
            this.tasksLayout.setVisibility(8);
        }
        this.stateLayout.setContentDescription(getResources().getString(R.string.ap_status_title));
        this.helpLayout.setContentDescription(getResources().getString(R.string.ap_help));
        this.aboutLayout.setContentDescription(getResources().getString(R.string.ap_about_text));
        this.supportLayout.setContentDescription(getResources().getString(R.string.ap_external_apps_label));
        // With a screen reader active, the five cards get a -1 background (0xFFFFFFFF, opaque
        // white) and all six counters get the task_count color.
        if (AppUtils.isScreenReaderActive(this)) {
            this.cardOne.setBackgroundColor(-1);
            this.cardTwo.setBackgroundColor(-1);
            this.cardThree.setBackgroundColor(-1);
            this.cardFour.setBackgroundColor(-1);
            this.cardFive.setBackgroundColor(-1);
            this.firstValueText.setTextColor(getResources().getColor(R.color.task_count, null));
            this.secondValueText.setTextColor(getResources().getColor(R.color.task_count, null));
            this.thirdValueText.setTextColor(getResources().getColor(R.color.task_count, null));
            this.fourthValueText.setTextColor(getResources().getColor(R.color.task_count, null));
            this.fifthValueText.setTextColor(getResources().getColor(R.color.task_count, null));
            this.sixthValueText.setTextColor(getResources().getColor(R.color.task_count, null));
        }
        // The listeners of each class differ only in their integer. Keep each view's number when
        // moving or adding rows, since that number is all that tells the instances apart.
        this.inboxLayout.setOnClickListener(new MenuNavigationListener(this, DEFAULT_INDEX));
        this.tasksLayout.setOnClickListener(new MenuNavigationListener(this, 1));
        this.footerLayout.setOnClickListener(new MenuNavigationListener(this, 2));
        this.headerLayout.setOnClickListener(new MenuNavigationListener(this, 3));
        this.settingsLayout.setOnClickListener(new MenuNavigationListener(this, 4));
        this.logoutLayout.setOnClickListener(new MenuNavigationListener(this, 5));
        this.profileLayout.setOnClickListener(new MenuNavigationListener(this, 6));
        this.supportLayout.setOnClickListener(new MenuNavigationListener(this, 7));
        this.stateLayout.setOnClickListener(new MenuFooterClickListener(this, DEFAULT_INDEX));
        this.helpLayout.setOnClickListener(new MenuFooterClickListener(this, 1));
        this.aboutLayout.setOnClickListener(new MenuFooterClickListener(this, 2));
        // One random id is made per onCreate and given to both observers and to the task's
        // delegate, so all three carry the same value.
        String randomUUID = UUID.randomUUID().toString();
        // An observer is registered only when none is attached yet, so a repeated onCreate that
        // reuses the same view model does not stack a second observer on either value.
        if (!this.viewModel.statusError.hasObservers()) {
            this.viewModel.statusError.observe(this, new MenuStatsCallback(this, randomUUID, DEFAULT_INDEX));
        }
        if (!this.viewModel.statusResult.hasObservers()) {
            this.viewModel.statusResult.observe(this, new MenuStatsCallback(this, randomUUID, 1));
        }
        StatusViewModel statusViewModel = this.viewModel;
        String userName = AppSettings.instance.authSettings.getQualifiedUsername();
        // Started only after both observers are attached, using the qualified user name from the
        // auth settings.
        new WorkflowStatisticsTask(1, userName, new int[]{9, 5, 6, 7, 8}, new MultiRoleDelegate(statusViewModel, randomUUID, 18)).start();
    }

    /**
     * Because isEnabled() != !isOnline is the same as isEnabled() == isOnline, a call goes through
     * when the session's enabled flag matches isOnline. The switch then disables the session for
     * online and enables it for offline, so a repeat of a state already applied is ignored.
     * Example: with the session enabled, isOnline=true proceeds and disables it; a second
     * isOnline=true then sees it disabled and stops.
     */
    @Override
    public final void onSessionStateChanged(boolean isOnline) {
        // On later calls, only react when the session state actually changes
        if (this.firstLoad || ApiSession.instance.isEnabled() != (!isOnline)) {
            // Cleared before the try, so even when manual offline skips the switch or an
            // AuthException aborts it, later calls need a real state change.
            this.firstLoad = false;
            // An AuthException from any step here is reported, and the steps after it, including
            // the banner change, are skipped.
            try {
                // With manual offline on, nothing here changes the session, the mode or the
                // banner.
                if (!AppSettings.instance.manualOffline) {
                    if (isOnline) {
                        ApiSession.getInstance().disable();
                        AppSettings.downgradeAppMode();
                        refreshTokenNow();
                        this.offlineLayout.setVisibility(8);
                    } else {
                        ApiSession.getInstance().enable();
                        AppSettings.advanceAppMode();
                        this.offlineLayout.setVisibility(DEFAULT_INDEX);
                    }
                }
            } catch (AuthException e) {
                ErrorReporter.report(e, new StringBuilder("Failed to update internet state."));
            }
        }
    }

    /**
     * No work is done on this screen when a refresh is requested.
     */
    @Override
    public final void onRefreshRequired() {
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Ends the session on this screen: sign-in opens over a cleared task, as the portal's sign-out
     * does.
     */
    public final void signOut() {
        android.content.Intent loginIntent = new android.content.Intent(this, LoginActivity.class);
        // CLEAR_TASK together with NEW_TASK removes every activity of the current task before
        // sign-in starts, so back cannot return to this menu.
        loginIntent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK | android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(loginIntent);
    }

}
