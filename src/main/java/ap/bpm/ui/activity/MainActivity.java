/*
 * Hosts the main tabbed screen and keeps it in step with the shared AppSettings and ApiSession
 * singletons. onCreate applies the saved locale before inflating the layout, binds the bottom bar
 * to the navigation graph, makes sure an ApiSession exists (building one with initializeSession or
 * falling back to LoginActivity), starts the offline queue and, for one server path, loads a
 * portal page into the WebView. The session's enabled state goes with the visible offline banner:
 * onResume and onSessionStateChanged switch both together, and initializeSession sets the starting
 * flag from network availability and manual offline. Back presses, activity results and refresh
 * requests are routed to the fragments inside the NavHostFragment.
 */
package ap.bpm.ui.activity;

import ap.bpm.R;

import androidx.core.app.ActivityCompat;

import app.auth.AppSettings;
import app.auth.FormatSettings;

import app.dialog.BaseDialogFragment;
import app.dialog.HtmlMessageFragment;

import app.eform.resources.ErrorReporter;
import app.eform.resources.OfflineQueueTask;

import app.task.AuthException;
import app.task.ErrorLogger;

import app.ui.callback.MultiCallback;

import app.ui.callbacks.NavDestinationListener;
import app.ui.callbacks.SilentWebViewClient;
import app.ui.callbacks.TokenRefreshActivity;

import app.bpm.callbacks.CallbackDispatcher;

import androidx.navigation.Navigation;
import androidx.navigation.ui.NavigationUI;

import app.support.util.AppUtils;

import app.viewmodel.OfflineFormViewModel;

import app.webview.ActionClickListener;

import auth2.ApiSession;
import auth2.AuthParams;

import common.AppContext;
import androidx.lifecycle.ViewModelProvider;


