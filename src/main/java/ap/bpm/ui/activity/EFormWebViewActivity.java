/*
 * Shows an authenticated web form in a WebView. onCreate first checks that a configured text value
 * exists. It then builds the view model, the web settings, a JavaScript bridge and the web and
 * chrome clients, and reads the launch extras to open a process instance view, a work item or a
 * new process start through loadForm. The bridge signal, the chrome client updates and the web
 * view client updates are each observed on this activity, so page events come back here.
 * onActivityResult passes barcode scans into the page by JavaScript and hands file chooser picks
 * to the value cast from the session info, while finishForm closes the activity at most once.
 */
package ap.bpm.ui.activity;

import ap.bpm.R;

import app.auth.AppSettings;

import app.auth.FormatSettings;

import app.dialog.HtmlMessageFragment;

import app.eform.resources.ErrorReporter;

import app.support.util.AppUtils;

import app.task.AuthException;

import app.task.ErrorLogger;

import app.ui.loading.ActionMenuHelper;

import eform.EFormChromeClient;
import eform.EFormJsBridge;
import eform.EFormWebViewClient;

import app.ui.callbacks.EFormWebViewObserver;
import app.ui.callbacks.TokenRefreshActivity;

import app.viewmodel.SessionInfoViewModel;

import app.webview.ActionClickListener;

import api.workflow.WorkItem2;

import auth2.ApiSession;

import common.MultiRoleDelegate;

import barcode.BarcodeScanner;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Base64;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelStoreOwner;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

/**
 * Overrides onSessionStateChanged and onRefreshRequired from TokenRefreshActivity, and reaches the
 * session info through the view model created in onCreate.
 */
public class EFormWebViewActivity extends TokenRefreshActivity {

    public WebView webView;
    public AppCompatTextView messageView;
    public EFormChromeClient chromeClient;
    public EFormWebViewClient webViewClient;
    public EFormJsBridge jsBridge;
    public SessionInfoViewModel viewModel;
    /**
     * Stays null when onCreate takes the missing-URL branch, because only the other branch creates
     * it.
     */
    public ActionMenuHelper loader = null;
    public ConstraintLayout networkLayout;

