/*
 * Static Android helpers shared by the app's activities and fragments, none of which keep state in
 * this class. They read and write the app-wide singletons AppSettings.instance (session
 * credentials, accessibility flag) and FormatSettings.getInstance() (badge counts and the
 * defaultPage screen key). Some helpers feed others: configureToolbar calls updateTitleMargin,
 * adjustDialogWidth calls isTablet, and clearSessionData starts with clearWebData before wiping
 * tokens. Other helpers hand work to system services and return at once, such as file downloads,
 * barcode scanning, browser links and keyboard hiding.
 */
package app.support.util;

import ap.bpm.R;

import androidx.fragment.app.DialogFragment;

import app.dialog.HtmlMessageFragment;

import androidx.appcompat.app.ActionBar;

import com.google.android.gms.common.GoogleApiAvailability;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import ap.bpm.ui.activity.AboutActivity;
import ap.bpm.ui.activity.AddPlanForTheDayActivity;
import ap.bpm.ui.activity.AdvancedConfigActivity;
import ap.bpm.ui.activity.BarcodeScannerActivity;
import ap.bpm.ui.activity.DelegationsActivity;
import ap.bpm.ui.activity.DelegationsDetailsActivity;
import ap.bpm.ui.activity.EFormWebViewActivity;
import ap.bpm.ui.activity.ExternalAppsActivity;
import ap.bpm.ui.activity.HelpActivity;
import ap.bpm.ui.activity.MainActivity;
import ap.bpm.ui.activity.MenuActivity;
import ap.bpm.ui.activity.MyAppsDescriptionActivity;
import ap.bpm.ui.activity.OfflineWebViewActivity;
import ap.bpm.ui.activity.PlanForTheDayActivity;
import ap.bpm.ui.activity.ProcessIStartedActivity;
import ap.bpm.ui.activity.ProcessIWorkedActivity;
import ap.bpm.ui.activity.TaskSelectionListActivity;
import ap.bpm.ui.activity.TeamMemberUserProfileActivity;
import ap.bpm.ui.activity.TeamMembersActivity;
import ap.bpm.ui.activity.WatchListActivity;
import ap.bpm.ui.activity.ZXingBarcodeScannerActivity;
import ap.bpm.ui.fragments.HomeFragment;
import ap.bpm.ui.fragments.MyAppsFragment;
import ap.bpm.ui.fragments.MyTasksFragment;
import ap.bpm.ui.fragments.OutboxFragment;
import ap.bpm.ui.fragments.TeamManageFragment;

import app.auth.AppSettings;
import app.auth.FormatSettings;
import app.eform.resources.ErrorReporter;
import app.task.ErrorLogger;
import app.ui.callbacks.TokenRefreshActivity;

import com.google.android.gms.internal.clearcut.d_2;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.journeyapps.barcodescanner.CaptureActivity;

import androidx.appcompat.app.AppCompatActivity;

import logging.Constants;

import com.google.zxing.integration.android.IntentIntegrator;