import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.AndroidViewModel;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class MainActivity extends TokenRefreshActivity {

    /**
     * Assigned in onCreate from the navHostFragment view; callers must not use it before onCreate
     * has run.
     */
    public NavController navController;
    public BottomNavigationView bottomNav;
    /**
     * Zero stands for "no earlier back press", which is why lastBackPressTime starts at zero.
     */
    public final static int DEFAULT_FLAG = 0;
    /**
     * Milliseconds of the last back press on the Home page, compared against the 1500 ms window in
     * onBackPressed.
     */
    public long lastBackPressTime = 0;

    /**
     * Lets the first onSessionStateChanged call through even when the session already matches the
     * reported state, so the banner and app mode are set at least once.
     */
    public boolean firstNetworkCheck = true;

    public AppCompatTextView offlineBanner;
    public WebView webView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        new WebView(this);

        Context context = this.getBaseContext();
        AppSettings settings = AppSettings.getInstance(context);

        Context applicationContext = getApplicationContext();
        Resources resource = getResources();
        Configuration configuration = resource.getConfiguration();

        // The default locale, the configuration locale and the layout direction all come from the
        // stored setting, so right-to-left locales also flip the layout.
        Locale.setDefault(settings.locale);
        configuration.setLocale(settings.locale);
        configuration.setLayoutDirection(settings.locale);

        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N_MR1) {
            applicationContext = applicationContext.createConfigurationContext(configuration);
            applicationContext.createConfigurationContext(configuration);
        }

        // Pushed into this activity's resources before setContentView, so the inflated views and
        // strings use the stored locale.
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());

        setContentView(R.layout.activity_main);
        offlineBanner = findViewById(R.id.manual_offline_banner);
        webView = findViewById(R.id.web_view);

        bottomNav = findViewById(R.id.bottom_nav);
        //Remove the tint and use the default image coloring for the navbar
        bottomNav.setItemIconTintList(null);

        View view;

        // Both branches fail fast with IllegalArgumentException when the layout has no
        // navHostFragment view.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            view = ActivityCompat.requireViewById(this, R.id.navHostFragment);
        } else {
            view = findViewById(R.id.navHostFragment);
            if (view == null) {
                throw new IllegalArgumentException("ID does not reference a View inside this Activity");
            }
        }

        NavController navController = Navigation.findNavController(view);
        if(navController != null){
            this.navController = navController;
        }
        else{
            throw new IllegalStateException("Activity " + this
                    + " does not have a NavController set on " + R.id.navHostFragment);
        }

        // The graph is set in code here, and the destination listener and bottom bar are attached
        // only after it exists.
        navController.setGraph(R.xml.nav_graph, null);
        navController.addOnDestinationChangedListener(new NavDestinationListener(this));
        BottomNavigationView nav = bottomNav;
        // Item taps navigate, and each destination reached selects its item.
        NavigationUI.setupWithNavController(nav, navController);

        // getInstance throws AuthException when no session exists yet, for example in a fresh
        // process, and the catch then builds one from stored settings.
        try {
            ApiSession.getInstance();
        }
        catch(AuthException ex){
            try {
                initializeSession(this);
            } catch (Exception e) {
                ErrorLogger.logApplicationError("Failed to initialize home screen. " + e.getMessage());
                String msg = "Failed to initialize home screen. " + e.getMessage();
                new HtmlMessageFragment(msg).showSheet(this);
                // On failure the message sheet is shown, the user is sent to login, and the return
                // skips the rest of onCreate, which needs a session.
                startActivity(new Intent(this, LoginActivity.class));
                this.finish();
                return;
            }

        }

        // Runs only once a session is known to exist.
        AppContext.initialize();

        AppSettings appSettings = AppSettings.instance;
        if (appSettings.manualOffline) {
            offlineBanner.setVisibility(View.VISIBLE);
        }
        else{
            offlineBanner.setVisibility(View.GONE);
        }

        // Click listener for the offline banner's button
        findViewById(R.id.manual_offline_banner_button).setOnClickListener(new ActionClickListener(6, this));

        // 1 selects tasks, 2 forms, 3 stats and 4 search; any other value leaves the graph's start
        // destination. Since the bar is already bound to the controller, each selection also
        // navigates.
        int defaultView = AppSettings.getInstance(this).defaultView;
        if(defaultView == 1){
            bottomNav.setSelectedItemId(R.id.tasks);
        }else if(defaultView == 2){
            bottomNav.setSelectedItemId(R.id.forms);
        }
        else if(defaultView == 3){
            bottomNav.setSelectedItemId(R.id.stats);
        }
        else if(defaultView == 4){
            bottomNav.setSelectedItemId(R.id.searchButtonId);
        }

        // A missing portal URL only produces a warning sheet; startup goes on.
        if(ApiSession.instance.isEnabled()) {
            String portalUrl = FormatSettings.getInstance().defaultText;
            if (portalUrl == null || portalUrl.isEmpty()) {
                final String msg = getString(R.string.ao_home);
                new HtmlMessageFragment(msg).showSheet(this);
            }
            android.support.v4.media.a_2.f(this, AppUtils.getOfflineDirectory(this), null, null, null).a(getAssets());
        }

        // The view model is scoped to this activity, and its Application is what the queue task
        // receives together with the callback wrapping the view model.
        AndroidViewModel offlineFormViewModel = new ViewModelProvider(this).get(OfflineFormViewModel.class);
        MultiCallback callback = new MultiCallback(24, offlineFormViewModel);
        Application application = offlineFormViewModel.getApplication();
        new OfflineQueueTask(application, 9, callback).start();

        // The cookie check and page load below run only when the lower-cased server address
        // contains this path.
        if(AppSettings.instance.currentServer.toLowerCase().contains(".customer.example/flowdeskserver")) {
            FormatSettings fs = FormatSettings.getInstance();
            String eUrl = fs.defaultText;

            // Skip loading the server page when the hybrid MFA cookie is already set
            try {
                String cookieString = CookieManager.getInstance().getCookie(eUrl);

                if(cookieString != null && !cookieString.isEmpty()) {
                    // Each ";" part is split on "=", and the trimmed, lower-cased name is compared
                    // with the cookie name. A matching name with no "=" makes the index lookup
                    // throw; the catch below reports it and the page is loaded anyway.
                    String[] cookies = cookieString.split(";");
                    boolean isExist = false;

                    if (cookies.length > 0) {

                        for (String c : cookies) {
                            String[] cookieContent = c.split("=");
                            if (cookieContent[0].trim().toLowerCase().equals("pa.authhybridmfa")) {
                                if (!cookieContent[1].isEmpty()) {
                                    isExist = true;
                                    break;
                                }
                            }

                        }
                    }

                    if (isExist) {
                        // Ends onCreate early, so the WebView is neither configured nor loaded
                        // when the cookie already has a value.
                        return;
                    }
                }
            }
            catch (Exception e){
                ErrorReporter.report(e, new StringBuilder("Error while verifying eForm cookie :"));
            }

            // The settings and client are applied before any loadUrl call, so the first page load
            // already uses them.
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDisplayZoomControls(false);
            webSettings.setAllowFileAccess(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setSupportMultipleWindows(false);
            webSettings.setDomStorageEnabled(true);
            webView.setWebViewClient(new SilentWebViewClient());

            if(eUrl != null && !eUrl.isEmpty()) {
                // Keeps the text up to and including the slash before the form-render path, e.g.
                // "X/appbuilder/mobileformrender..." becomes "X/". If the path is absent, indexOf
                // gives -1, so the substring is empty.
                eUrl = eUrl.substring(0, eUrl.indexOf("/appbuilder/mobileformrender") + 1);
                webView.loadUrl(eUrl);
            }
            else{
                // With no portal URL, a fixed address kept Base64-encoded is decoded and loaded
                // instead.
                byte[] data = Base64.decode("aHR0cHM6Ly9icG0ucnR4LmNvbS8=", Base64.DEFAULT);
                eUrl = new String(data);
                webView.loadUrl(eUrl);
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        AppSettings appSettings = AppSettings.instance;

        // App mode 4 clears the stored session data and returns to login, finishing this activity.
        if (appSettings.appMode == 4) {
            AppUtils.clearSessionData(this);

            startActivity(new Intent(this, LoginActivity.class));
            this.finish();
        }
        else {
            try {
                // Only when manual offline is off and the session is not enabled does the session
                // stay disabled with the banner hidden; otherwise it is enabled and the banner
                // shown.
                if(!appSettings.manualOffline && !ApiSession.instance.isEnabled()) {
                    ApiSession.getInstance().disable();
                    offlineBanner.setVisibility(View.GONE);
                }
                else {
                    ApiSession.getInstance().enable();
                    offlineBanner.setVisibility(View.VISIBLE);
                }
            } catch (AuthException e) {
                ErrorReporter.report(e, new StringBuilder("Failed to update manual offline."));
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 2001 goes straight to the superclass. Other results are sent to every child
        // fragment of each NavHostFragment, and every other top-level fragment triggers one
        // superclass call.
        if(resultCode == 2001){
            super.onActivityResult(requestCode, resultCode, data);
        }
        else {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if (fragments != null) {
                for (Fragment fragment : fragments) {
                    if (fragment instanceof NavHostFragment) {
                        List<Fragment> tabs = ((NavHostFragment) fragment).getChildFragmentManager().getFragments();
                        for (Fragment tab : tabs) {
                            tab.onActivityResult(requestCode, resultCode, data);
                        }
                    } else {
                        super.onActivityResult(requestCode, resultCode, data);
                    }
                }
            }
        }
    }

    @Override
    public final void onSessionStateChanged(boolean connectionState) {
        // After the first call, a state where isEnabled() already equals the negated connection
        // state is left alone. For example, connected with the session disabled returns here.
        if(!firstNetworkCheck && ApiSession.instance.isEnabled() == !connectionState) {
            return;
        }

        firstNetworkCheck = false;

        try {
            AppSettings appSettings = AppSettings.instance;
            // Manual offline wins over network changes: the session and banner stay as onResume
            // set them.
            if (appSettings.manualOffline) {
                return;
            }

            // A true state disables the session, lowers the app mode, refreshes the token at once
            // and hides the banner; false reverses each step except the token refresh.
            if (connectionState) {
                ApiSession.getInstance().disable();
                AppSettings.downgradeAppMode();
                refreshTokenNow();
                offlineBanner.setVisibility(View.GONE);
            } else {
                ApiSession.getInstance().enable();
                AppSettings.advanceAppMode();
                offlineBanner.setVisibility(View.VISIBLE);
            }
        } catch (AuthException e) {
            ErrorReporter.report(e, new StringBuilder("Failed to update internet state."));
        }
    }

    @Override
    public final void onRefreshRequired() {
        // Closes the sheet of every BaseDialogFragment shown inside a NavHostFragment; other
        // fragments are left open.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if(fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof NavHostFragment) {
                    List<Fragment> tabs = ((NavHostFragment) fragment).getChildFragmentManager().getFragments();
                    for (Fragment tab : tabs) {
                        if (tab instanceof BaseDialogFragment) {
                            ((BaseDialogFragment) tab).closeSheet();
                        }
                    }
                }
            }
        }
    }

    // On the home page a second back press within 1.5 seconds is needed to leave
    @Override
    public final void onBackPressed(){
        // Example: presses at 10000 ms and 11200 ms are 1200 ms apart, under 1500, so the second
        // press leaves. A second press at 11600 ms would instead record 11600 as the new first
        // press.
        String defaultPage = FormatSettings.getInstance().defaultPage;
        if(defaultPage.equals("Home")) {
            Calendar calendar = Calendar.getInstance();
            long currentTime = calendar.getTimeInMillis();
            if(lastBackPressTime != DEFAULT_FLAG && (currentTime - lastBackPressTime) < 1500){
                super.onBackPressed();
            }else{
                lastBackPressTime = currentTime;
            }
        }
        else{
            super.onBackPressed();
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        // Only delegates; the stored locale is not applied again here.
        super.onConfigurationChanged(configuration);
    }

    /** The session built from stored settings, as a new process needs it before the server is reached. */
    public static void initializeSession(Context context) throws Exception {
        // Every parameter comes from the stored AppSettings and the current network state, so no
        // server call is needed to build the session.
        AppSettings initSettings = AppSettings.getInstance(context);
        AuthParams params = new AuthParams();
        params.userAgent = (initSettings.authSettings.authProvider);
        params.region = (initSettings.locale.toLanguageTag());
        params.retryCount = (initSettings.timeout);
        params.domain = (initSettings.authSettings.domain);
        params.authorization = (initSettings.authSettings.getCredential());
        params.secret = (initSettings.authSettings.getCredential());
        params.offline = (initSettings.authSettings.tokenVerified);
        params.baseUrl = (initSettings.currentServer);
        params.locale = ("Flowdesk Android App");
        params.username = (initSettings.authSettings.username);
        // True only when a network is available and manual offline is off. Online starts the
        // session disabled, matching the connected branch of onSessionStateChanged.
        params.disabled = (AppUtils.isNetworkAvailable(context)) && !initSettings.manualOffline;
        ApiSession.initialize(params);
    }
}
