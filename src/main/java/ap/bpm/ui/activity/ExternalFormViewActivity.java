/*
 * Opens a single external URL from the launch extras in a WebView with JavaScript and DOM storage
 * on and file access off. The stored auth credentials are sent as the Authorization header of that
 * first request. The back button gets an ActionClickListener, and session-state callbacks switch
 * the API session, the app mode and the offline banner as the other activities do.
 */
package ap.bpm.ui.activity;

import ap.bpm.R;

import app.auth.AppSettings;

import app.task.AuthException;

import app.eform.resources.ErrorReporter;

import app.ui.callbacks.TokenRefreshActivity;

import app.webview.ActionClickListener;

import auth2.ApiSession;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.HashMap;

/**
 * Simple webview wrapper that loads an external URL with the authorization header.
 */
public class ExternalFormViewActivity extends TokenRefreshActivity {
    public static final int DEFAULT_CODE = 0;

    public WebView webView;
    /**
     * Lets the first session-state callback through whatever the current session state is.
     */
    public boolean firstStateUpdate = true;
    public ConstraintLayout backButton;
    public ConstraintLayout offlineLayout;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2131558439);

        //Initiate views
        backButton = (ConstraintLayout) findViewById(R.id.backButton);
        webView = (WebView) findViewById(2131363268);
        offlineLayout = (ConstraintLayout) findViewById(R.id.network_anchor);

        if(AppSettings.instance.manualOffline) {
            offlineLayout.setVisibility(View.VISIBLE);
        }
        else {
            offlineLayout.setVisibility(View.GONE);
        }

        //Configure webview to allow javascript
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        // File access is off here, unlike the form view activity, which turns it on.
        webSettings.setAllowFileAccess(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setDomStorageEnabled(true);
        // Setting a plain WebViewClient keeps link clicks inside this WebView instead of handing
        // them to an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setGeolocationDatabasePath(this.getFilesDir().getPath());
        //Lets a secure page show insecure images as browsers do, but blocks its insecure scripts
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        //Draw the whole document, not only the visible part
        WebView.enableSlowWholeDocumentDraw();
        // Cookies from other sites are accepted only for this WebView instance.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);

        backButton.setOnClickListener(new ActionClickListener(4, this));

        //Configure application page load
        Bundle bundledArgs = getIntent().getExtras();
        String url = "";
        // With the key missing or the URL empty, nothing is loaded and the WebView stays blank.
        if (bundledArgs.containsKey("externalurl")) {
            url = bundledArgs.getString("externalurl");
            if (!url.isEmpty()) {
                String auth = AppSettings.instance.authSettings.getAuthCredentials();
                HashMap<String, String> extraHeaders = new HashMap<String, String>();
                // The header goes only with this first request; later navigations inside the page
                // do not carry it.
                extraHeaders.put("Authorization", auth);
                webView.loadUrl(url, extraHeaders);
            }
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onRefreshRequired() {
    }

    @Override
    public final void onSessionStateChanged(boolean sessionDisconnected) {
        // Runs on the first call or when the enabled state equals sessionDisconnected; for
        // example, disabled and connected gives false == false, so the session is enabled.
        if (firstStateUpdate || ApiSession.instance.isEnabled() == sessionDisconnected) {
            firstStateUpdate = false;
            try {
                AppSettings appSettings = AppSettings.instance;
                // The flag is already cleared, so a manual-offline return still uses up the first
                // pass.
                if(appSettings.manualOffline) {
                    //Ignore session state change if manual offline is set
                    return;
                }

                // A disconnect disables the session, lowers the app mode, refreshes the token now
                // and sets the banner to GONE; a reconnect reverses this and sets it to VISIBLE.
                if (sessionDisconnected) {
                    ApiSession.getInstance().disable();
                    AppSettings.downgradeAppMode();
                    refreshTokenNow();
                    offlineLayout.setVisibility(View.GONE);
                } else {
                    ApiSession.getInstance().enable();
                    AppSettings.advanceAppMode();
                    offlineLayout.setVisibility(View.VISIBLE);
                }
            } catch (AuthException ex) {
                // On an AuthException the failure is reported, and the banner keeps its current
                // state.
                ErrorReporter.report(ex, new StringBuilder("Failed to update internet state."));
            }
        }
    }
}
