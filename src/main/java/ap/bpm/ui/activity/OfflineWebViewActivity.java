/*
 * Hosts a WebView that runs a local offline forms page from the app's offline directory. onCreate
 * reads interfaceMode from the extras to pick the theme and layout (mode 1 uses the download-forms
 * layout). It copies settings, the current user and task extras into a new OfflineFormData on the
 * LoadViewModel, sets the toolbar title and exposes a JavaScript bridge. onPostCreate builds the
 * web and chrome clients from two session-info URLs, loads the page and observes three LiveData
 * values from the bridge and the clients. Scanner replies return through onActivityResult and are
 * pushed into the page as JavaScript calls, and leaving by back goes through finishWithResult.
 */
package ap.bpm.ui.activity;

import app.auth.AppSettings;
import data.OfflineFormData;
import app.dialog.HtmlMessageFragment;
import app.support.util.AppUtils;
import app.task.ErrorLogger;
import app.ui.callbacks.OfflineWebViewObserver2;
import app.viewmodel.LoadViewModel;
import app.viewmodel.SessionInfoViewModel;
import app.webview.ActionClickListener;

import offline.OfflineChromeClient;
import offline.OfflineJavascriptBridge;
import offline.OfflineWebClient;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelStoreOwner;

import ap.bpm.R;

import common.AppContext;
import androidx.appcompat.app.AppCompatActivity;
import common.MultiRoleDelegate;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;

import barcode.BarcodeScanner;

public class OfflineWebViewActivity extends AppCompatActivity {
    public static final int DEFAULT_INDEX = 0;
    public OfflineChromeClient chromeClient;
    public SessionInfoViewModel formViewModel;
    public OfflineJavascriptBridge javascriptBridge;
    public ConstraintLayout footerLayout;
    public LoadViewModel taskViewModel;
    public OfflineWebClient webViewClient;
    /**
     * Copied from the interfaceMode extra in onCreate. 1 selects the download layout, the animated
     * download button and the download result key; any other value selects the web view layout and
     * its footer.
     */
    public int interfaceMode = 0;
    public WebView webView;