    /**
     * Set from the launch extras; finishForm uses it to choose between opening MainActivity and
     * returning a result.
     */
    public boolean freshDeepLink = false;
    /**
     * Guard for finishForm, so a second call after the first one does nothing.
     */
    public boolean finished = false;
    /**
     * Lets the first session-state callback through whatever the current session state is.
     */
    public boolean firstStateUpdate = true;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2131558437);

        String loginURL = FormatSettings.getInstance().defaultText;
        // With a null or empty value only the error sheet and the back button are set up; webView,
        // viewModel and the clients are assigned only in the else branch.
        if (loginURL == null || loginURL.isEmpty()) {
            HtmlMessageFragment dialog = new HtmlMessageFragment(getString(2131951783));
            dialog.showSheet(this);
            ConstraintLayout backButton = (ConstraintLayout) findViewById(R.id.backButton);
            // The back button gets the same listener in both branches, so the user can always
            // leave.
            backButton.setOnClickListener(new ActionClickListener(2, this));
        }
        else {
            //Initiate view model
            viewModel = (SessionInfoViewModel) new MultiRoleDelegate((ViewModelStoreOwner) this).getViewModel(SessionInfoViewModel.class);

            //Initiate loader
            loader = new ActionMenuHelper(this);

            //Initiate views
            webView = (WebView) findViewById(R.id.webview);
            messageView = (AppCompatTextView)findViewById(R.id.formtext_label);
            networkLayout = (ConstraintLayout) findViewById(R.id.network_anchor);

            //Set offline view
            if(AppSettings.instance.manualOffline) {
                networkLayout.setVisibility(View.VISIBLE);
            }
            else {
                networkLayout.setVisibility(View.GONE);
            }

            //Configure webview to allow javascript
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDisplayZoomControls(false);
            // File access is on here, unlike in ExternalFormViewActivity, which turns it off.
            webSettings.setAllowFileAccess(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setSupportMultipleWindows(false);
            webSettings.setDomStorageEnabled(true);
            webView.getSettings().setGeolocationDatabasePath(this.getFilesDir().getPath());
            // Fields start null in each new instance, so the bridge and both clients are created
            // once per onCreate.
            if (jsBridge == null) {
                jsBridge = new EFormJsBridge();
                // The signal must exist before the bridge is exposed, because the observer further
                // down attaches to it.
                jsBridge.signal = new MutableLiveData();
                // A JavaScript interface takes effect only for pages loaded after it is added, so
                // this must happen before loadForm.
                webView.addJavascriptInterface(jsBridge, "agilepointnxandroid");
            }

            //Lets a secure page show insecure images as browsers do, but blocks its insecure scripts
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

            //Draw the whole document, not only the visible part
            WebView.enableSlowWholeDocumentDraw();
            // Cookies from other sites are accepted only for this WebView instance.
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);

            //Add back button listener
            ConstraintLayout backButton = (ConstraintLayout) findViewById(R.id.backButton);
            backButton.setOnClickListener(new ActionClickListener(2, this));

            //Parse eForm launch arguments
            String processName = "", processDisplayName = "", previousPIID = "", executionBehaviour = "0";
            String workItemId = "", pid = "";
            WorkItem2 workItem = null;
            // Launch extras must be present, since containsKey is called on them directly.
            Bundle bundledArgs = getIntent().getExtras();
            if (bundledArgs.containsKey("isfreshdeeplinkform")) {
                freshDeepLink = bundledArgs.getBoolean("isfreshdeeplinkform");
            }
            //Check for workitem details to decide to load workitem or process
            if (bundledArgs.containsKey("workitemdetails")) {
                //Form details
                workItem = bundledArgs.getParcelable("workitemdetails");
                workItemId = workItem.workItemId;
                // A blank display name falls back to the work item name.
                if (workItem.displayName.isEmpty())
                    processDisplayName = workItem.name;
                else
                    processDisplayName = workItem.displayName;
            } else if (bundledArgs.containsKey("processname")) {
                processName = bundledArgs.getString("processname");
                processDisplayName = bundledArgs.getString("processdisplayname");
                if (bundledArgs.containsKey("previousPIID"))
                    previousPIID = bundledArgs.getString("previousPIID");
                if (bundledArgs.containsKey("executionBehaviour"))
                    executionBehaviour = bundledArgs.getString("executionBehaviour");
            } else if (bundledArgs.containsKey("pid")) {
                pid = bundledArgs.getString("pid");
                processDisplayName = bundledArgs.getString("procInstName");

            }
            // Example: with behaviour "1", "Sales_Order_Approval" splits into three pieces and the
            // toolbar shows "Approval"; a name without '_' is kept whole.
            if (executionBehaviour.equals("1") && processDisplayName.contains("_"))
            {
                //Split on '_' and use last part for process display name
                String[] pieces = processDisplayName.split("_");
                processDisplayName = pieces[pieces.length - 1];
            }
            AppUtils.configureToolbar(this, null, processDisplayName);

            String portalServer = "";
            int portalPort = -1;
            try {
                URL portal = new URL((String) viewModel.sessionInfo.f);
                portalServer = portal.getHost();
                portalPort = portal.getPort();
            } catch (MalformedURLException e) {
                ErrorLogger.logApplicationError("Load eForm: Unable to parse eForm portal URL: " + e.getMessage());
                HtmlMessageFragment dialog = new HtmlMessageFragment(getString(2131951815) + e.getMessage());
                dialog.showSheet(this);
            }

            String serverServer = "";
            try {
                URL server = new URL((String) viewModel.sessionInfo.g);
                serverServer = server.getHost();
                server.getPort();
            } catch (MalformedURLException e) {
                ErrorLogger.logApplicationError("Load eForm: Unable to parse server URL: " + e.getMessage());
                HtmlMessageFragment dialog = new HtmlMessageFragment(getString(2131951816) + e.getMessage());
                dialog.showSheet(this);
            }

            //Web view client for the form pages
            if (webViewClient == null) {
                // Built after both URLs are parsed, so it receives the parsed host and port
                // values.
                webViewClient = new EFormWebViewClient(viewModel, this, portalServer, portalPort, serverServer);
                webView.setWebViewClient(webViewClient);
            }

            //Configure chrome web client to handle file chooser
            if (chromeClient == null) {
                chromeClient = new EFormChromeClient(this, viewModel);
                webView.setWebChromeClient(chromeClient);
            }

            //Load eForm using the retrieved URL
            if (!pid.isEmpty())
                loadForm("", "", pid);
            else if (!workItemId.isEmpty()) {
                // Only the statuses Assigned, New and Overdue open the form; any other status
                // hides the WebView, shows the message label and loads nothing.
                switch (workItem.status) {
                    case "Assigned":
                    case "New":
                    case "Overdue":
                        loadForm("", workItemId, "");
                        break;
                    default:
                        webView.setVisibility(View.GONE);
                        messageView.setVisibility(View.VISIBLE);
                        break;
                }
            }
            else if (!processName.isEmpty())
                loadForm(processName, "", previousPIID);


            //Add listener for javascript to android communication
            if (jsBridge != null && !jsBridge.signal.hasObservers()) {
                EFormWebViewObserver observer = new EFormWebViewObserver(this, 0);
                jsBridge.signal.observe(this, observer);
            }

            //Add listener for file dialog value
            if (chromeClient != null && !chromeClient.updates.hasObservers()) {
                EFormWebViewObserver observer = new EFormWebViewObserver(this, 1);
                chromeClient.updates.observe(this, observer);
            }

            //Add listener for web view client updates
            if (webViewClient != null && !webViewClient.updates.hasActiveObservers()) {
                EFormWebViewObserver observer = new EFormWebViewObserver(this, 2);
                webViewClient.updates.observe(this, observer);
            }
        }
    }

    /**
     * Load eForm pages with headers for web form authentication
     * @param process information about the process to start
     * @param wid information about the workitem to continue
     * @param iid process instance id, previous instance for a process start or the instance to view
     */
    public final void loadForm(String process, String wid, String iid) {
        // The first non-empty argument decides the branch, so iid means a previous instance when
        // process is set and the instance to view when it is the only argument; with all three
        // empty nothing is loaded.
        if (!process.isEmpty()) {
            // Runs before the HTML decode. Example: "My  Proc" becomes "My%20%20Proc", and because
            // Uri.encode below keeps '%', it reaches the URL as "My%20%20Proc".
            process = process.replace("  ", "%20%20");
            // The name is HTML-decoded and then URL-encoded, so "A &amp; B" becomes "A & B" and
            // then "A%20%26%20B".
            String process_url = (String) viewModel.sessionInfo.f + "?Process=" + Uri.encode(String.valueOf(Html.fromHtml(process, Html.FROM_HTML_MODE_LEGACY)), "%") + "&ISNATIVEAPP=true";
            if (!iid.isEmpty())
                process_url += "&PreviousPIID=" + iid;
            HashMap<String, String> extraHeaders = new HashMap<String, String>();
            // Extra headers passed to loadUrl go only with this request, not with later
            // navigations or sub-resources the page loads.
            extraHeaders.put("Authorization", (String) viewModel.sessionInfo.j);
            extraHeaders.put("UserName", (String) viewModel.sessionInfo.h);
            extraHeaders.put("Locale", (String) viewModel.sessionInfo.i);
            AppSettings appSettings = AppSettings.instance;
            // Expire is sent only for this provider and only when an expiry is known. The division
            // is integer division, so 90500 becomes "90".
            if (appSettings.authSettings.authProvider.equals("Google")) {
                Long token_expiry = appSettings.authSettings.getTokenExpiry();
                if (token_expiry != null) {
                    token_expiry = token_expiry / 1000;
                    extraHeaders.put("Expire", token_expiry.toString());
                }
            }
            webView.loadUrl(process_url, extraHeaders);
        } else if (!wid.isEmpty()) {
            // The work item id is appended without encoding, with the same three headers as the
            // process branch but no Expire header.
            String wid_url = (String) viewModel.sessionInfo.f + "?WID=" + wid + "&ISNATIVEAPP=true";
            HashMap<String, String> extraHeaders = new HashMap<String, String>();
            extraHeaders.put("Authorization", (String) viewModel.sessionInfo.j);
            extraHeaders.put("UserName", (String) viewModel.sessionInfo.h);
            extraHeaders.put("Locale", (String) viewModel.sessionInfo.i);
            webView.loadUrl(wid_url, extraHeaders);
        } else if (!iid.isEmpty()) {
            // Adds ReportView=YES before the instance id.
            String pid_url = (String) viewModel.sessionInfo.f + "?ReportView=YES&PID=" + iid + "&ISNATIVEAPP=true";
            HashMap<String, String> extraHeaders = new HashMap<String, String>();
            extraHeaders.put("Authorization", (String) viewModel.sessionInfo.j);
            extraHeaders.put("UserName", (String) viewModel.sessionInfo.h);
            extraHeaders.put("Locale", (String) viewModel.sessionInfo.i);
            webView.loadUrl(pid_url, extraHeaders);
        }
    }

    /**
     * Handle process result information and return to parent activity.
     * @param success value passed back as the eForms activity result
     */
    public final void finishForm(boolean success) {
        if (!finished) {
            // Set before any intent work, so observers that call this again during teardown are
            // ignored.
            finished = true;

            // A fresh deep link starts MainActivity and sets no result; otherwise the caller gets
            // result code 2004 with the success flag as an extra.
            if (freshDeepLink) {
                Intent homeIntent = new Intent(this, MainActivity.class);
                startActivity(homeIntent);
            } else {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("eFormsActivityResult", success);
                setResult(2004, returnIntent);
            }

            // Runs in both cases.
            finish();
        }
    }

    /**
     * Handle information from barcode scan and file picker.
     * @param requestCode distinguishes activity
     * @param resultCode how the activity completed
     * @param intent any data from activity
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 400 carries barcode results, 401 carries file chooser results, and any other code shows
        // an error sheet before passing to super.
        if (requestCode == 400) {
            // Three cases: a decoded value arrives directly, the scanner asks for the classic
            // camera, or the result is read through BarcodeScanner.
            if (intent != null && intent.hasExtra("barcodeDetected")) {
                //MLKit was used
                String barcodeDetected = intent.getStringExtra("barcodeDetected");
                // Example: "AB" gives bytes 0x41 0x42, which Base64 encodes as "QUI=", so the page
                // receives "@64-QUI=".
                byte[] encodedBarcode = barcodeDetected.getBytes();
                String encodedBarcodeB64 = Base64.encodeToString(encodedBarcode, Base64.NO_WRAP);
                barcodeDetected = "@64-" + encodedBarcodeB64;
                // Base64 output has no quotes or line breaks, so the value cannot break out of the
                // single-quoted JavaScript argument.
                webView.loadUrl("javascript:setBarcodeValue('" + barcodeDetected + "')");
            } else if (intent != null && intent.hasExtra("classicCamera")) {
                //Relaunch camera with classic UI
                HashMap<String, Object> state = new HashMap<String, Object>();
                state.put("ShowBarcodeValue",true);
                state.put("ShowLoginScreenHelp",false);
                state.put("mode",1);
                // Uses the same state map as the permission path but passes true as the last
                // argument; request code 400 brings the new result back here.
                AppUtils.startBarcodeScan(this, 400, state, true);
            } else {
                // dialog stays null on success, so a sheet appears only for an empty scan or a
                // missing intent.
                HtmlMessageFragment dialog = null;
                if (intent != null) {
                    String barcodeDetected = (String) BarcodeScanner.getScannedBarcode(intent, resultCode).second;
                    if (barcodeDetected.isEmpty()) {
                        dialog = new HtmlMessageFragment(getString(2131951692));
                    } else {
                        byte[] encodedBarcode = barcodeDetected.getBytes();
                        String encodedBarcodeB64 = Base64.encodeToString(encodedBarcode, Base64.NO_WRAP);
                        barcodeDetected = "@64-" + encodedBarcodeB64;
                        webView.loadUrl("javascript:setBarcodeValue('" + barcodeDetected + "')");
                    }
                } else {
                    dialog = new HtmlMessageFragment(getString(2131951691));
                }

                if (dialog != null)
                    dialog.showDelayed(this);
            }
        } else if (requestCode == 401) {
            // With nothing stored there is no callback to answer, so the method returns and leaves
            // the files untouched.
            if(viewModel.sessionInfo.m == null) {
                return;
            }

            // parseResult returns null when the result is not OK or carries no data, which leads
            // to the temp-file fallback.
            Uri[] results = WebChromeClient.FileChooserParams.parseResult(resultCode, intent);
            if (results != null && results.length > 0) {
                ((ValueCallback) viewModel.sessionInfo.m).onReceiveValue(results);
                //Delete file after reported
                if((String) viewModel.sessionInfo.k != null && !((String) viewModel.sessionInfo.k).isEmpty()) {
                    File dataFile = new File(((String) viewModel.sessionInfo.k).replace("file:", ""));
                    if (dataFile.exists())
                        dataFile.delete();
                }
            } else {
                //No result was returned, fall back to the captured temp file
                Uri[] dataResults = null;
                if((String) viewModel.sessionInfo.k != null && !((String) viewModel.sessionInfo.k).isEmpty()) {
                    File dataFile = new File(((String) viewModel.sessionInfo.k).replace("file:", ""));
                    if (dataFile.exists() && dataFile.length() > 0) {
                        dataResults = new Uri[1];
                        dataResults[0] = Uri.parse((String) viewModel.sessionInfo.k);
                        ((ValueCallback) viewModel.sessionInfo.m).onReceiveValue(dataResults);
                    } else {
                        //Try to delete temp file if one was created
                        if (dataFile.exists())
                            dataFile.delete();
                        HtmlMessageFragment dialog = new HtmlMessageFragment(getString(2131951829));
                        dialog.showDelayed(this);
                        ((ValueCallback) viewModel.sessionInfo.m).onReceiveValue(null);
                    }
                } else {
                    HtmlMessageFragment dialog = new HtmlMessageFragment(getString(2131951829));
                    dialog.showDelayed(this);
                    ((ValueCallback) viewModel.sessionInfo.m).onReceiveValue(null);
                }
            }
            // Cleared on every path past the null check, so a later 401 result with nothing
            // pending returns early.
            viewModel.sessionInfo.m = null;
        } else {
            // Unknown request codes show a sheet and still reach the base class.
            HtmlMessageFragment dialog = new HtmlMessageFragment(getString(2131951828));
            dialog.showDelayed(this);
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onSessionStateChanged(boolean sessionDisconnected) {
        // Proceeds on the first call or when the session state disagrees with the report. Example:
        // session enabled and sessionDisconnected true gives true == true, so it runs; enabled and
        // connected gives true == false, so it skips.
        if (firstStateUpdate || ApiSession.instance.isEnabled() == sessionDisconnected) {
            firstStateUpdate = false;
            try {
                AppSettings appSettings = AppSettings.instance;
                // firstStateUpdate is already cleared, so a manual-offline return still uses up
                // the first-call pass.
                if(appSettings.manualOffline) {
                    //Ignore session state change if manual offline is set
                    return;
                }

                // A disconnect disables the session, lowers the app mode, asks for an immediate
                // token refresh and sets the banner to GONE; a reconnect does the reverse steps
                // and sets it to VISIBLE.
                if (sessionDisconnected) {
                    ApiSession.getInstance().disable();
                    AppSettings.downgradeAppMode();
                    refreshTokenNow();
                    networkLayout.setVisibility(View.GONE);
                } else {
                    ApiSession.getInstance().enable();
                    AppSettings.advanceAppMode();
                    networkLayout.setVisibility(View.VISIBLE);
                }
            } catch (AuthException ex) {
                // On an AuthException the failure is reported and no further step in the try block
                // runs.
                ErrorReporter.report(ex, new StringBuilder("Failed to update internet state."));
            }
        }
    }

    @Override
    public final void onRefreshRequired() {
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request 302 is the camera permission; when it is granted the scan starts with code 400,
        // so its result comes back to onActivityResult.
        switch (requestCode) {
            case 302:
                if (AppUtils.isPermissionGranted(this, Manifest.permission.CAMERA)) {
                    HashMap<String, Object> state = new HashMap<String, Object>();
                    state.put("ShowBarcodeValue",true);
                    state.put("ShowLoginScreenHelp",false);
                    state.put("mode",1);
                    AppUtils.startBarcodeScan(this, 400, state, false);
                } else {
                    HtmlMessageFragment dialog = new HtmlMessageFragment(getString(2131952007));
                    dialog.showDelayed(this);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
}