import com.google.android.material.badge.BadgeDrawable;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public abstract class AppUtils
{
    /**
     * Runtime permissions the app asks for as a group: the camera and both fine and coarse
     * location.
     */
    public static final String[] permissions =
            { "android.permission.CAMERA",
              "android.permission.ACCESS_FINE_LOCATION",
              "android.permission.ACCESS_COARSE_LOCATION"};

    /**
     * Queues a file download with the system DownloadManager, which makes its own HTTP request, so
     * any caller headers must be attached to the request here. It then shows a confirmation
     * message. The URL must carry a query string, because the name is taken from its fileName
     * parameter.
     */
    public static void enqueueDownload(AppCompatActivity activity, String _url, HashMap<String, String> _headers)
    {
        Uri uri = Uri.parse(_url);
        String query = uri.getQuery();
        String fileName = "";
        String[] fullPath = query.split("&");
        String ext = "";

        // Find the download file name from the query string
        for (String qs: fullPath)
        {
            // If several fileName parameters appear, the last one wins because each match
            // overwrites the earlier value.
            if (qs.startsWith("fileName"))
            {
                // Drops the 9 characters of "fileName=". For example, "fileName=report%20q1.pdf"
                // gives "report%20q1.pdf", which decodes to "report q1.pdf".
                fileName = qs.substring(9);
                try {
                    // If decoding fails, the name is kept in its still-encoded form.
                    fileName = URLDecoder.decode(fileName, "UTF-8");
                } catch (UnsupportedEncodingException ex) {
                }
            }
        }

        // Keep only the last path segment so the file lands directly in Downloads
        fileName = new File(fileName).getName();
        // "." and ".." are not usable file names, so they are treated like a missing name.
        if (fileName.equals(".") || fileName.equals("..")) {
            fileName = "";
        }

        // A missing name becomes the current time in milliseconds, written as digits, so the
        // download still gets a name.
        if (fileName.isEmpty()) {
            fileName = fileName + Calendar.getInstance().getTimeInMillis();
        }

        MimeTypeMap instance = MimeTypeMap.getSingleton();
        // Works out the MIME type from the final name's extension. For example, "report q1.pdf"
        // gives "pdf" and then "application/pdf". A name with no known extension finds no MIME
        // type.
        String fileextckrelem = MimeTypeMap.getFileExtensionFromUrl(fileName);
        if (fileextckrelem != null) {
            ext = instance.getMimeTypeFromExtension(fileextckrelem.toLowerCase());
        }

        DownloadManager.Request request = new DownloadManager.Request(uri);
        if (_headers != null) {
            for (String key : _headers.keySet()) {
                request.addRequestHeader(key, _headers.get(key));
            }
        }
        request.setDescription("Downloading uploaded file");
        request.allowScanningByMediaScanner();
        request.setTitle(fileName);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setMimeType(ext);
        // Saves into the public Downloads folder under the sanitised name, so the file is visible
        // outside the app.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

        DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Activity.DOWNLOAD_SERVICE);
        downloadManager.enqueue(request);

        // The message only confirms that the download was queued. Completion is reported by the
        // DownloadManager's own notification.
        HtmlMessageFragment fragment = new HtmlMessageFragment(activity.getString(2131951778));
        fragment.showSheet(activity);
    }

    /**
     * Maps an identity-provider key to the string resource id used as its label. The match is
     * exact and case-sensitive, and unknown keys keep the default id. providerId must not be null,
     * because a switch on a null String throws NullPointerException.
     */
    public static int getProviderLabelId(String providerId)
    {
        int labelId = 2131952020;
        switch (providerId)
        {
            case "IdentityServer":
            {
                labelId = 2131951880;
                break;
            }
            case "ActiveDirectory":
            {
                labelId = 2131951656;
                break;
            }
            case "PingFederated":
            {
                labelId = 2131952046;
                break;
            }
            case "AgilePointID":
            {
                labelId = 2131951670;
                break;
            }
            case "ACS":
            {
                labelId = 2131951675;
                break;
            }
            case "Google":
            {
                labelId = 2131951859;
                break;
            }
            case "Salesforce":
            {
                labelId = 2131952071;
                break;
            }
            case "Okta":
            {
                labelId = 2131952034;
                break;
            }
            case "WAAD":
            {
                labelId = 2131952455;
                break;
            }
            case "WAADChina":
            {
                labelId = 2131952457;
                break;
            }
        }

        return labelId;
    }

    /**
     * Returns the path of an "Offline" folder under the app's external files directory and creates
     * it on first use. The path is returned whether or not mkdirs succeeds, so callers cannot
     * assume the folder exists. The external files directory must be available here, or the call
     * fails.
     */
    public static String getOfflineDirectory(Context context)
    {
        File file = context.getExternalFilesDir(null);
        String path = file.getAbsolutePath() + "/Offline";
        File offlineDir = new File(path);
        if (!offlineDir.exists()) {
            offlineDir.mkdirs();
        }

        return path;
    }

    /**
     * On tablets the dialog is 400dp wide and full height, and on phones it fills the screen. For
     * example, at density 2.0, 400dp becomes 800 pixels. The dialog must already exist (for
     * example, from onStart on), or getDialog() returns null.
     */
    public static void adjustDialogWidth(DialogFragment fragment)
    {
        if (AppUtils.isTablet(fragment.getActivity())){
            int width = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 400, fragment.getResources().getDisplayMetrics()));
            fragment.getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.MATCH_PARENT);
        } else{
            fragment.getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Wipes browser state: the given WebView's cache, form data, history and SSL choices (when a
     * view is passed), then the WebView database files in both the application and base contexts,
     * then the cookies.
     */
    public static void clearWebData(Activity context, WebView webView)
    {
        if (webView != null)
        {
            webView.clearCache(true);
            webView.clearFormData();
            webView.clearHistory();
            webView.clearSslPreferences();
        }

        context.getApplicationContext().deleteDatabase("webview.db");
        context.getApplicationContext().deleteDatabase("webviewCache.db");
        context.getBaseContext().deleteDatabase("webview.db");
        context.getBaseContext().deleteDatabase("webviewCache.db");

        CookieManager cookieManager = CookieManager.getInstance();
        // Removes all cookies. Session cookies are then removed again and flushed, so the cleared
        // cookie store is written to storage.
        cookieManager.removeAllCookies(new CookieCallback(0));

        try {
            cookieManager.removeSessionCookies(new CookieCallback(1));
            cookieManager.flush();
        } catch (Exception ex) {
            // Failures while removing session cookies or flushing are logged, not thrown, so
            // logout carries on.
            ErrorLogger.logApplicationError(ex.getMessage());
        }
    }

    // Remove session related data
    public static void clearSessionData(AppCompatActivity activity)
    {
        // Web data is cleared first, so no cookie-based session survives, even if a later step
        // fails.
        AppUtils.clearWebData(activity, null);

        // This method reads AppSettings.instance without a null check, so settings must already be
        // loaded when it runs.
        AppSettings settings = AppSettings.instance;
        // The password is kept only when the user chose to save credentials. All tokens and
        // provider session markers are cleared either way.
        if (!settings.authSettings.saveCredentials) {
            settings.authSettings.password = "";
        }

        settings.authSettings.authToken = "";
        settings.authSettings.openIdAuthState = "";
        settings.authSettings.openIdConfiguration = "";
        settings.authSettings.waadTokenExpiry = null;
        settings.authSettings.salesforceSessionStart = null;
        settings.clearSession();

        Context context = activity.getBaseContext();
        try {
            // Clears the shared-preferences file under this name, so cached tokens stored there
            // are gone too. Failures are logged so that logout still completes.
            SharedPreferences.Editor edit = context.getSharedPreferences("com.microsoft.aad.adal.cache", Context.MODE_PRIVATE).edit();
            edit.clear();
            edit.apply();
        } catch (Exception ex) {
            ErrorLogger.logApplicationError(ex.getMessage());
        }
    }

    // Update toolbar title
    public static void configureToolbar(AppCompatActivity activity, Fragment fragment, String... args)
    {
        // Uses main_toolbar when the layout has one, and falls back to ca_toolbar. If neither
        // exists, nothing changes, including FormatSettings.defaultPage.
        Toolbar toolbar = activity.findViewById(R.id.main_toolbar);
        if (toolbar == null) {
            toolbar = activity.findViewById(R.id.ca_toolbar);
        }

        if (toolbar == null) {
            return;
        }

        toolbar.setTitleTextColor(activity.getResources().getColor(2131099787, null));
        CollapsingToolbarLayout collapsingToolbar = activity.findViewById(R.id.collapsingToolbar);
        // The toolbar must become the support action bar before getSupportActionBar() can return
        // it for the title updates below.
        activity.setSupportActionBar(toolbar);
        ActionBar actionBar = activity.getSupportActionBar();

        if (collapsingToolbar != null)
        {
            AppUtils.updateTitleMargin(activity, collapsingToolbar);
            collapsingToolbar.setCollapsedTitleGravity(Gravity.START);
            collapsingToolbar.setCollapsedTitleTextColor(Color.BLACK);

            collapsingToolbar.setExpandedTitleTextAppearance(2132017928);
            collapsingToolbar.setCollapsedTitleTextAppearance(2132017929);
        }

        // In MainActivity the title comes from the hosted fragment and goes on the collapsing
        // toolbar. Its content description is the title plus a shared suffix string. defaultPage
        // records which tab is showing.
        if (activity instanceof MainActivity)
        {
            if (fragment instanceof HomeFragment)
            {
                if (collapsingToolbar != null)
                {
                    collapsingToolbar.setTitle(activity.getResources().getString(2131952176));
                    collapsingToolbar.setContentDescription(activity.getResources().getString(2131952176) + activity.getResources().getString(2131952273));
                }
                FormatSettings.getInstance().defaultPage = "Home";
            }
            else if (fragment instanceof MyTasksFragment)
            {
                if (collapsingToolbar != null)
                {
                    collapsingToolbar.setTitle(activity.getResources().getString(2131952181));
                    collapsingToolbar.setContentDescription(activity.getResources().getString(2131952181) + activity.getResources().getString(2131952273));
                }
                FormatSettings.getInstance().defaultPage = "MyTasks";
            }
            else if (fragment instanceof MyAppsFragment)
            {
                if (collapsingToolbar != null)
                {
                    collapsingToolbar.setTitle(activity.getResources().getString(2131952180));
                    collapsingToolbar.setContentDescription(activity.getResources().getString(2131952180) + activity.getResources().getString(2131952273));
                }
                FormatSettings.getInstance().defaultPage = "MyApps";
            }
            else if (fragment instanceof TeamManageFragment)
            {
                if (collapsingToolbar != null)
                {
                    collapsingToolbar.setTitle(activity.getResources().getString(2131952188));
                    collapsingToolbar.setContentDescription(activity.getResources().getString(2131952188) + activity.getResources().getString(2131952273));
                }
                FormatSettings.getInstance().defaultPage = "MyTeam";
            }
            else if (fragment instanceof OutboxFragment)
            {
                if (collapsingToolbar != null)
                {
                    collapsingToolbar.setTitle(activity.getResources().getString(2131952182));
                    collapsingToolbar.setContentDescription(activity.getResources().getString(2131952182) + activity.getResources().getString(2131952273));
                }
                FormatSettings.getInstance().defaultPage = "Outbox";
            }
            else {
                // An unknown fragment in MainActivity leaves both the title and defaultPage
                // unchanged.
                return;
            }

            return;
        }

        // Each remaining activity type gets a fixed action-bar title and a defaultPage key, and
        // the checks run in order. These branches dereference actionBar, so they rely on
        // setSupportActionBar having succeeded.
        if (activity instanceof MenuActivity) {
            actionBar.setTitle(activity.getResources().getString(2131952178));
            FormatSettings.getInstance().defaultPage = "Menu";
            return;
        }

        if (activity instanceof ProcessIStartedActivity) {
            actionBar.setTitle(activity.getResources().getString(2131952184));
            FormatSettings.getInstance().defaultPage = "ProcessesIStarted";
            return;
        }

        if (activity instanceof ProcessIWorkedActivity) {
            actionBar.setTitle(activity.getResources().getString(2131952185));
            FormatSettings.getInstance().defaultPage = "ProcessesIWorked";
            return;
        }

        if (activity instanceof ExternalAppsActivity) {
            actionBar.setTitle(activity.getResources().getString(2131952174));
            FormatSettings.getInstance().defaultPage = "ExternalApps";
            return;
        }

        if (activity instanceof DelegationsActivity) {
            actionBar.setTitle(activity.getResources().getString(2131952172));
            FormatSettings.getInstance().defaultPage = "Delegations";
            return;
        }

        if (activity instanceof PlanForTheDayActivity) {
            actionBar.setTitle(activity.getResources().getString(2131952183));
            FormatSettings.getInstance().defaultPage = "PlanForTheDay";
            return;
        }

        if (activity instanceof HelpActivity) {
            actionBar.setTitle(activity.getResources().getString(2131952175));
            FormatSettings.getInstance().defaultPage = "Help";
            return;
        }

        if (activity instanceof AboutActivity) {
            actionBar.setTitle(activity.getResources().getString(2131952168));
            FormatSettings.getInstance().defaultPage = "About";
            return;
        }

        if (activity instanceof WatchListActivity) {
            actionBar.setTitle(activity.getResources().getString(2131952189));
            FormatSettings.getInstance().defaultPage = "WatchList";
            return;
        }

        if (activity instanceof TeamMembersActivity) {
            actionBar.setTitle(activity.getResources().getString(2131952179));
            FormatSettings.getInstance().defaultPage = "WatchList";
            return;
        }

        if (activity instanceof DelegationsDetailsActivity) {
            // A non-empty first argument overrides the default title. Otherwise the resource
            // string is used, for example when the args are empty or args[0] is null.
            String title = (args.length != 0 && args[0] != null && !args[0].isEmpty()) ? args[0] : activity.getResources().getString(2131952170);
            actionBar.setTitle(title);
            FormatSettings.getInstance().defaultPage = "AddDelegations";
            return;
        }

        if (activity instanceof TeamMemberUserProfileActivity) {
            String filterCriteria = activity.getResources().getString(2131952186);
            actionBar.setTitle(filterCriteria);
            FormatSettings.getInstance().defaultPage = "TeamMemberUserProfile";
            return;
        }

        if (activity instanceof MyAppsDescriptionActivity) {
            String filterCriteria = activity.getResources().getString(2131952171);
            actionBar.setTitle(filterCriteria);
            FormatSettings.getInstance().defaultPage = "MyAppsDescriptionActivity";
            return;
        }
        if (activity instanceof AddPlanForTheDayActivity) {
            String filterCriteria = activity.getResources().getString(2131952169);
            actionBar.setTitle(filterCriteria);
            FormatSettings.getInstance().defaultPage = "AddTaskToPlanner";
            return;
        }

        // This screen keeps whatever title it already has and only records defaultPage.
        if (activity instanceof TaskSelectionListActivity) {
            FormatSettings.getInstance().defaultPage = "TaskSelectionActivity";
            return;
        }

        if (activity instanceof EFormWebViewActivity) {
            String title = (args.length != 0 && args[0] != null && !args[0].isEmpty()) ? args[0] : activity.getResources().getString(2131952173);
            actionBar.setTitle(title);
            FormatSettings.getInstance().defaultPage = "eForm";
            return;
        }

        // This screen sets a title but leaves defaultPage as it was.
        if (activity instanceof OfflineWebViewActivity) {
            String title = (args.length != 0 && args[0] != null && !args[0].isEmpty()) ? args[0] : activity.getResources().getString(2131952173);
            actionBar.setTitle(title);
            return;
        }

        // Any other activity gets a generic title and an empty defaultPage. The title goes on the
        // collapsing toolbar when there is one, otherwise on the action bar.
        if (collapsingToolbar != null)
        {
            FormatSettings.getInstance().defaultPage = "";
            collapsingToolbar.setTitle(activity.getResources().getString(2131951948));
            collapsingToolbar.setContentDescription(activity.getResources().getString(2131951948) + activity.getResources().getString(2131952273));
        }
        else {
            FormatSettings.getInstance().defaultPage = "";
            actionBar.setTitle(activity.getResources().getString(2131951948));
        }
    }

    /**
     * Picks the expanded title's start margin in pixels from the theme's action bar height. It
     * uses 50 by default, or 20 when the height resolves below 100 pixels. For example, 56dp at
     * density 1.5 is 84 pixels and gives 20, while at density 3.0 it is 168 pixels and keeps 50.
     */
    public static void updateTitleMargin(Activity activity, CollapsingToolbarLayout collapsingToolbar)
    {
        int marginTitle = 50;
        TypedValue typedValue = new TypedValue();
        if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            int actionBarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, activity.getResources().getDisplayMetrics());

            if (actionBarHeight < 100) {
                marginTitle = 20;
            }
        }

        collapsingToolbar.setExpandedTitleMarginStart(marginTitle);
    }

    /**
     * Sets bottom-navigation badge numbers from FormatSettings.valueFor. A value of -1 refreshes
     * menu items 0 to 4, which requires at least five items. Any other value is used as the index
     * of the one item to refresh. Nothing happens if the layout has no bottom_nav.
     */
    public static void updateBottomNavigation(AppCompatActivity activity, int visibleTabCount)
    {
        BottomNavigationView navigationView = activity.findViewById(R.id.bottom_nav);
        if (navigationView != null)
        {
            if (visibleTabCount == -1)
            {
                // Refresh the badges of all five tabs
                FormatSettings formatSettings = FormatSettings.getInstance();
                BadgeDrawable b = navigationView.getOrCreateBadge(navigationView.getMenu().getItem(0).getItemId());
                b.setNumber(formatSettings.valueFor(0));
                b.setMaxCharacterCount(10);

                b = navigationView.getOrCreateBadge(navigationView.getMenu().getItem(1).getItemId());
                b.setNumber(formatSettings.valueFor(1));
                b.setMaxCharacterCount(10);

                b = navigationView.getOrCreateBadge(navigationView.getMenu().getItem(2).getItemId());
                b.setNumber(formatSettings.valueFor(2));
                b.setMaxCharacterCount(10);

                b = navigationView.getOrCreateBadge(navigationView.getMenu().getItem(3).getItemId());
                b.setNumber(formatSettings.valueFor(3));
                b.setMaxCharacterCount(10);

                b = navigationView.getOrCreateBadge(navigationView.getMenu().getItem(4).getItemId());
                b.setNumber(formatSettings.valueFor(4));
                b.setMaxCharacterCount(10);
            }
            else
            {
                BadgeDrawable b = navigationView.getOrCreateBadge(navigationView.getMenu().getItem(visibleTabCount).getItemId());
                b.setNumber(FormatSettings.getInstance().valueFor(visibleTabCount));
                // Only the single-item path sets quantity strings for the badge's content
                // description.
                b.setContentDescriptionQuantityStringsResource(2131820545);
                b.setMaxCharacterCount(10);
            }
        }
    }

    /**
     * Starts a barcode scan. It uses BarcodeScannerActivity when forceZXing is false, the Play
     * Services package is installed and availability returns 0 (success). A missing package, any
     * other result code or any exception switches to the ZXing capture activity instead.
     */
    public static void startBarcodeScan(AppCompatActivity activity, int requestCode, HashMap<String, Object> parameters, boolean forceZXing)
    {
        boolean useZXing = forceZXing;
        if (!useZXing)
        {
            try {
                PackageManager packageManager = activity.getPackageManager();
                try {
                    packageManager.getPackageInfo("com.google.android.gms", 0);
                } catch (PackageManager.NameNotFoundException e) {
                    useZXing = true;
                }

                if (!useZXing)
                {
                    int rc = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity, GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE);
                    if (rc != 0) {
                        useZXing = true;
                    }
                }
            } catch (Exception ex) {
                useZXing = true;
            }

            if (!useZXing) {
                Context context = activity.getBaseContext();
                Intent installAppIntent = new Intent(context, BarcodeScannerActivity.class);

                // parameters must be non-null on this path. Only Boolean, String and Integer
                // values become intent extras, and values of any other type are skipped.
                if (!parameters.isEmpty()) {
                    for (String key : parameters.keySet()) {
                        Object value = parameters.get(key);
                        if (value instanceof Boolean) {
                            installAppIntent.putExtra(key, (boolean) value);
                        } else if (value instanceof String) {
                            installAppIntent.putExtra(key, (String) value);
                        } else if (value instanceof Integer) {
                            installAppIntent.putExtra(key, (int) value);
                        }
                    }
                }

                // The result arrives in the caller's onActivityResult with the same requestCode,
                // which is not range-checked on this path.
                activity.startActivityForResult(installAppIntent, requestCode);
                return;
            }
        }

        // Fall back to the ZXing scanner
        IntentIntegrator barcodeIntegrator = new IntentIntegrator(activity);
        barcodeIntegrator.setCaptureActivity(ZXingBarcodeScannerActivity.class);
        // The ZXing scanner is not locked to one orientation.
        barcodeIntegrator.addExtra("SCAN_ORIENTATION_LOCKED", Boolean.FALSE);
        // On the ZXing path requestCode must be between 1 and 65535. For example, 0 or 70000
        // throws here before any scan starts.
        if (requestCode <= 0 || requestCode > 65535) {
            throw new IllegalArgumentException("requestCode out of range");
        }
        barcodeIntegrator.setRequestCode(requestCode);
        // Any barcode format; the scanner's intent copies the extras by their runtime type.
        barcodeIntegrator.initiateScan();
    }

    /**
     * Returns true when the app's own accessibility setting is on. Otherwise it asks the system,
     * and needs both accessibility and touch exploration to be enabled, which is the case while a
     * screen reader is running.
     */
    public static boolean isScreenReaderActive(Context context)
    {
        // Settings may not be loaded yet
        AppSettings settings = AppSettings.instance;
        // Tolerates settings that are not loaded yet and falls through to the system check.
        if (settings != null)
        {
            boolean result = settings.enableAccessibility;
            if (result) {
                return result;
            }
        }

        AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);

        return (accessibilityManager.isEnabled() && accessibilityManager.isTouchExplorationEnabled());
    }

    /**
     * Checks a permission by the app's target SDK. At 23 or above it uses checkSelfPermission,
     * below that checkCallingOrSelfPermission. The result starts as true, so if the lookup throws,
     * the error is reported and true is returned.
     */
    public static boolean isPermissionGranted(Context context, String permission)
    {
        boolean result = true;
        try {
            if (context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.targetSdkVersion >= Build.VERSION_CODES.M) {
                // targetSdkVersion >= 23
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    result = false;
                }
            } else {
                if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    result = false;
                }
            }
        } catch (Exception ex) {
            ErrorReporter.report(ex, new StringBuilder("Unable to determine granted permission"));
        }

        return result;
    }

    /**
     * Builds a signature string for this package. If the package lookup throws
     * NameNotFoundException, the error is logged and null is passed on as the signature along with
     * the package name.
     */
    public static String getAppSignature(AdvancedConfigActivity activity)
    {
        PackageManager pm = activity.getPackageManager();
        String packageName = activity.getPackageName();
        String signature;
        try {
            signature = d_2.m(d_2.n(pm, packageName), false);
        } catch (PackageManager.NameNotFoundException e) {
            Constants.logError(
                    "CallerInfo:getSha1SignatureForPackage",
                    "Calling App's package does not exist in PackageManager. ", "", e);
            signature = null;
        }

        return d_2.l(packageName, signature);
    }

    /**
     * Hides the soft keyboard only while an input method is accepting text. Any exception is
     * swallowed, including when no view has focus and getCurrentFocus() returns null.
     */
    public static void hideKeyboard(Activity activity)
    {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm.isAcceptingText()) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Shows the generic error text in an HtmlMessageFragment sheet.
     */
    public static void showErrorMessage(Context context){
        HtmlMessageFragment fragment = new HtmlMessageFragment(context.getString(2131952017));
        fragment.showSheet(context);
    }

    /**
     * Says that the outbox can't be sent now (see SyncGuard).
     */
    public static void showSyncBlockedMessage(Context context){
        new HtmlMessageFragment(context.getString(R.string.sync_blocked_offline)).showSheet(context);
    }

    /**
     * Treats a device as a tablet when both screen sides exceed 3.5 physical inches (pixels
     * divided by dpi), so the answer does not depend on orientation. For example, 1200x1920 pixels
     * at 213 dpi is about 5.6 by 9.0 inches, a tablet. 1080x2340 at 400 dpi is 2.7 inches wide, so
     * not a tablet.
     */
    public static boolean isTablet(Activity activity){
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int widthPixels = displayMetrics.widthPixels;
        int heightPixels = displayMetrics.heightPixels;
        Double wi = widthPixels / (double) displayMetrics.xdpi;
        Double hi = heightPixels / (double) displayMetrics.ydpi;
        return wi > 3.5 && hi > 3.5;
    }

    /**
     * Returns a Boolean that can be null when the ConnectivityManager is unavailable, so callers
     * must check for null before unboxing. Otherwise it returns true whenever any active network
     * is reported, without checking that it is connected.
     */
    public static Boolean isNetworkAvailable(@NonNull Context context)
    {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;
        }

        return cm.getActiveNetworkInfo() != null ? true : false;
    }

    /**
     * Opens the URL through a chooser titled "Open URL", so the user picks which app handles the
     * ACTION_VIEW intent.
     */
    public static void openUrlInBrowser(TokenRefreshActivity activity, String uriString)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(uriString);
        intent.setData(uri);

        Intent chooser = Intent.createChooser(intent, "Open URL");
        activity.startActivity(chooser);
    }
}
