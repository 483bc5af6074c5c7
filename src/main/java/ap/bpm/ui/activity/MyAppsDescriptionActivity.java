/*
 * Shows the details of one process taken from the intent extras: names, version, description and
 * owner go into text views, with a fixed message when the description is empty. It then starts a
 * statistics task for the process definition id and the current user, with the dashboard view
 * model's refresh callback as the task's callback. The view model's dataError and summaryStatus
 * values are observed through MyAppsStatsObserver. Two views get listeners from one class told
 * apart by an integer, and onSessionStateChanged switches the API session and offline banner the
 * same way as the menu screen.
 */
package ap.bpm.ui.activity;

import app.auth.AppSettings;
import app.eform.resources.ErrorReporter;
import app.eform.resources.WorkflowStatisticsTask;
import app.support.util.AppUtils;
import app.task.AuthException;
import app.ui.callbacks.MyAppsClickListener;
import app.ui.callbacks.MyAppsStatsObserver;
import app.ui.callbacks.TokenRefreshActivity;
import app.viewmodel.DashboardViewModel;
import app.viewmodel.StatisticsCallback2;

import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelStoreOwner;

import ap.bpm.R;
import ap.bpm.ui.utils.DoughnutChartMyAppInfo;

import auth2.ApiSession;

import common.AppContext;
import common.MultiRoleDelegate;

public class MyAppsDescriptionActivity extends TokenRefreshActivity {
    public static final int DEFAULT_INDEX = 0;
    public AppCompatTextView appNameText;
    public AppCompatButton actionButton;
    public LinearLayout chartContainer;
    public ConstraintLayout footerLayout;
    public DashboardViewModel viewModel = null;
    public DoughnutChartMyAppInfo doughnutChart;
    /**
     * Used as a first-call flag: it starts true and the first onSessionStateChanged clears it, so
     * that call always goes through.
     */
    public boolean wasOnline = true;
    /**
     * Empty until onCreate overwrites all three from the extras; a missing key leaves null there,
     * not the empty default.
     */
    public String procDefId = "";
    public String procDisplayName = "";
    public String procName = "";
    public AppCompatTextView descriptionText;
    public ConstraintLayout offlineLayout;
    public AppCompatTextView createdText;
    public AppCompatTextView dateText;
    public AppCompatTextView dueText;
    public AppCompatTextView ownerText;
    public AppCompatTextView priorityText;
    public AppCompatTextView procNameText;
    public AppCompatTextView statusText;
    public AppCompatTextView versionText;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView((int) R.layout.myapps_description);
        this.appNameText = (AppCompatTextView) findViewById(R.id.app_name);
        this.procNameText = (AppCompatTextView) findViewById(R.id.process_name);
        this.versionText = (AppCompatTextView) findViewById(R.id.version_name);
        this.descriptionText = (AppCompatTextView) findViewById(R.id.description_details);
        this.chartContainer = (LinearLayout) findViewById(R.id.chart_container);
        this.statusText = (AppCompatTextView) findViewById(R.id.status_text);
        this.dateText = (AppCompatTextView) findViewById(R.id.date_text);
        this.createdText = (AppCompatTextView) findViewById(R.id.created_text);
        this.dueText = (AppCompatTextView) findViewById(R.id.due_text);
        this.priorityText = (AppCompatTextView) findViewById(R.id.priority_text);
        this.doughnutChart = (DoughnutChartMyAppInfo) findViewById(R.id.myapps_doughnut_chart);
        this.ownerText = (AppCompatTextView) findViewById(R.id.due_number_text);
        this.actionButton = (AppCompatButton) findViewById(R.id.action_button);
        this.offlineLayout = (ConstraintLayout) findViewById(R.id.offline_layout);
        this.actionButton = (AppCompatButton) findViewById(R.id.action_button);
        this.footerLayout = (ConstraintLayout) findViewById(R.id.footer);
        ((AppCompatTextView) findViewById(R.id.qr_code_text)).setText(getResources().getString(R.string.ap_my_apps_heading));
        this.viewModel = (DashboardViewModel) new MultiRoleDelegate((ViewModelStoreOwner) this).getViewModel(DashboardViewModel.class);
        // The launching intent must carry extras, since getExtras() is dereferenced directly. Its
        // description must also be present, because isEmpty() is called on it without a null
        // check.
        Bundle extras = getIntent().getExtras();
        this.procDisplayName = extras.getString("proc_display_name");
        this.procName = extras.getString("proc_name");
        this.procDefId = extras.getString("proc_def_id");
        this.appNameText.setText(extras.getString("app_display_name"));
        this.procNameText.setText(extras.getString("proc_name"));
        this.versionText.setText(extras.getString("version"));
        String string = extras.getString("description");
        // An empty description shows the fixed no-description string instead of a blank view.
        if (string.isEmpty()) {
            this.descriptionText.setText(R.string.ap_no_description_for_process);
        } else {
            this.descriptionText.setText(string);
        }
        this.ownerText.setText(extras.getString("owner"));
        this.footerLayout.setImportantForAccessibility(1);
        if (AppSettings.instance.manualOffline) {
            this.offlineLayout.setVisibility(DEFAULT_INDEX);
        } else {
            this.offlineLayout.setVisibility(8);
        }
        AppUtils.configureToolbar(this, null);
        // Index 0 goes to the action button and 1 to the footer; the shared listener class tells
        // them apart only by this number.
        this.actionButton.setOnClickListener(new MyAppsClickListener(this, DEFAULT_INDEX));
        this.footerLayout.setOnClickListener(new MyAppsClickListener(this, 1));
        DashboardViewModel dashboardViewModel = this.viewModel;
        String processDefinitionId = this.procDefId;
        String userName = AppContext.instance.getCurrentUser().getUserName();
        // The same refresh callback object is set as both callback and listener, so both result
        // paths of operation 3 for this procDefId and user go to the view model's callback.
        StatisticsCallback2 callback = dashboardViewModel.refreshCallback;
        WorkflowStatisticsTask task = new WorkflowStatisticsTask();
        task.callback = callback;
        task.listener = callback;
        task.operation = 3;
        task.fullUserName = userName;
        task.procDefId = processDefinitionId;
        task.start();
        // Each value gets an observer only when it has none, so a repeated onCreate that reuses
        // the view model adds no duplicates. Index 0 handles dataError and 1 handles
        // summaryStatus.
        if (!this.viewModel.dataError.hasObservers()) {
            this.viewModel.dataError.observe(this, new MyAppsStatsObserver(this, DEFAULT_INDEX));
        }
        if (!this.viewModel.summaryStatus.hasObservers()) {
            this.viewModel.summaryStatus.observe(this, new MyAppsStatsObserver(this, 1));
        }
    }

    /**
     * isEnabled() != !isOnline holds when the session's enabled flag equals isOnline. Online with
     * the session enabled disables it, downgrades the mode and refreshes the token. Offline with
     * it disabled enables it and advances the mode. Repeats of a state already applied are
     * skipped.
     */
    @Override
    public final void onSessionStateChanged(boolean isOnline) {
        // On later calls, only react when the session state actually changes
        if (this.wasOnline || ApiSession.instance.isEnabled() != (!isOnline)) {
            // Cleared before the try, so manual offline or an AuthException still ends the
            // first-call pass.
            this.wasOnline = false;
            // An AuthException from any step is reported, and the remaining steps, including the
            // banner change, are skipped.
            try {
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

    @Override
    public final void onRefreshRequired() {
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

}
