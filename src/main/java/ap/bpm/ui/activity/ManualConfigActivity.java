/*
 * Builds a settings screen where the user edits a server URL, data entry language, auth type and
 * several switches, then saves them as a LocaleConfig through QrConfigViewModel. onCreate loads
 * the saved config and overlays the values stashed in the FormatSettings singleton by the auth
 * type and language branches before they leave this screen. It then applies the config locale to
 * the resources and attaches a ManualConfigClickListener to each interactive view. handleClick
 * branches on the clicked view's id, and the save branch either starts EndpointValidationTask for
 * a URL or saves directly, then calls observeQrState to watch the view model's error and status
 * data. onSessionStateChanged enables or disables ApiSession and moves the app mode as
 * connectivity changes, while the source value decides whether the logo and back control show and
 * whether the visible and offline switches are read on save.
 */
package ap.bpm.ui.activity;

import ap.bpm.R;
import androidx.lifecycle.ViewModelStoreOwner;
import app.eform.resources.EndpointValidationTask;
import app.eform.resources.ErrorReporter;
import app.eform.resources.OfflineQueueTask;

import app.task.AuthException;
import app.task.ErrorLogger;
import app.task.ServerVersion;

import app.ui.loading.ActionMenuHelper;

import app.auth.AppSettings;
import app.auth.FormatSettings;

import app.ui.callbacks.ManualConfigClickListener;
import app.ui.callbacks.ManualConfigErrorHandler;
import app.ui.callbacks.ManualConfigObserver;
import app.ui.callbacks.TokenRefreshActivity;

import app.data2.LocaleConfig;

import app.viewmodel.QrConfigViewModel;

import app.support.util.AppUtils;

import app.util.LocaleUtils;

import app.dialog.HtmlMessageFragment;
import app.dialog.MessageSheetFragment;

import app.bpm.callbacks.CallbackDispatcher;

import auth2.ApiSession;