    /**
     * Always sets RESULT_OK (-1) and closes; only the extra carries the outcome. The key is
     * OfflineWebViewDownloadResult when interfaceMode is 1 and OfflineWebViewActivityResult
     * otherwise. Example: back in mode 1 yields OfflineWebViewDownloadResult=false.
     */
    public final void finishWithResult(boolean flag) {
        Intent data = new Intent();
        data.putExtra(this.interfaceMode == 1 ? "OfflineWebViewDownloadResult" : "OfflineWebViewActivityResult", flag);
        setResult(-1, data);
        finish();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        Object value;
        // Request 400 is the barcode scan. A detected value is sent to the page, a classicCamera
        // reply restarts the scan under 400, other data is read through BarcodeScanner, and a null
        // intent shows a no-results message.
        if (requestCode == 400) {
            if (data != null && data.hasExtra("barcodeDetected")) {
                // The detected string's default-charset bytes are Base64-encoded with flag 2
                // (NO_WRAP, no line breaks) and prefixed with @64-. Base64 text uses only letters,
                // digits, +, / and =, so it cannot end the single-quoted JavaScript string.
                // Example: "AB" becomes setBarcodeValue('@64-QUI=').
                this.webView.loadUrl("javascript:setBarcodeValue('@64-" + Base64.encodeToString(data.getStringExtra("barcodeDetected").getBytes(), 2) + "')");
            } else if (data != null && data.hasExtra("classicCamera")) {
                // Options for the repeated scan; reusing request code 400 brings its reply back
                // into this same branch.
                HashMap hashMap = new HashMap();
                hashMap.put("ShowBarcodeValue", true);
                hashMap.put("ShowLoginScreenHelp", false);
                hashMap.put("mode", 1);
                AppUtils.startBarcodeScan(this, 400, hashMap, true);
            } else if (data != null) {
                // The second member of the returned pair is the scanned text; an empty one shows a
                // message and nothing is sent to the page.
                value = BarcodeScanner.getScannedBarcode(data, resultCode).second;
                if (((String) value).isEmpty()) {
                    new HtmlMessageFragment(getString(R.string.ap_img_not_result)).showDelayed(this);
                    return;
                }
                this.webView.loadUrl("javascript:setBarcodeValue('@64-" + Base64.encodeToString(((String) value).getBytes(), 2) + "')");
            } else {
                new HtmlMessageFragment(getString(R.string.ap_no_results_obtained)).showDelayed(this);
            }
        } else if (requestCode != 401) {
            new HtmlMessageFragment(getString(R.string.ap_req_not_implemented)).showDelayed(this);
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // The extras must be present and must hold interfaceMode; without that key the activity
        // finishes at once with false and skips all setup.
        if (bundle.containsKey("interfaceMode")) {
            int interfaceMode = bundle.getInt("interfaceMode");
            this.interfaceMode = interfaceMode;
            if (interfaceMode == 1) {
                // The theme is set before setContentView so that it applies when the layout is
                // inflated; the number is passed to setTheme as a theme resource id.
                setTheme(2132017390);
                setContentView(R.layout.activity_download_forms);
            } else {
                setTheme(2132017162);
                setContentView(R.layout.activity_offline_web_view);
            }
        } else {
            finishWithResult(false);
            return;
        }
        this.webView = (WebView) findViewById(R.id.offlineWebView);
        this.formViewModel = (SessionInfoViewModel) new MultiRoleDelegate((ViewModelStoreOwner) this).getViewModel(SessionInfoViewModel.class);
        this.taskViewModel = (LoadViewModel) new MultiRoleDelegate((ViewModelStoreOwner) this).getViewModel(LoadViewModel.class);
        WebSettings settings = this.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(false);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setAllowUniversalAccessFromFileURLs(true);
        settings.setGeolocationDatabasePath(getFilesDir().getPath());
        // Runs once per activity instance, guarded by the bridge field that it sets at the end; it
        // builds the pending form data and the bridge the page works with.
        if (this.javascriptBridge == null) {
            this.taskViewModel.pending = new OfflineFormData();
            // Static files resolve under the StaticFiles folder of the offline directory; the
            // trailing slash lets file names be appended directly.
            this.taskViewModel.pending.staticFilesPath = AppUtils.getOfflineDirectory(this) + "/StaticFiles/";

            OfflineFormData pending = this.taskViewModel.pending;
            Bundle bundle2 = getIntent().getExtras();

            // Server, auth provider, credentials and current user come from global state, not from
            // the intent.
            AppSettings settings2 = AppSettings.instance;
            pending.currentServer = settings2.currentServer;
            pending.authProvider = settings2.authSettings.authProvider;
            pending.authCredentials = settings2.authSettings.getAuthCredentials();
            pending.currentUser = AppContext.instance.getCurrentUser();
            bundle2 = getIntent().getExtras();
            // Copies each known extra key into pending, and unknown keys are skipped. Date extras
            // are cast to Long, so one stored as another type throws ClassCastException. Keys that
            // are absent leave their fields untouched. Note that the eformTaskID key fills
            // eformTaskId.
            Iterator<String> iter = bundle2.keySet().iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                switch (key) {
                    case "assignedDate":
                        pending.assignedDate = (Long) bundle2.get("assignedDate");
                        break;
                    case "dueDate":
                        pending.dueDate = (Long) bundle2.get("dueDate");
                        break;
                    case "releaseDate":
                        pending.releaseDate = (Long) bundle2.get("releaseDate");
                        break;
                    case "createdDate":
                        pending.createdDate = (Long) bundle2.get("createdDate");
                        break;
                    case "description":
                        String value1 = (String) bundle2.get("description");
                        break;
                    case "fassNewModelName":
                        pending.fassNewModelName = (String) bundle2.get("fassNewModelName");
                        break;
                    case "applicationName":
                        pending.applicationName = (String) bundle2.get("applicationName");
                        break;
                    case "eformProcessName":
                        pending.eformProcessName = (String) bundle2.get("eformProcessName");
                        break;
                    case "eformProcessDisplayName":
                        pending.eformProcessDisplayName = (String) bundle2.get("eformProcessDisplayName");
                        break;
                    case "eformTaskName":
                        pending.eformTaskName = (String) bundle2.get("eformTaskName");
                        break;
                    case "eformTaskDisplayName":
                        pending.eformTaskDisplayName = (String) bundle2.get("eformTaskDisplayName");
                        break;
                    case "eformTaskID":
                        pending.eformTaskId = (String) bundle2.get("eformTaskID");
                        break;
                    case "priority":
                        pending.priority = (String) bundle2.get("priority");
                        break;
                    case "procInstId":
                        pending.procInstId = (String) bundle2.get("procInstId");
                        break;
                    case "procDefId":
                        pending.procDefId = (String) bundle2.get("procDefId");
                        break;
                    case "procInstName":
                        pending.procInstName = (String) bundle2.get("procInstName");
                        break;
                    case "applicationDisplayName":
                        pending.applicationDisplayName = (String) bundle2.get("applicationDisplayName");
                        break;
                    case "version":
                        pending.version = (String) bundle2.get("version");
                        break;
                    case "executionBehaviour":
                        String value2 = bundle2.getString("executionBehaviour");
                        break;
                    case "themeId":
                        pending.themeId = (String) bundle2.get("themeId");
                        break;
                    case "interfaceMode":
                        pending.interfaceMode = bundle2.getInt("interfaceMode");
                        break;
                }
            }

            // Toolbar title: last "_" part of the model name, else the process name
            String modelName = pending.fassNewModelName;
            // Example: "HR_Leave_Request" gives "Request" and "Leave" gives "Leave". "Form_" gives
            // "Form", because split drops trailing empty strings. A null or empty name falls back
            // to eformProcessName.
            String toolbarTitle;
            if (modelName != null && !modelName.isEmpty()) {
                boolean contains = pending.fassNewModelName.contains("_");
                toolbarTitle = pending.fassNewModelName;
                if (contains) {
                    String[] parts = toolbarTitle.split("_");
                    toolbarTitle = parts[parts.length - 1];
                }
            } else {
                toolbarTitle = pending.eformProcessName;
            }
            AppUtils.configureToolbar(this, null, toolbarTitle);
            OfflineJavascriptBridge bridge = new OfflineJavascriptBridge();
            this.javascriptBridge = bridge;
            // The result LiveData exists before the bridge is registered with the page, and it is
            // observed in onPostCreate.
            bridge.result = new MutableLiveData<>();
            this.webView.addJavascriptInterface(this.javascriptBridge, "agilepointnxandroid");
        }
        settings.setMixedContentMode(0);
        WebView.enableSlowWholeDocumentDraw();
        CookieManager.getInstance().setAcceptThirdPartyCookies(this.webView, true);
        // In mode 1 footerLayout stays null, so the null check below attaches the click listener
        // only in other modes. The download button's background must be an AnimationDrawable for
        // this cast and start().
        if (this.interfaceMode == 1) {
            AppCompatImageView downloadButton = (AppCompatImageView) findViewById(R.id.download_button);
            downloadButton.setBackgroundResource(R.drawable.ic_download_button);
            ((AnimationDrawable) downloadButton.getBackground()).start();
        } else {
            this.footerLayout = (ConstraintLayout) findViewById(R.id.footer);
        }
        ConstraintLayout constraintLayout = this.footerLayout;
        if (constraintLayout != null) {
            constraintLayout.setOnClickListener(new ActionClickListener(7, this));
        }
    }

