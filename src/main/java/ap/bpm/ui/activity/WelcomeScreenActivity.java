/*
 * Shows a welcome screen with the current time, a locale-aware date, a greeting with the current
 * user's display name and a grid of task items. With no network or with manual offline mode on, it
 * skips straight to MainActivity. onCreate binds the views, shows welcomeHelper, asks
 * ReportViewModel for reports and observes its two live data streams; showProviders then fills or
 * empties the grid and hides welcomeHelper. Each showing saves the always-show choice and the time
 * shown to shared preferences. onSessionStateChanged flips ApiSession and the app mode when
 * connectivity changes.
 */
package ap.bpm.ui.activity;

import app.task.AuthException;

import app.ui.loading.ActionMenuHelper;

import app.auth.AppSettings;

import app.ui.callbacks.TokenRefreshActivity;
import app.ui.callbacks.ToggleCheckedListener;
import app.ui.callbacks.WelcomeScreenObserver;
import app.ui.callbacks.WelcomeScreenClickListener;

import app.ui.adapter.PlanAdapter;

import app.support.util.AppUtils;

import app.viewmodel.ReportViewModel;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ap.bpm.R;

import api.workflow.TaskItem;

import common.AppContext;
import common.MultiRoleDelegate;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import auth2.ApiSession;

import app.eform.resources.ErrorReporter;

