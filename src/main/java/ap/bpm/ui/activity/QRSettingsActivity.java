/*
 * Shows the QR configuration screen in one of two layouts, chosen by the integer `source` extra,
 * and reacts to scans, permission answers and online or offline changes. `onCreate` inflates the
 * layout and binds its views. For source 2 it also loads a `LocaleConfig` from
 * `QrConfigViewModel`, applies its locale and switch states, and builds spoken descriptions. It
 * then requests missing permissions and attaches click listeners, and `handleViewClick` dispatches
 * each click by view id. Scans start under request code 100, and `onActivityResult` passes the
 * scanned text to `handleScannedValue`, which base64-decodes it, parses JSON and starts an
 * `ApiTask` with `scanCallback`.
 */
package ap.bpm.ui.activity;

import ap.bpm.R;
import androidx.lifecycle.ViewModelStoreOwner;
import app.eform.resources.ApiTask;
import app.eform.resources.ErrorReporter;
import app.eform.resources.OfflineQueueTask;

import app.task.AuthException;
import app.task.ErrorLogger;

import app.ui.loading.ActionMenuHelper;

import app.auth.AppSettings;

import auth2.ApiSession;

import app.ui.callbacks.LoginFlowCallback;
import app.ui.callbacks.QRSettingsCallback;
import app.ui.callbacks.QRSettingsClickListener;
import app.ui.callbacks.TokenRefreshActivity;

import app.dialog.HtmlMessageFragment;
import app.dialog.MessageSheetFragment;

import app.data2.LocaleConfig;

import app.support.util.AppUtils;

import app.viewmodel.QrConfigViewModel;

import com.google.zxing.integration.android.IntentIntegrator;