    @Override
    public final void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        String currentServer = "";
        String portalServer = "";
        int portalPort;

        // The host and port of sessionInfo.f become portalServer and portalPort. On a parse error
        // the message is logged and shown in a sheet, and portalPort falls back to -1, the value
        // getPort also returns when a URL has no port; portalServer stays empty.
        try {
            URL url = new URL((String) this.formViewModel.sessionInfo.f);
            portalServer = url.getHost();
            portalPort = url.getPort();
        } catch (MalformedURLException e) {
            ErrorLogger.logApplicationError("Load eForm: Unable to parse eForm portal URL: " + e.getMessage());
            HtmlMessageFragment messageFragment = new HtmlMessageFragment(getString(R.string.ap_eform_url_parse_err) + e.getMessage());
            messageFragment.showSheet(this);
            portalPort = -1;
        }

        // Only the host of sessionInfo.g is kept, as currentServer; a parse error logs, shows a
        // sheet and leaves it empty.
        try {
            URL url = new URL((String) this.formViewModel.sessionInfo.g);
            currentServer = url.getHost();
            url.getPort();
        } catch (MalformedURLException e) {
            ErrorLogger.logApplicationError("Load eForm: Unable to parse server URL: " + e.getMessage());
            HtmlMessageFragment messageFragment = new HtmlMessageFragment(getString(R.string.ap_server_url_parse_err) + e.getMessage());
            messageFragment.showSheet(this);
        }

        // Both clients are built once per instance and receive the parsed hosts and port; an empty
        // host or a -1 port from a failed parse is passed on as is.
        if (this.webViewClient == null) {
            this.webViewClient = new OfflineWebClient(this.formViewModel, this, portalServer, portalPort, currentServer);
            this.webView.setWebViewClient(this.webViewClient);
        }

        if (this.chromeClient == null) {
            this.chromeClient = new OfflineChromeClient(this, this.formViewModel);
            this.webView.setWebChromeClient(this.chromeClient);
        }

        // The page is loaded only after both clients are set, so their callbacks receive this
        // load's events.
        File htmlFile = new File(AppUtils.getOfflineDirectory(this) + "/offline_Forms.html");
        this.webView.loadUrl("file://" + htmlFile);
        // Each of the three values gets an OfflineWebViewObserver2 with its own index, each behind
        // a check on existing observers: 0 for the bridge result, 1 for the dialog state and 2 for
        // the load state.
        if (this.javascriptBridge != null && !this.javascriptBridge.result.hasObservers()) {
            this.javascriptBridge.result.observe(this, new OfflineWebViewObserver2(this, 0));
        }

        if (this.chromeClient != null && !this.chromeClient.dialogState.hasObservers()) {
            this.chromeClient.dialogState.observe(this, new OfflineWebViewObserver2(this, 1));
        }

        if (this.webViewClient != null && !this.webViewClient.loadState.hasActiveObservers()) {
            this.webViewClient.loadState.observe(this, new OfflineWebViewObserver2(this, 2));
        }

    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is KEYCODE_BACK, so back finishes with false. Every key returns false, so no
        // key is marked as handled here.
        if (keyCode == 4) {
            finishWithResult(false);
        }
        return false;
    }
}