public class WelcomeScreenActivity extends TokenRefreshActivity {
    public static final int DEFAULT_STATE = 0;
    /**
     * Created only on the online path of onCreate, so it stays null when the activity finishes
     * early; onDestroy checks for that.
     */
    public ActionMenuHelper welcomeHelper = null;
    public ReportViewModel viewModel = null;
    /**
     * Lets the first onSessionStateChanged call through whatever the current ApiSession state is;
     * it is cleared during that call.
     */
    public boolean initialStatePending = true;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppSettings settings = AppSettings.instance;
        if (!AppUtils.isNetworkAvailable(this) || settings.manualOffline) {
            // Go to home page automatically and don't show welcome if in manual offline mode or if no internet access
            startActivity(new Intent(this, MainActivity.class));
            // finish() closes the welcome screen right after starting MainActivity, and every view
            // field below is left null.
            finish();
        } else {
            setContentView(R.layout.activity_welcome_screen);
            welcomeHelper = new ActionMenuHelper(this);
            viewModel = (ReportViewModel) new MultiRoleDelegate((ViewModelStoreOwner) this).getViewModel( ReportViewModel.class);

            AppCompatTextView welcomeTimeText = findViewById(R.id.welcome_time_value);
            AppCompatTextView welcomeDateText = findViewById(R.id.welcome_day_value);
            providerList = findViewById(R.id.welcome_task_list);
            emptyStateLayout = findViewById(R.id.welcome_no_provider_layout);
            firstOptionLayout = findViewById(R.id.welcome_option_one);
            AppCompatTextView secondOptionText = findViewById(R.id.welcome_option_two_text);
            thirdOptionLayout = findViewById(R.id.welcome_option_three);
            alwaysShowCheckBox = findViewById(R.id.welcome_checkbox);
            messageText = findViewById(R.id.welcome_content_message);
            topBanner = findViewById(R.id.welcome_top_banner);

            // Pattern "kk" gives the hour as 1 to 24, so half past midnight shows as 24:30. The
            // default locale is used here, not settings.locale.
            welcomeTimeText.setText(new SimpleDateFormat("kk:mm").format(new Date()));

            final Date currentDate = Calendar.getInstance().getTime();
            String dateString;
            // Set date in Chinese format for Chinese locales
            String ZH_CN = "zh-CN";
            String ZH_TW = "zh-TW";
            String ZH_HK = "zh-HK";
            String ZH = "zh";
            Locale locale = settings.locale;
            final String languageTrimmed = locale.toLanguageTag();

            // Any tag starting with "zh" matches, including the three regional tags and others
            // such as zh-SG, because the last test covers them all.
            if (languageTrimmed.startsWith(ZH_CN) || languageTrimmed.startsWith(ZH_TW) || languageTrimmed.startsWith(ZH_HK) || languageTrimmed.startsWith(ZH)) {
                // This branch formats with the device default locale rather than settings.locale.
                // It writes the month and day, a fixed character and then the short day name.
                final String dayName = new SimpleDateFormat("EEE").format(currentDate);
                DateFormat dateFormat = new SimpleDateFormat("MMMd");
                dateString = dateFormat.format(currentDate) +
                        "\u65e5 " + dayName;
            } else {
                // Short day name followed by day and month for all other languages
                final String shortDayName = new SimpleDateFormat("EEE", locale).format(currentDate);
                // Output is the short day name, a space, the two-digit day and the short month
                // name, all in settings.locale.
                DateFormat dayFormat = new SimpleDateFormat("dd MMM", locale);
                dateString = new StringBuilder(shortDayName + " " + dayFormat.format(currentDate)).toString();
            }

            welcomeDateText.setText(dateString);

            // The empty state stays hidden until showProviders receives no tasks.
            emptyStateLayout.setVisibility(View.GONE);
            String welcomeMessage = getResources().getString(R.string.welcome_screen_message);
            Spanned eulaBodyHtml = Html.fromHtml("<br>" + AppContext.instance.getCurrentUser().getDisplayName() + "</br>", 0);
            // The display name is wrapped in <br> tags and parsed as HTML, then appended to the
            // welcome text; the same text also becomes the content description for screen readers.
            messageText.setText(welcomeMessage + eulaBodyHtml);
            messageText.setContentDescription(getResources().getString(R.string.welcome_screen_message) + eulaBodyHtml);

            // setChecked runs before ToggleCheckedListener is attached below, so restoring the
            // saved value does not trigger the listener. The content description tells screen
            // readers whether the box is checked.
            if (settings.alwaysShowWelcome) {
                alwaysShowCheckBox.setChecked(true);
                alwaysShowCheckBox.setContentDescription(getResources().getString(R.string.ad_welcome_always_show_check_box_checked));
            } else {
                alwaysShowCheckBox.setContentDescription(getResources().getString(R.string.ad_welcome_always_show_check_box));
            }

            // The first option, the banner and the third option share WelcomeScreenClickListener
            // and are told apart by codes 0, 1 and 2.
            firstOptionLayout.setOnClickListener(new WelcomeScreenClickListener(this, 0));
            topBanner.setOnClickListener(new WelcomeScreenClickListener(this, 1));
            thirdOptionLayout.setOnClickListener(new WelcomeScreenClickListener(this, 2));
            alwaysShowCheckBox.setOnCheckedChangeListener(new ToggleCheckedListener(this, 1));

            // Shown before the fetch starts and hidden again in showProviders or onDestroy.
            welcomeHelper.show(null);
            // Both Calendar bounds hold the current moment.
            viewModel.fetchByDateRange(Calendar.getInstance(), Calendar.getInstance());

            // The hasObservers checks keep a second observer off a live data that already has one,
            // so each stream drives a single WelcomeScreenObserver.
            if (!viewModel.reportsB.hasObservers())
                viewModel.reportsB.observe(this, new WelcomeScreenObserver(this, 0));

            if (!viewModel.reportsA.hasObservers())
                viewModel.reportsA.observe(this, new WelcomeScreenObserver(this, 1));

            // The time shown is stored in settings and then persisted along with the always-show
            // flag; apply() writes in the background.
            settings.welcomeLastShown = Calendar.getInstance().getTimeInMillis();

            SharedPreferences.Editor prefs = settings.prefs.edit();
            prefs.putBoolean("alwaysshowselcomescreen", settings.alwaysShowWelcome);
            prefs.putLong("welcomescreenlastshown", settings.welcomeLastShown);
            prefs.apply();
        }
    }

    @Override
    public final void onSessionStateChanged(boolean isOnline) {
            // Runs on the first call, and after that only when ApiSession's enabled flag equals
            // isOnline. After each switch the flag is the opposite of isOnline, so a repeat of the
            // same report is ignored. Example: true disables the session; a second true finds it
            // disabled and is skipped, and a later false finds it disabled and enables it.
            if (this.initialStatePending || ApiSession.instance.isEnabled() == isOnline) {
                this.initialStatePending = false;

                try {
                    if (!AppSettings.instance.manualOffline) { //  Don't automatically switch between online/offline when in manual offline mode
                        // Online disables ApiSession, downgrades the app mode and refreshes the
                        // token; offline does the reverse without a refresh.
                        if (isOnline) {
                            ApiSession.getInstance().disable();
                            AppSettings.downgradeAppMode();
                            refreshTokenNow();
                        } else {
                            ApiSession.getInstance().enable();
                            AppSettings.advanceAppMode();
                        }
                    }
                }
                catch (AuthException e) {
                    // An AuthException from these calls is reported, not rethrown, and
                    // initialStatePending is already cleared by then.
                    ErrorReporter.report(e, new StringBuilder("Failed to update internet state."));
                }
            }
    }

    public final void updateGridLayout() {
        // Tablets in portrait orientation use 2, everything else 1
        int orientationFlag  = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && AppUtils.isTablet(this)) ? 2 : 1;
        // A new GridLayoutManager replaces the old one on each call, both from showProviders with
        // tasks and on configuration changes.
        GridLayoutManager myLayout = new GridLayoutManager(this, orientationFlag);
        providerList.setLayoutManager(myLayout);
    }

    /**
     * Null or empty input clears the old adapter's items, detaches the adapter and shows the empty
     * state. Otherwise a new PlanAdapter over the array replaces any previous one. welcomeHelper
     * is hidden in both cases.
     */
    public final void showProviders(TaskItem[] tasks) {
        if (tasks != null && tasks.length != 0) {
            emptyStateLayout.setVisibility(View.GONE);
            providerList.setVisibility(View.VISIBLE);
            updateGridLayout();

            PlanAdapter taskAdapter = new PlanAdapter(this, tasks, 0, -1);
            providerList.setAdapter(taskAdapter);
        }
        else {
            PlanAdapter taskAdapter = (PlanAdapter)providerList.getAdapter();
            if (taskAdapter != null)
                taskAdapter.items = null;
            providerList.setAdapter(null);
            providerList.setVisibility(View.GONE);
            emptyStateLayout.setVisibility(View.VISIBLE);
        }

        welcomeHelper.hide();
    }

    @Override
    public final void onRefreshRequired() { }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateGridLayout();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Null when onCreate took the offline path, because the helper is only created when the
        // screen is shown.
        if (welcomeHelper != null) {
            welcomeHelper.hide();
        }
    }

    // region UI Elements
    public RecyclerView providerList;
    /**
     * Assigned only on the online path of onCreate and null otherwise.
     */
    public ConstraintLayout emptyStateLayout;
    public ConstraintLayout firstOptionLayout;
    public ConstraintLayout thirdOptionLayout;
    public AppCompatTextView messageText;
    public AppCompatCheckBox alwaysShowCheckBox;
    public RelativeLayout topBanner;

    // endregion
}