import common.MultiRoleDelegate;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class QRSettingsActivity extends TokenRefreshActivity {
    /**
     * Chooses both the layout and which views are bound: 1 inflates activity_qr_settings with only
     * the scan row and primary button, and 2 inflates activity_qr_changes with the full settings
     * list. Only these two values are handled anywhere in this class.
     */
    public int source = 1;
    public boolean beforeLogin = false;
    public RelativeLayout scanLayout;
    public RelativeLayout infoLayout;
    public RelativeLayout refreshLayout;
    public RelativeLayout cameraLayout;
    public RelativeLayout checkedLayout;
    public RelativeLayout enabledLayout;
    public ConstraintLayout rootLayout;
    public WebView webView;
    public ActionMenuHelper progressHelper = null;
    public LocaleConfig localeConfig = null;
    public QrConfigViewModel viewModel;
    public AppCompatTextView tagText;
    public AppCompatTextView languageText;
    public AppCompatTextView primaryButton;
    public AppCompatTextView helpText;
    public RelativeLayout languageLayout;
    public RelativeLayout resetLayout;
    public RelativeLayout sendLogsLayout;
    public Switch enabledSwitch;
    public Switch checkedSwitch;
    public Switch selectedSwitch;
    public Switch visibleSwitch;
    public RelativeLayout visibleLayout;
    public RelativeLayout scanLayoutAlt;
    public static final int NO_ERROR = 0;
    /**
     * True until the first `onSessionStateChanged` call, which always acts and clears it, so the
     * first session report is never filtered out.
     */
    public boolean sessionStatePending = true;

    /**
     * Passed to every `ApiTask` started from `handleScannedValue`, so all scan submissions share
     * this one callback instance.
     */
    public final QRSettingsCallback scanCallback = new QRSettingsCallback(this, 2);
    public final LoginFlowCallback loginCallback = new LoginFlowCallback(this, 2);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state is read first, but the intent extras read next overwrite `source` whenever
        // the intent carries any extras, and fall back to 1 when the `source` key itself is
        // missing.
        if (null != savedInstanceState) {
            if (savedInstanceState.containsKey("source")) {
                source = savedInstanceState.getInt("source");
            }
        }
        boolean isQrTagChanged = false;
        Intent intent = getIntent();
        if (null != intent) {
            Bundle args = intent.getExtras();
            if (null != args) {
                source = args.getInt("source", 1);
                // When set, `onCreate` ends by showing the rescan sheet. `SplashActivity` sets it
                // when an enabled QR configuration has no stored data.
                isQrTagChanged = args.getBoolean("needs_rescan", false);
                beforeLogin = args.getBoolean("beforeLogin", false);
            }

        }

        if (source == 1) {
            setContentView(R.layout.activity_qr_settings);
        } else if (source == 2) {
            setContentView(R.layout.activity_qr_changes);
        }
        progressHelper = new ActionMenuHelper(this);

        if (source == 1) {
            scanLayout = findViewById(R.id.layout_scqr_code);
            primaryButton = findViewById(R.id.btn_primary);
            AppCompatImageView backImage = findViewById(R.id.btn_back);
        } else if (source == 2) {
            // Only the source 2 path creates the view model and loads `localeConfig`. For source 1
            // it stays null, and the handlers that read it are wired only to source 2 views.
            viewModel = new MultiRoleDelegate((ViewModelStoreOwner) this).getViewModel(QrConfigViewModel.class);
            rootLayout = findViewById(R.id.root);
            primaryButton = findViewById(R.id.tv_scqr_code);
            scanLayoutAlt = findViewById(R.id.layout_scqr_code_alt);
            languageLayout = findViewById(R.id.layout_language);
            resetLayout = findViewById(R.id.layout_reset);
            sendLogsLayout = findViewById(R.id.layout_send_logs);
            visibleLayout = findViewById(R.id.layout_enable_input);
            infoLayout = findViewById(R.id.layout_info);
            refreshLayout = findViewById(R.id.layout_refresh);
            cameraLayout = findViewById(R.id.layout_select_camera);
            visibleLayout = findViewById(R.id.layout_enable_input);
            enabledLayout = findViewById(R.id.layout_enable_realtime_layout);
            checkedLayout = findViewById(R.id.layout_enable_request_checking);
            enabledSwitch = findViewById(R.id.sw_enable_realtime);
            checkedSwitch = findViewById(R.id.sw_enable_request_checking);
            selectedSwitch = findViewById(R.id.sw_select_camera);
            visibleSwitch = findViewById(R.id.sw_enable_input);
            languageText = findViewById(R.id.tv_language);
            webView = findViewById(R.id.wv_content);
            helpText = findViewById(R.id.btn_guide);
            tagText = findViewById(R.id.tv_tag);
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);
            collapsingToolbarLayout.setTitle(getResources().getString(R.string.str_sparse_qr_settings));
            primaryButton.setContentDescription(getResources().getString(R.string.announcement_qr_add_button));
            helpText.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            helpText.setContentDescription(getResources().getString(R.string.str_employee_top_tip));
            collapsingToolbarLayout.setContentDescription(
                    getResources().getString(R.string.str_sparse_qr_settings)
                            + getResources().getString(R.string.str_heading));

            AppUtils.updateTitleMargin(this, collapsingToolbarLayout);

            // Each settings row gets a spoken text of title, comma, description, passed to
            // `ErrorReporter.applyDescription` together with a role or state string resource, here
            // the button role.
            String resetAccessibility =
                    getResources().getString(R.string.str_reset_desc)
                            + ", "
                            + getResources().getString(R.string.str_erase_slon_stores);
            ErrorReporter.applyDescription(
                    getResources(),
                    R.string.str_button,
                    new StringBuilder(resetAccessibility),
                    resetLayout);

            String logsAccessibility =
                    getResources().getString(R.string.send_logs_header)
                            + ", "
                            + getResources().getString(R.string.send_logs_description);
            ErrorReporter.applyDescription(
                    getResources(),
                    R.string.str_button,
                    new StringBuilder(logsAccessibility),
                    sendLogsLayout);

            String infoAccessibility =
                    getResources().getString(R.string.str_info)
                            + ", "
                            + getResources().getString(R.string.str_information_desc);
            ErrorReporter.applyDescription(
                    getResources(),
                    R.string.str_button,
                    new StringBuilder(infoAccessibility),
                    infoLayout);

            String refreshAccessibility =
                    getResources().getString(R.string.str_refresh_desc)
                            + ", "
                            + getResources().getString(R.string.str_send_pending_forms);
            ErrorReporter.applyDescription(
                    getResources(),
                    R.string.str_button,
                    new StringBuilder(refreshAccessibility),
                    refreshLayout);

            collapsingToolbarLayout.setExpandedTitleMarginBottom(20);
            collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.TextStyleCollapsingToolbarTitleLarge);
            collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.TextStyleCollapsingToolbarTitleMedium);

            // The loaded config supplies the tag text, the language label resource, the locale and
            // the four switch states. `languageText` stores the locale's BCP 47 tag, the same form
            // later sent to `LanguageActivity`.
            localeConfig = viewModel.loadQrConfig();
            tagText.setText(localeConfig.tag);
            languageText.setText(getResources().getString(localeConfig.stringResId));
            languageText.setTag(localeConfig.locale.toLanguageTag());
            String languageAccessibility =
                    getResources().getString(R.string.str_language)
                            + ", "
                            + getResources().getString(localeConfig.stringResId)
                            + getResources().getString(R.string.str_button);
            languageLayout.setContentDescription(languageAccessibility);
            // Setting both the JVM default locale and the resource configuration makes later
            // `getString` calls and the layout direction follow the configured language.
            Locale.setDefault(localeConfig.locale);
            Configuration config = new Configuration();
            config.setLocale(localeConfig.locale);
            config.setLayoutDirection(localeConfig.locale);
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());

            enabledSwitch.setChecked(localeConfig.enabled);
            checkedSwitch.setChecked(localeConfig.checked);
            selectedSwitch.setChecked(localeConfig.selected);
            visibleSwitch.setChecked(localeConfig.visible);

            // Both branches build the same text and differ only in the state resource passed,
            // `str_switcher_on` or `str_switcher_off`, taken from the switch value just restored.
            // The same pattern repeats for the three switches below.
            if (enabledSwitch.isChecked()) {
                String enabledAccessibility =
                        getResources().getString(R.string.str_enable)
                                + ", "
                                + getResources().getString(R.string.str_enable_announcement);
                ErrorReporter.applyDescription(
                        getResources(),
                        R.string.str_switcher_on,
                        new StringBuilder(enabledAccessibility),
                        enabledLayout);
            } else {
                String disableAccessibility =
                        getResources().getString(R.string.str_enable)
                                + ", "
                                + getResources().getString(R.string.str_enable_announcement);
                ErrorReporter.applyDescription(
                        getResources(),
                        R.string.str_switcher_off,
                        new StringBuilder(disableAccessibility),
                        enabledLayout);
            }

            if (checkedSwitch.isChecked()) {
                String checkedAccessibility =
                        getResources().getString(R.string.str_enable_req_chk)
                                + ", "
                                + getResources().getString(R.string.str_enable_req_chk_announcement);
                ErrorReporter.applyDescription(
                        getResources(),
                        R.string.str_switcher_on,
                        new StringBuilder(checkedAccessibility),
                        checkedLayout);
            } else {
                String notCheckedAccessibility =
                        getResources().getString(R.string.str_enable_req_chk)
                                + ", "
                                + getResources().getString(R.string.str_enable_req_chk_announcement);
                ErrorReporter.applyDescription(
                        getResources(),
                        R.string.str_switcher_off,
                        new StringBuilder(notCheckedAccessibility),
                        checkedLayout);
            }

            if (selectedSwitch.isChecked()) {
                String selectedAccessibility =
                        getResources().getString(R.string.str_select_camera)
                                + ", "
                                + getResources().getString(R.string.str_camera_select_description);
                ErrorReporter.applyDescription(
                        getResources(),
                        R.string.str_switcher_on,
                        new StringBuilder(selectedAccessibility),
                        cameraLayout);
            } else {
                String unSelectedAccessibility =
                        getResources().getString(R.string.str_select_camera)
                                + ", "
                                + getResources().getString(R.string.str_camera_select_description);
                ErrorReporter.applyDescription(
                        getResources(),
                        R.string.str_switcher_off,
                        new StringBuilder(unSelectedAccessibility),
                        cameraLayout);
            }

            if (visibleSwitch.isChecked()) {
                String invisibleAccessibility =
                        getResources().getString(R.string.str_enable_input)
                                + ", "
                                + getResources().getString(R.string.str_enable_audit_trails);
                ErrorReporter.applyDescription(
                        getResources(),
                        R.string.str_switcher_on,
                        new StringBuilder(invisibleAccessibility),
                        visibleLayout);
            } else {
                String visibleAccessibility =
                        getResources().getString(R.string.str_enable_input)
                                + ", "
                                + getResources().getString(R.string.str_enable_audit_trails);
                ErrorReporter.applyDescription(
                        getResources(),
                        R.string.str_switcher_off,
                        new StringBuilder(visibleAccessibility),
                        visibleLayout);
            }
        }

        // Only the first three entries of the permission list are requested here
        ArrayList<String> perms = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            String p = AppUtils.permissions[i];
            if (!AppUtils.isPermissionGranted(this, p)) {
                perms.add(p);
            }
        }
        // Already-granted permissions were filtered out, so the prompt lists only missing ones,
        // and nothing is requested when all three are granted. The answer arrives under code 300
        // in `onRequestPermissionsResult`.
        if (perms.size() > 0) {
            String[] p = new String[perms.size()];
            perms.toArray(p);
            requestPermissions(p, 300);
        }

        // Listeners are attached only to views bound for the current source, since views of the
        // other layout stay null.
        if (source == 1) {
            scanLayout.setOnClickListener(new QRSettingsClickListener(
                    this,
                    0
            ));
        } else if (source == 2) {
            rootLayout.setOnClickListener(new QRSettingsClickListener(
                    this,
                    5
            ));
            scanLayoutAlt.setOnClickListener(new QRSettingsClickListener(
                    this,
                    6
            ));
            languageLayout.setOnClickListener(new QRSettingsClickListener(
                    this,
                    7
            ));
            resetLayout.setOnClickListener(new QRSettingsClickListener(
                    this,
                    8
            ));
            sendLogsLayout.setOnClickListener(new QRSettingsClickListener(
                    this,
                    9
            ));
            infoLayout.setOnClickListener(new QRSettingsClickListener(
                    this,
                    10
            ));
            refreshLayout.setOnClickListener(new QRSettingsClickListener(
                    this,
                    11
            ));
            cameraLayout.setOnClickListener(new QRSettingsClickListener(
                    this,
                    12
            ));
            visibleLayout.setOnClickListener(new QRSettingsClickListener(
                    this,
                    13
            ));
            enabledLayout.setOnClickListener(new QRSettingsClickListener(
                    this,
                    1
            ));
            checkedLayout.setOnClickListener(new QRSettingsClickListener(
                    this,
                    2
            ));
            helpText.setOnClickListener(new QRSettingsClickListener(
                    this,
                    3
            ));
        }
        // `primaryButton` is bound on both paths (`btn_primary` or `tv_scqr_code`), so it is the
        // only listener set regardless of source.
        primaryButton.setOnClickListener(new QRSettingsClickListener(
                this,
                4
        ));
        // The rescan notice is shown after all views and listeners are set up.
        if (isQrTagChanged) {
            new HtmlMessageFragment(
                    getString(R.string.str_rescan_qr_code)
            ).showSheet(this);
        }
    }

    // Handles clicks from the views of this screen
    public final void handleViewClick(View view) {
        // Both scan rows behave alike. With a network, a missing camera permission is requested
        // under code 302 instead of scanning. Otherwise the scanner starts under code 100 with the
        // barcode value hidden and login help shown, so after granting the permission the user has
        // to tap again.
        if (view.getId() == R.id.layout_scqr_code) {
            if (AppUtils.isNetworkAvailable(this)) {
                if (!AppUtils.isPermissionGranted(this, Manifest.permission.CAMERA)) {
                    requestPermissions(
                            new String[]{Manifest.permission.CAMERA},
                            302
                    );
                } else {
                    HashMap<String, Object> customOptions = new HashMap<>();
                    customOptions.put("ShowBarcodeValue", false);
                    customOptions.put("ShowLoginScreenHelp", true);
                    AppUtils.startBarcodeScan(
                            this,
                            100,
                            customOptions,
                            false
                    );
                }
                // Returning skips the shared error at the end. Without a network the branch falls
                // through to `AppUtils.showErrorMessage`.
                return;
            }
        } else if (view.getId() == R.id.layout_scqr_code_alt) {
            if (AppUtils.isNetworkAvailable(this)) {
                if (!AppUtils.isPermissionGranted(this, Manifest.permission.CAMERA)) {
                    requestPermissions(
                            new String[]{Manifest.permission.CAMERA},
                            302
                    );
                } else {
                    HashMap<String, Object> customOptions = new HashMap<>();
                    customOptions.put("ShowBarcodeValue", false);
                    customOptions.put("ShowLoginScreenHelp", true);
                    AppUtils.startBarcodeScan(
                            this,
                            100,
                            customOptions,
                            false
                    );
                }
                return;
            }
        } else if (view.getId() == R.id.layout_language) {
            // `LanguageActivity` gets the current locale tag and source 2, and is started under
            // request code 2011.
            Intent languageIntent = new Intent(this, LanguageActivity.class);
            languageIntent.putExtra("LanguageTag", localeConfig.locale.toLanguageTag());
            languageIntent.putExtra("source", 2);
            startActivityForResult(languageIntent, 2011, null);
            return;
        } else if (view.getId() == R.id.tv_scqr_code) {
            // The source 2 primary button asks for confirmation with `LoginFlowCallback` code 0
            // and no network check. The source 1 button below checks the network first and uses
            // `QRSettingsCallback` code 0.
            new MessageSheetFragment(
                    getString(R.string.str_rescan_message),
                    new LoginFlowCallback(this, 0)
            ).showSheet(this);
            return;
        } else if (view.getId() == R.id.btn_primary) {
            if (AppUtils.isNetworkAvailable(this)) {
                new MessageSheetFragment(
                        getString(R.string.str_rescan_message),
                        new QRSettingsCallback(this, 0)
                ).showSheet(this);
                return;
            }
        } else if (view.getId() == R.id.root) {
            // A tap on the root layout acts like the back key, so the open language sheet is
            // closed first.
            onBackPressed();
            return;
        } else if (view.getId() == R.id.layout_reset) {
            // Only a confirmation sheet is shown here. The reset itself runs in
            // `QRSettingsCallback` code 1 once the user confirms.
            String message = getString(R.string.confirmation_reset_slon_stores);
            new MessageSheetFragment(
                    message,
                    new QRSettingsCallback(this, 1)
            ).showSheet(this);
            return;
        } else if (view.getId() == R.id.layout_send_logs) {
            try {
                // Each log file that exists is shared through `FileProvider` with the package name
                // as authority, and a missing file is skipped. With neither present only a toast
                // is shown, and any exception is logged and shown in a sheet.
                File applicationLogPath = ErrorLogger.getApplicationErrorLog();
                File serverLogPath = ErrorLogger.getServerErrorLog();
                ArrayList<Uri> uriList = new ArrayList<>();
                if (applicationLogPath != null) {
                    uriList.add(FileProvider.getUriForFile(this, this.getPackageName(), applicationLogPath));
                }
                if (serverLogPath != null) {
                    uriList.add(FileProvider.getUriForFile(this, this.getPackageName(), serverLogPath));
                }
                if (uriList.isEmpty()) {
                    Toast.makeText(this, getString(R.string.str_no_logs_available), Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                    intent.setType("message/rfc822");
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Log Files");
                    String msg = "Send Email";
                    this.startActivity(Intent.createChooser(intent, msg));
                }
            } catch (Exception e2) {
                String msg = "SendMailWithLogs Exception:" + e2.getMessage();
                ErrorLogger.logApplicationError(msg);
                new HtmlMessageFragment(msg).showSheet(this);
            }
            return;
        } else if (view.getId() == R.id.layout_enable_input) {
            // Flips the switch and copies the new value into `localeConfig.visible`, keeping the
            // on-screen state and the loaded config in step.
            boolean nowVisible = !visibleSwitch.isChecked();
            visibleSwitch.setChecked(nowVisible);
            localeConfig.visible = nowVisible;
            return;
        } else if (view.getId() == R.id.layout_refresh) {
            // The progress indicator is shown before the offline queue task starts, with
            // `LoginFlowCallback` code 1 receiving its outcome.
            progressHelper.show("");
            OfflineQueueTask offTask = new OfflineQueueTask(
                    this,
                    12,
                    new LoginFlowCallback(this, 1)
            );
            offTask.execute();
            return;
        } else {
            // Ids without a branch return without any action.
            return;
        }

        // Reached only when a network-dependent branch found no network, so the user sees the
        // shared connectivity error.
        AppUtils.showErrorMessage(this);
    }

    @Override
    public final void onSessionStateChanged(boolean sessionEnabled) {
        // The first call always acts. After that it acts only when ApiSession's enabled state
        // equals sessionEnabled, and the branch below then sets it to the opposite value.
        if (sessionStatePending || ApiSession.instance.isEnabled() != !sessionEnabled) {
            // Clearing the flag means every later call is filtered by the comparison above. For
            // example, after a first call with `true`, another call with `true` acts only if
            // `ApiSession` reports enabled again.
            sessionStatePending = false;
            try {
                // When the user chose offline mode manually, the session and app mode are left as
                // they are, but the pending flag is still cleared.
                if (!AppSettings.instance.manualOffline) {
                    // `true` disables the session, lowers the app mode and refreshes the token at
                    // once. `false` enables the session and raises the mode. An `AuthException`
                    // from either path is reported, not thrown.
                    if (sessionEnabled) {
                        ApiSession.getInstance().disable();
                        AppSettings.downgradeAppMode();
                        refreshTokenNow();
                    } else {
                        ApiSession.getInstance().enable();
                        AppSettings.advanceAppMode();
                    }
                }
            } catch (AuthException e) {
                ErrorReporter.report(e, new StringBuilder("Failed to update internet state."));
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100) {
            // Session data is cleared before the result is inspected, so even a cancelled scan
            // with null data clears it.
            AppUtils.clearSessionData(this);
            // Three result shapes are handled. "barcodeDetected" carries the text directly.
            // "classicCamera" asks for a relaunch with the classic camera. Anything else is parsed
            // as the ZXing scanner's result using resultCode.
            if (data != null && data.hasExtra("barcodeDetected")) {
                String qr = data.getStringExtra("barcodeDetected");
                // An empty scanned text is rejected as invalid content before any network or
                // decoding work starts.
                if (qr.isEmpty()) {
                    new HtmlMessageFragment(
                            this.getString(R.string.str_invalid_qr_content)
                    ).showDelayed(this);
                    return;
                }
                try {
                    // `handleScannedValue` already shows its own sheet before rethrowing, so a
                    // failed scan shows a second sheet with the exception's message.
                    handleScannedValue(qr);
                    return;
                } catch (Exception e) {
                    new HtmlMessageFragment(
                            e.getMessage()
                    ).showDelayed(this);
                    return;
                }
            }

            // A classic camera request restarts the scan with the last argument `true`, and its
            // result returns here again under code 100.
            if (data != null && data.hasExtra("classicCamera")) {
                HashMap<String, Object> customOptions = new HashMap<>();
                customOptions.put("ShowBarcodeValue", false);
                customOptions.put("ShowLoginScreenHelp", true);
                AppUtils.startBarcodeScan(
                        this,
                        100,
                        customOptions,
                        true
                );
            } else if (data != null) {
                // Null contents, as from a cancelled ZXing scan, end quietly. Empty contents are
                // logged and reported as invalid.
                String barcodeValue = IntentIntegrator.parseActivityResult(resultCode, data).getContents();
                if (barcodeValue == null) {
                    return;
                }
                if (barcodeValue.isEmpty()) {
                    ErrorLogger.logApplicationError("QR code value is empty");
                    new HtmlMessageFragment(
                            this.getString(R.string.str_invalid_qr_content)
                    ).showDelayed(this);
                    return;
                }
                try {
                    handleScannedValue(barcodeValue);
                } catch (Exception e) {
                    new HtmlMessageFragment(
                            e.getMessage()
                    ).showDelayed(this);
                }

            }
        } else if (resultCode == 2011) {
            Intent intent = new Intent(this, QRSettingsActivity.class);
            startActivity(intent);
            finish();
        } else {
            // Other request codes go to the superclass, which `TokenRefreshActivity` may handle.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults
    ) {
        switch (requestCode) {
            case 300: {
                int permissionsLength = permissions.length;
                int gainedLength = grantResults.length;
                break;
            }
            case 301:
                // Code 301 starts `ErrorLogger` in the app's external files directory once the
                // first requested permission is granted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ErrorLogger.initialize(this.getExternalFilesDir(null).getAbsolutePath());
                }
                break;
            case 302:
                // A denied camera request from `handleViewClick` shows a sheet. A grant does
                // nothing more, so scanning waits for the next tap.
                if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    new HtmlMessageFragment(
                            this.getString(R.string.str_no_camera_permissions)
                    ).showDelayed(this);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public final void onRefreshRequired() {

    }


    /**
     * Expects `val` to be base64 text of a JSON object with string fields `token` and `url`. For
     * example, the encoding of {"token":"a","url":"b"} starts an `ApiTask` with server "a" and
     * data "b". The progress indicator is shown first, and `scanCallback` handles the task's
     * result.
     */
    public final void handleScannedValue(String val) throws Exception {
        progressHelper.show("");
        if (AppUtils.isNetworkAvailable(this)) {
            try {
                String decoded = decodeBase64(val);
                JSONObject json = new JSONObject(decoded);
                final String server = json.getString("token");
                final String data = json.getString("url");
                ApiTask task = new ApiTask(
                        1,
                        scanCallback,
                        server,
                        data
                );
                task.execute();
            } catch (JSONException | UnsupportedEncodingException | IllegalArgumentException e) {
                String msg = "Failed to identify Scanned QR code. " + e.getMessage();
                progressHelper.hide();
                ErrorLogger.logApplicationError(msg);
                new HtmlMessageFragment(msg).showDelayed(this);
                throw new Exception(this.getString(R.string.str_invalid_qr_content));
            } catch (Exception exception) {
                progressHelper.hide();
                ErrorLogger.logApplicationError("Failed to identify Scanned QR code. " + exception.getMessage());
                new HtmlMessageFragment("Failed to identify Scanned QR code. " + exception.getMessage()).showDelayed(this);
                throw exception;
            }
        } else {
            // Without a network no decoding happens, and the shared connectivity error is shown.
            AppUtils.showErrorMessage(this);
        }
    }

    /**
     * Invalid base64 input throws `IllegalArgumentException`, which `handleScannedValue` catches.
     * The decoded bytes are turned into text with the platform default charset.
     */
    public static String decodeBase64(String encodedText) throws UnsupportedEncodingException {
        byte[] rawJson = Base64.decode(
                encodedText.getBytes("UTF-8"),
                Base64.DEFAULT
        );
        return new String(rawJson);
    }


    @Override
    public final void onBackPressed() {
        // If a fragment sits in the `language_sheet` container, back removes only that fragment
        // and the screen stays open.
        FragmentManager fm = getSupportFragmentManager();
        Fragment dialog = fm.findFragmentById(R.id.language_sheet);
        if (dialog != null) {
            androidx.fragment.app.FragmentTransaction transaction = fm.beginTransaction();
            transaction.remove(dialog);
            transaction.commit();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // `progressHelper` is created in `onCreate`. Hiding it here dismisses an indicator still
        // showing from a scan or refresh when the activity goes away.
        if (progressHelper != null) {
            progressHelper.hide();
        }
    }
}