import common.ActivityHolder;
import common.AppContext;
import common.MultiRoleDelegate;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class ManualConfigActivity extends TokenRefreshActivity {

    /**
     * Passed as both the enter and exit animation to overridePendingTransition, where 0 means no
     * animation.
     */
    public static final int DEFAULT_VALUE = 0;
    public QrConfigViewModel viewModel;
    public AppCompatEditText urlInput;
    public AppCompatTextView saveButton;
    public AppCompatTextView refreshButton;
    public AppCompatTextView emailButton;
    public AppCompatTextView authTypeLabel;
    public AppCompatTextView languageLabel;
    public Switch enabledSwitch;
    public Switch checkedSwitch;
    public Switch offlineSwitch;
    public Switch visibleSwitch;
    public RelativeLayout enabledRow;
    public RelativeLayout checkedRow;
    public RelativeLayout logsRow;
    public RelativeLayout aboutRow;
    public RelativeLayout offlineRow;
    public RelativeLayout resetRow;
    public RelativeLayout visibleRow;
    public RelativeLayout languageRow;
    public ConstraintLayout backLayout;
    public WebView webView;
    public Toolbar toolbar;
    public ActionMenuHelper actionMenuHelper;
    public RelativeLayout authTypeRow;
    public RelativeLayout helpRow;
    /**
     * Null until onCreate loads it from the view model. handleClick treats it as the saved
     * baseline: an unchanged URL skips the reset steps, and offline saves keep its tag, visible
     * and selected. The visibleRow branch writes into it directly.
     */
    public LocaleConfig config = null;
    public CollapsingToolbarLayout collapsingToolbar;
    /**
     * Defaults to 1, then saved state and then intent extras may replace it. Because the extras
     * are read last, they win.
     */
    public int source = 1;
    /**
     * Read from the launching intent and only passed on again when onActivityResult restarts this
     * screen.
     */
    public boolean beforeLogin = false;
    /**
     * Lets the first onSessionStateChanged call act even when the session already matches the
     * reported connectivity.
     */
    public boolean firstSessionCheck = true;

    @Override
    public final void onBackPressed() {
        // A fragment sitting in the root container, such as an open sheet, is removed first. The
        // activity itself is left only when no such fragment is present.
        FragmentManager fm = getSupportFragmentManager();
        Fragment existingDialog = fm.findFragmentById(R.id.manualConfigLayout);

        if (existingDialog != null) {
            fm.beginTransaction().remove(existingDialog).commit();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores source across recreation. The extras check below can still overwrite it.
        if (savedInstanceState != null && savedInstanceState.containsKey("source")) {
            this.source = savedInstanceState.getInt("source");
        }
        Intent intent = this.getIntent();
        Bundle extras;
        // The default of 1 means extras without a "source" key reset source to 1. For example, a
        // saved state of 2 becomes 1 if the intent carries only "beforeLogin".
        if (intent != null && (extras = intent.getExtras()) != null) {
            this.source = extras.getInt("source", 1);
            this.beforeLogin = extras.getBoolean("beforeLogin", false);
        }
        // The layout must be inflated before any findViewById call below, or those lookups return
        // null.
        this.setContentView(R.layout.activity_manual_configuration);
        this.actionMenuHelper = new ActionMenuHelper(this);
        MultiRoleDelegate viewModelFactory = new MultiRoleDelegate((ViewModelStoreOwner) this);
        this.viewModel = (QrConfigViewModel) viewModelFactory.getViewModel(QrConfigViewModel.class);
        CoordinatorLayout mainLayout = this.findViewById(R.id.manualConfigLayout);
        this.authTypeRow = this.findViewById(R.id.authTypeRow);
        this.authTypeLabel = this.findViewById(R.id.authTypeLabel);
        this.languageLabel = this.findViewById(R.id.languageLabel);
        this.urlInput = this.findViewById(R.id.urlInput);
        this.saveButton = this.findViewById(R.id.saveButton);
        this.refreshButton = this.findViewById(R.id.refreshButton);
        this.emailButton = this.findViewById(R.id.emailButton);
        this.languageRow = this.findViewById(R.id.languageRow);
        this.enabledRow = this.findViewById(R.id.enabledRow);
        this.checkedRow = this.findViewById(R.id.checkedRow);
        this.enabledSwitch = this.findViewById(R.id.enabledSwitch);
        this.checkedSwitch = this.findViewById(R.id.checkedSwitch);
        this.logsRow = this.findViewById(R.id.logsRow);
        this.aboutRow = this.findViewById(R.id.aboutRow);
        this.offlineRow = this.findViewById(R.id.offlineRow);
        this.resetRow = this.findViewById(R.id.resetQueueRow);
        this.visibleRow = this.findViewById(R.id.visibleRow);
        this.offlineSwitch = this.findViewById(R.id.offlineSwitch);
        this.visibleSwitch = this.findViewById(R.id.visibleSwitch);
        this.backLayout = this.findViewById(R.id.backLayout);
        this.helpRow = this.findViewById(R.id.helpRow);
        this.webView = this.findViewById(R.id.webView);
        this.collapsingToolbar = this.findViewById(R.id.collapsingToolbar);
        this.toolbar = this.findViewById(R.id.toolbar);
        View decorView = this.getWindow().getDecorView();
        // The window is excluded from accessibility, so screen readers depend on the content
        // descriptions set on each row below.
        decorView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        this.saveButton.setContentDescription(this.getResources().getString(R.string.save_setting_items_message));
        // With source 1 there is no logo or back control, so a fixed left inset of 100 px is set.
        // Otherwise the toolbar keeps its current left inset and the back control is announced to
        // screen readers.
        if (this.source == 1) {
            View logoView = this.findViewById(R.id.AppLogoLabel);
            logoView.setVisibility(View.GONE);
            backLayout.setVisibility(View.GONE);
            this.toolbar.setContentInsetsAbsolute(100, 0);
        } else {
            View logoView = this.findViewById(R.id.AppLogoLabel);
            logoView.setVisibility(View.VISIBLE);
            backLayout.setVisibility(View.VISIBLE);
            backLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            this.toolbar.setContentInsetsAbsolute(this.toolbar.getContentInsetLeft(), 0);
            backLayout.setContentDescription(getResources().getString(R.string.navigate_back_message));
        }
        this.setSupportActionBar(this.toolbar);
        this.collapsingToolbar.setTitle(this.getResources().getString(R.string.geolocation_config_message));
        AppUtils.updateTitleMargin(this, this.collapsingToolbar);
        this.collapsingToolbar.setExpandedTitleMarginBottom(20);
        this.collapsingToolbar.setExpandedTitleTextAppearance(R.style.GeoLocationTitlePrimaryTextStyle);
        this.collapsingToolbar.setCollapsedTitleTextAppearance(R.style.GeoLocationTitlePrimaryListTitle);
        // Every later use of config in this method assumes this call returns an object.
        this.config = this.viewModel.loadQrConfig();
        // Holds the URL text and two flags stashed before leaving for the auth type or language
        // screens, so edits that were not saved survive the trip.
        FormatSettings instance = FormatSettings.getInstance();
        // The switches are not set from config until further down, so these checks read their
        // inflated state. The row description uses off_use_desc when either the switch or the
        // stored flag is on, and off_dontuse_desc otherwise.
        if (this.enabledSwitch.isChecked() || config.enabled) {
            ErrorReporter.applyDescription(this.getResources(), R.string.off_use_desc, new StringBuilder(this.getResources().getString(R.string.enabled_heading) + ", " + this.getResources().getString(R.string.enabled_desc)), this.enabledRow);
        } else {
            ErrorReporter.applyDescription(this.getResources(), R.string.off_dontuse_desc, new StringBuilder(this.getResources().getString(R.string.enabled_heading) + ", " + this.getResources().getString(R.string.enabled_desc)), this.enabledRow);
        }
        if (this.checkedSwitch.isChecked() || this.config.checked) {
            ErrorReporter.applyDescription(this.getResources(), R.string.off_use_desc, new StringBuilder(this.getResources().getString(R.string.checked_heading) + ", " + this.getResources().getString(R.string.checked_desc)), this.checkedRow);
        } else {
            ErrorReporter.applyDescription(this.getResources(), R.string.off_dontuse_desc, new StringBuilder(this.getResources().getString(R.string.checked_heading) + ", " + this.getResources().getString(R.string.checked_desc)), this.checkedRow);
        }
        if (this.offlineSwitch.isChecked() || this.config.selected) {
            ErrorReporter.applyDescription(this.getResources(), R.string.off_use_desc, new StringBuilder(this.getResources().getString(R.string.offline_heading) + ", " + this.getResources().getString(R.string.offline_desc)), this.offlineRow);
        } else {
            ErrorReporter.applyDescription(this.getResources(), R.string.off_dontuse_desc, new StringBuilder(this.getResources().getString(R.string.offline_heading) + ", " + this.getResources().getString(R.string.offline_desc)), this.offlineRow);
        }
        if (this.visibleSwitch.isChecked() || this.config.visible) {
            ErrorReporter.applyDescription(this.getResources(), R.string.off_use_desc, new StringBuilder(this.getResources().getString(R.string.visible_heading) + ", " + this.getResources().getString(R.string.visible_desc)), this.visibleRow);
        } else {
            ErrorReporter.applyDescription(this.getResources(), R.string.off_dontuse_desc, new StringBuilder(this.getResources().getString(R.string.visible_heading) + ", " + this.getResources().getString(R.string.visible_desc)), this.visibleRow);
        }
        if (!instance.emptyText.isEmpty()) {
            this.urlInput.setText(instance.emptyText);
        } else {
            this.urlInput.setText(this.config.tag);
        }
        // Only the hint colour changes, and only while a screen reader is active.
        if (AppUtils.isScreenReaderActive(this)) {
            this.urlInput.setHintTextColor(this.getResources().getColor(R.color.completed_step_color, null));
        }
        this.authTypeLabel.setText(AppUtils.getProviderLabelId(this.config.displayName));
        this.languageLabel.setText(this.getResources().getString(this.config.stringResId));
        // The language tag is kept on the view. The save branch turns it back into a Locale with
        // LocaleUtils.fromTag, so this tag is what gets saved rather than the label text.
        this.languageLabel.setTag(this.config.locale.toLanguageTag());
        this.authTypeRow.setContentDescription(this.getResources().getString(R.string.auth_type_heading) + ", " + this.authTypeLabel.getText().toString() + this.getResources().getString(R.string.heading_content));
        this.languageRow.setContentDescription(this.getResources().getString(R.string.Data_entry_language_heading) + ", " + this.languageLabel.getText().toString() + this.getResources().getString(R.string.heading_content));
        ErrorReporter.applyDescription(this.getResources(), R.string.heading_content, new StringBuilder(this.getResources().getString(R.string.help_heading) + ", " + this.getResources().getString(R.string.help_desc)), this.helpRow);
        ErrorReporter.applyDescription(this.getResources(), R.string.heading_content, new StringBuilder(this.getResources().getString(R.string.logs_heading) + ", " + this.getResources().getString(R.string.logs_desc)), this.logsRow);
        ErrorReporter.applyDescription(this.getResources(), R.string.heading_content, new StringBuilder(this.getResources().getString(R.string.about_title) + ", " + this.getResources().getString(R.string.about_desc)), this.aboutRow);
        ErrorReporter.applyDescription(this.getResources(), R.string.heading_content, new StringBuilder(this.getResources().getString(R.string.offline_queue_heading) + ", " + this.getResources().getString(R.string.offline_queue_desc)), this.resetRow);

        // A null Boolean means nothing was stashed, so the saved config value is used instead.
        if (instance.optionalFlagA != null) {
            this.enabledSwitch.setChecked(instance.optionalFlagA);
        } else {
            this.enabledSwitch.setChecked(this.config.enabled);
        }
        if (instance.optionalFlagB != null) {
            this.checkedSwitch.setChecked(instance.optionalFlagB);
        } else {
            this.checkedSwitch.setChecked(this.config.checked);
        }
        // The default locale and the resource configuration are both switched to the config
        // locale, including layout direction. Resources looked up after this point, and on a
        // restart from onActivityResult, resolve in that locale.
        Locale.setDefault(this.config.locale);
        Configuration configSetup = new Configuration();
        configSetup.setLocale(this.config.locale);
        configSetup.setLayoutDirection(this.config.locale);
        this.getResources().updateConfiguration(configSetup, this.getResources().getDisplayMetrics());
        // Unlike the two switches above, these two are always taken from the saved config and
        // never from FormatSettings.
        this.visibleSwitch.setChecked(this.config.visible);
        this.offlineSwitch.setChecked(this.config.selected);
        AppUtils.hideKeyboard(this);
        // Each view gets its own listener, built with this activity and a distinct int.
        this.saveButton.setOnClickListener(new ManualConfigClickListener(this, 0));
        this.emailButton.setContentDescription(this.getResources().getString(R.string.ctv_contact_support_email_annotated) + this.getResources().getString(R.string.heading_content));
        this.emailButton.setOnClickListener(new ManualConfigClickListener(this, 4));
        this.authTypeRow.setOnClickListener(new ManualConfigClickListener(this, 5));
        this.languageRow.setOnClickListener(new ManualConfigClickListener(this, 6));
        this.enabledRow.setOnClickListener(new ManualConfigClickListener(this, 7));
        this.checkedRow.setOnClickListener(new ManualConfigClickListener(this, 8));
        this.logsRow.setOnClickListener(new ManualConfigClickListener(this, 9));
        this.refreshButton.setOnClickListener(new ManualConfigClickListener(this, 10));
        this.helpRow.setOnClickListener(new ManualConfigClickListener(this, 11));
        this.offlineRow.setOnClickListener(new ManualConfigClickListener(this, 12));
        this.visibleRow.setOnClickListener(new ManualConfigClickListener(this, 1));
        this.resetRow.setOnClickListener(new ManualConfigClickListener(this, 2));
        this.backLayout.setOnClickListener(new ManualConfigClickListener(this, 3));
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 300:{
                int length = permissions.length;
                int length2 = grantResults.length;
                break;
            }
            // Once storage access is granted, the error logger is set up under this app's external
            // files directory. Otherwise a sheet explains that the permission is required.
            case 301:
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    String error = getExternalFilesDir(null).getAbsolutePath();
                    ErrorLogger.initialize(error);
                }else {
                    new HtmlMessageFragment(getString(R.string.storage_permission_required)).showSheet(this);
                }
                break;
            case 302:{
                // An empty grantResults array, as happens when the request is cancelled, falls
                // through to the denial message just like an explicit denial.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    return;
                }
                new HtmlMessageFragment(getString(R.string.location_nout_granted)).showSheet(this);
                return;
            }
            case 303:{
                // This request code is consumed here without any action and is not passed to
                // super.
                return;
            }
            default:
                // Unhandled request codes are delegated to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public final void onSessionStateChanged(boolean connected) {
        // After the first call, the method returns early when the session already holds the state
        // this method would set: disabled while connected, enabled while disconnected. For
        // example, connected=true with isEnabled()==false gives false==false, so nothing happens.
        if (!this.firstSessionCheck && ApiSession.instance.isEnabled() == !connected) return;
        // The flag is cleared before the manualOffline check, so even a first call that stops
        // there still leaves later calls on the early-return path above.
        this.firstSessionCheck = false;
        try {
            AppSettings instance = AppSettings.instance;
            // While manualOffline is set, connectivity changes never toggle the session or the app
            // mode.
            if (instance.manualOffline) {
                return;
            }

            if (connected) {
                // When connected, the session is disabled, the app mode is downgraded and a token
                // refresh runs. When disconnected, the session is enabled and the mode is
                // advanced.
                ApiSession.getInstance().disable();
                AppSettings.downgradeAppMode();
                this.refreshTokenNow();
            } else {
                ApiSession.getInstance().enable();
                AppSettings.advanceAppMode();
            }
        } catch (AuthException e) {
            // A failed toggle is reported and otherwise ignored, so the screen stays usable.
            ErrorReporter.report(e, new StringBuilder()
                    .append("Failed to update internet state."));
        }
    }

    public final void handleClick(View view) {
        if (view.getId() == R.id.saveButton) {
            // This method only hides the indicator again on the invalid-URL path.
            this.actionMenuHelper.show(null);
            // A fresh config is built from the widgets. displayName is copied because the auth
            // type is not edited on this screen.
            LocaleConfig config = new LocaleConfig();
            config.tag = this.urlInput.getText().toString();
            config.setLocale(LocaleUtils.fromTag((String) this.languageLabel.getTag()));
            config.enabled = this.enabledSwitch.isChecked();
            config.checked = this.checkedSwitch.isChecked();
            config.displayName = this.config.displayName;
            if (AppUtils.isNetworkAvailable(this)) {
                // With source 1 the visible and offline switches are ignored, and the saved values
                // are kept. Note that the visibleRow branch can already have changed
                // this.config.visible.
                if (this.source == 1) {
                    config.visible = this.config.visible;
                    config.selected = this.config.selected;
                } else {
                    config.visible = this.visibleSwitch.isChecked();
                    config.selected = this.offlineSwitch.isChecked();
                }
                // visible cannot stay true without selected. The session is enabled only when both
                // end up true, for example selected=true with visible=true; every other
                // combination disables it.
                if (!config.selected) {
                    config.visible = false;
                }
                try {
                    if (config.selected && config.visible) {
                        ApiSession.getInstance().enable();
                    } else {
                        ApiSession.getInstance().disable();
                    }
                } catch (AuthException e) {
                    ErrorReporter.report(e, new StringBuilder()
                            .append("Failed to save manual offline setting."));
                }
                // When visible is false the typed URL must pass URLUtil.isValidUrl, and it is then
                // checked through EndpointValidationTask instead of being saved directly.
                if (!config.visible) {
                    if (URLUtil.isValidUrl(config.tag)) {

                        if (!config.tag.equals(this.config.tag)) {
                            AppSettings instance = AppSettings.instance;
                            instance.compatibilityMode = ServerVersion.unknown;
                            AppContext.reset();
                            AppUtils.clearSessionData(this);
                        }
                        // Observers are attached so the outcome posted to the view model is
                        // handled. The return below skips the direct saveQrConfig call at the end
                        // of this branch.
                        this.observeQrState();
                        new EndpointValidationTask(config.tag, new MultiRoleDelegate(this.viewModel, config, 17)).execute();
                        return;
                    }
                    // Nothing is saved when the URL is invalid; the user sees a message and the
                    // progress indicator is hidden.
                    HtmlMessageFragment msgDlg = new HtmlMessageFragment("URL is not valid format");
                    msgDlg.showSheet(this);
                    this.actionMenuHelper.hide();
                    return;
                }
                // While visible is true the typed URL is discarded, and the saved tag is kept.
                config.tag = this.config.tag;

            } else {
                // Without a network only language, the two switches and displayName can change.
                // The URL, visible and selected come from the saved config.
                config.tag = this.config.tag;
                config.visible = this.config.visible;
                config.selected = this.config.selected;
            }
            // Saves directly, then observes the view model so the result can be handled.
            this.viewModel.saveQrConfig(config);
            this.observeQrState();
        } else if (view.getId() == R.id.emailButton) {
            Uri uri = Uri.parse(this.getResources().getString(R.string.support_mailto));
            // The mail body is built as HTML, including a mailto link, and converted with
            // Html.fromHtml into styled text for EXTRA_TEXT.
            String text = "<div>" + getResources().getString(R.string.gps_dialog_body) + "<br />"
                    + getResources().getString(R.string.gps_enable) + "</div>" +
                    "<div>" + getResources().getString(R.string.mail_service) +
                    "</div><a href=\"" + uri + "\"><br />" + getResources().getString(R.string.support_address) +
                    "</a>";
            try {
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO);
                emailIntent.setType("message/rfc822");
                emailIntent.setData(Uri.parse("mailto:"));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, this.getResources().getString(R.string.MobileAdapter_query));
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
                startActivity(emailIntent);
            } catch (ActivityNotFoundException e) {
                HtmlMessageFragment msgDlg = new HtmlMessageFragment(getString(R.string.no_mail_client));
                msgDlg.showSheet(this);
            }
        } else if (view.getId() == R.id.authTypeRow) {
            // Allowed when visible is off, or when a network is available.
            if (!this.config.visible || AppUtils.isNetworkAvailable(this)) {
                FormatSettings instance = FormatSettings.getInstance();
                // The unsaved URL and the two flags are stashed so onCreate can restore them,
                // because this screen finishes below and is recreated later.
                instance.emptyText = this.urlInput.getText().toString();
                instance.optionalFlagA = this.enabledSwitch.isChecked();
                instance.optionalFlagB = this.checkedSwitch.isChecked();
                Intent detailIntent = new Intent(this, AuthenticateTypeActivity.class);
                detailIntent.putExtra("source", this.source);
                detailIntent.putExtra("SELECTED_AUTH_KEY_NAME", this.config.displayName);
                this.startActivity(detailIntent);
                // Zero for both animations swaps the screens without a transition.
                overridePendingTransition(DEFAULT_VALUE, DEFAULT_VALUE);
                this.finish();
            } else {
                AppUtils.showErrorMessage(this);
            }
        } else if (view.getId() == R.id.languageRow) {
            // The same stash is made here, but this screen stays open and waits for a result.
            FormatSettings instance = FormatSettings.getInstance();
            instance.emptyText = this.urlInput.getText().toString();
            instance.optionalFlagA = this.enabledSwitch.isChecked();
            instance.optionalFlagB = this.checkedSwitch.isChecked();
            Intent intent = new Intent(this, LanguageActivity.class);
            intent.putExtra("LanguageTag", this.config.locale.toLanguageTag());
            // source is always 1 here, whatever value this screen was opened with.
            intent.putExtra("source", 1);
            this.startActivityForResult(intent, 2011, null);
        } else if(view.getId() ==  R.id.logsRow){
            try {
                // Either log may be null. Only the files that exist are shared.
                File applicationErrorLog = ErrorLogger.getApplicationErrorLog();
                File serverErrorLog = ErrorLogger.getServerErrorLog();
                ArrayList<Uri> uriList = new ArrayList<>();
                if (applicationErrorLog != null){
                    // The FileProvider authority used is the package name, and
                    // FileProvider.getUriForFile rejects a file its configuration does not cover.
                    // Such a failure lands in the catch below.
                    uriList.add(FileProvider.getUriForFile(
                            this,
                            this.getPackageName(),
                            applicationErrorLog));
                }
                if (serverErrorLog != null){
                    uriList.add(FileProvider.getUriForFile(
                            this,
                            this.getPackageName(),
                            serverErrorLog));
                }
                // With no log files at all, a message is shown instead of opening a chooser.
                if(uriList.isEmpty()){
                    new HtmlMessageFragment(getString(R.string.log_unavailable)).showSheet(this);
                    return;
                }

                Intent email = new Intent(Intent.ACTION_SEND_MULTIPLE);
                email.setType("message/rfc822");
                email.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
                email.putExtra(Intent.EXTRA_SUBJECT, "Log Files");

                startActivity(Intent.createChooser(email, "Send Email"));
            }catch (Exception e){
                ErrorLogger.logApplicationError("SendMailWithLogs Exception:" + e.getMessage());
                HtmlMessageFragment msgDlg = new HtmlMessageFragment("SendMailWithLogs Exception:" + e.getMessage());
                msgDlg.showSheet(this);
            }
        }else if (view.getId() == R.id.refreshButton) {
            // A network is required; the refresh runs only if the user confirms in the sheet.
            if (AppUtils.isNetworkAvailable(this)) {
                String message = getString(R.string.refresh_questionnaires);
                MessageSheetFragment msgDlg = new MessageSheetFragment(message, new CallbackDispatcher(15, this));
                msgDlg.showSheet(this);
            } else {
                AppUtils.showErrorMessage(this);
            }
        } else if (view.getId() == R.id.helpRow) {
            String assetMsg = getString(R.string.bpm_help_message);
            MessageSheetFragment msgDlg = new MessageSheetFragment(assetMsg, new ManualConfigErrorHandler(this));
            msgDlg.showSheet(this);
        } else if (view.getId() == R.id.offlineRow) {
            // state is the value the switch would take after the toggle.
            final boolean state = !this.offlineSwitch.isChecked();
            RelativeLayout layout = this.offlineRow;
            // Turning offline on applies at once. Turning it off only updates the description and
            // asks for confirmation, so this branch leaves the switch checked.
            if (state) {
                layout.setContentDescription(this.getResources().getString(R.string.offline_on_desc));
                this.offlineSwitch.setChecked(state);
            } else {
                layout.setContentDescription(this.getResources().getString(R.string.offline_off_desc));
                ActivityHolder callback = new ActivityHolder(this, state, 1);
                // The callback is given the requested state, false, to act on once the user
                // answers.
                MessageSheetFragment msgDlg = new MessageSheetFragment("Disabling Offline capability will remove user's Offline data from this device. Do you really want to disable?", callback);
                msgDlg.showSheet(this);
            }
        } else if (view.getId() == R.id.visibleRow) {
            final boolean state = !this.visibleSwitch.isChecked();
            this.visibleSwitch.setChecked(state);
            // The saved baseline is changed straight away, before any save. This affects the
            // authTypeRow network check and the visible value kept on a source-1 or offline save.
            this.config.visible = state;
            RelativeLayout visibleLayout = this.visibleRow;
            if (this.visibleSwitch.isChecked()) {
                visibleLayout.setContentDescription(this.getResources().getString(R.string.visible_desc_on));
            } else {
                visibleLayout.setContentDescription(this.getResources().getString(R.string.visible_desc_off));
            }
        } else if (view.getId() == R.id.resetQueueRow) {
            // The indicator is shown with an empty string here, while the save branch passes null.
            this.actionMenuHelper.show("");
            OfflineQueueTask offlineTask = new OfflineQueueTask(this, 12, new ManualConfigErrorHandler(this));
            offlineTask.execute();
        } else if (view.getId() == R.id.backLayout) {
            // Going through onBackPressed means an open fragment closes before the activity does.
            this.onBackPressed();
        }
    }

    public final void observeQrState() {
        // The hasObservers guards keep repeated saves from adding duplicate observers. Observers
        // are bound to this activity's lifecycle, so they are dropped when it is destroyed.
        if (!this.viewModel.qrConfigError.hasObservers()) {
            ManualConfigObserver observer = new ManualConfigObserver(this, 0);
            // The error data gets an observer built with 0, and the status data one built with 1.
            this.viewModel.qrConfigError.observe(this, observer);
        }
        if (!this.viewModel.qrConfigStatus.hasObservers()) {
            ManualConfigObserver observer = new ManualConfigObserver(this, 1);
            this.viewModel.qrConfigStatus.observe(this, observer);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is compared. On 2011 this screen restarts with the same source and
        // beforeLogin, so onCreate reloads the config and applies its locale to the new instance.
        if (resultCode == 2011){
            Intent intent = new Intent(ManualConfigActivity.this, ManualConfigActivity.class);
            intent.putExtra("source", this.source);
            intent.putExtra("beforeLogin", this.beforeLogin);
            startActivity(intent);
            ManualConfigActivity.this.finish();
        }else {
            // Any other result code is passed to the superclass.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }

    @Override
    public final void onRefreshRequired() {

    }

}
