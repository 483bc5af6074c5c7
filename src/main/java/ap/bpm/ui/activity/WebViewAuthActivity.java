/*
 * Hosts the in-app web view login and hands its outcome back to the caller. onCreate reads a mode
 * from the intent extras and shows one of two layouts: a hidden layout with an animated image
 * (mode 1, only while AuthDataHolder reports an access token) or a visible layout with close and
 * help buttons. It then calls setupAuthWebView, which either loads a Salesforce authorize URL into
 * the web view or wires an AuthController for OpenID Connect through an AuthDataHolder and the
 * shared AuthWebViewSession. finishWithResult ends the flow: it releases the shared session if
 * this activity owns it, then either clears the stored OpenID state and recreates the activity, or
 * returns tokens or an error description.
 */
package ap.bpm.ui.activity;

import app.login.AuthWebViewSession;

import app.auth.AppSettings;

import auth.AuthController;
import auth.ProviderType;

import app.ui.callbacks.WebViewAuthClickListener;

import webclient.AuthWebViewClient;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import ap.bpm.R;
import ap.bpm.ui.common.CustomAuthWebView;

import androidx.appcompat.app.AppCompatActivity;
import common.MultiRoleDelegate;

import java.util.ArrayList;

import app.auth.core.AuthDataHolder;

import app.task.ErrorLogger;
import app.eform.resources.ErrorReporter;
import app.dialog.HtmlMessageFragment;

import net.openid.appauth.AuthState;

public class WebViewAuthActivity extends AppCompatActivity {
    /**
     * Assigned only in the visible layout and stays null in mode 1; each listener is attached only
     * when the layout actually contains the view.
     */
    public AppCompatImageView closeButton;

    public AppCompatImageView helpButton;
    /**
     * Flow mode from the "mode" extra. 1 uses the hidden layout and result code 2001, 2 uses the
     * visible layout and sets no result, and any other value uses the visible layout and result
     * code 1002.
     */
    public int mode = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without extras or a "mode" key the field keeps its default of 0.
        Bundle b = getIntent().getExtras();
        if (b != null && b.containsKey("mode")) {
            mode = b.getInt("mode");
        }

        // Fall back to the default mode when there is no access token
        if (mode == 1 && !AuthDataHolder.hasAccessToken()) {
            mode = 0;
        }

        if (mode == 1 && AuthDataHolder.hasAccessToken())
        {
            setContentView(R.layout.activity_authorization_hidden);
            setupAuthWebView();

            AppCompatImageView loadingImage = findViewById(R.id.activityConfirmation_image);
            // The background is cast to AnimationDrawable, so the drawable resource must be an
            // animation list; such drawables only animate after start() is called.
            loadingImage.setBackgroundResource(R.drawable.android_authorization_animation);
            AnimationDrawable ibAnim = (AnimationDrawable) loadingImage.getBackground();
            ibAnim.start();
        }
        else
        {
            setContentView(R.layout.activity_authorization);
            closeButton = findViewById(R.id.closeButton);
            helpButton = findViewById(R.id.helpButton);
            if (closeButton != null) {
                // Close and help share one listener type and are told apart by codes 0 and 1.
                closeButton.setOnClickListener(new WebViewAuthClickListener(this,0));
            }

            if (helpButton != null) {
                helpButton.setOnClickListener(new WebViewAuthClickListener(this, 1));
            }
            // Called after setContentView so that the lookup of R.id.webView inside
            // setupAuthWebView can find the view.
            setupAuthWebView();
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        // Only delegates to super; neither the layout nor the web view is rebuilt here.
        super.onConfigurationChanged(newConfig);
    }


    /**
     * resultState 1 marks a failure that carries errorDescription, and any other value counts as
     * success and returns userName, the token and issuedAt. Two cases do not finish the activity
     * but reset the stored OpenID state and recreate it: a failure in mode 1, and any error whose
     * description contains invalid_grant in any letter case (for example "Error: INVALID_GRANT").
     */
    public final void finishWithResult(int resultState, String errorDescription, String userName, String unverifiedAuthToken, Long issuedAt) {
        // Discard any in-progress authentication objects (Salesforce's page has none)
        WebViewAuthActivity currentAuthActivity = AuthWebViewSession.instance == null ? null : AuthWebViewSession.instance.resultCallback;
        // Only the activity registered as the session's result callback clears the shared
        // instance, so a session owned by another activity is left in place.
        if (currentAuthActivity != null && currentAuthActivity == this) {
            AuthWebViewSession.instance = null;
        }

        if (resultState == 1 && mode == 1)
        {
            resetAuthState();
        }
        else if (errorDescription != null && errorDescription.toLowerCase().contains("invalid_grant"))
        {
            resetAuthState();
        }
        else
        {
            final Intent output = new Intent();
            if (resultState == 1)
                output.putExtra("error_description", errorDescription);
            else {
                //Extract returned tokens and reporting them for further processing
                output.putExtra("userName", userName);
                output.putExtra("unverifiedAuthToken", unverifiedAuthToken);
                // issuedAt is a boxed Long, so it is stored as a Serializable extra and may be
                // null.
                output.putExtra("issued_at", issuedAt);
            }

            // Mode 2 skips setResult, so after finish() the caller receives the default cancelled
            // result.
            if (mode == 1)
                setResult(2001, output);
            else if (mode != 2)
                setResult(1002, output);
            finish();
}
    }

    /**
     * Both stored strings are emptied, so a later restore-path AuthController receives empty
     * strings instead of the old state. recreate() then rebuilds the activity, and onCreate runs
     * again with the same intent and mode.
     */
    private void resetAuthState() {
        // Clear the stored OpenID state and restart the activity
        AppSettings.instance.authSettings.openIdAuthState = "";
        AppSettings.instance.authSettings.openIdConfiguration = "";

        recreate();
    }

    /**
     * Every branch looks up R.id.webView on this activity, so this must run after setContentView.
     * Only an exact, case-sensitive "Salesforce" provider name takes the plain web view path; any
     * other provider goes through OpenID Connect.
     */
    public final void setupAuthWebView(){

        if (AppSettings.instance.authSettings.authProvider.equals("Salesforce")) {
            // The delegate's primary role holds this activity and its secondary role holds the web
            // view, and the same delegate is handed to the web view client.
            MultiRoleDelegate roleDelegate = new MultiRoleDelegate(this);
            CustomAuthWebView webView = ((WebViewAuthActivity) roleDelegate.primary).findViewById(R.id.webView);
            roleDelegate.secondary = webView;
            if (webView != null) {
                webView.setVisibility(View.VISIBLE);

                // Get the auth URL, and adjust it somewhat for viewing on mobile (display=touch)
                String redirectUrl = AppSettings.instance.authSettings.redirectUri;
                String clientKey = AppSettings.instance.authSettings.clientId;
                // The parameters are joined with '&' straight onto the authority URL, and state
                // and scope are sent empty.
                String url = AppSettings.instance.authSettings.getAuthorityUrl() + "&client_id="
                        + clientKey + "&redirect_uri=" + redirectUrl
                        + "&display=touch&immediate=False&state=&scope=";

                String cookieUrl = AppSettings.instance.authSettings.getAuthorityUrl();

                AuthWebViewClient webViewClient = new AuthWebViewClient();
                // The client receives the same redirect URI that went into the request, plus the
                // delegate that reaches both this activity and the web view.
                webViewClient.redirectUrl = redirectUrl;
                webViewClient.delegate = roleDelegate;
                ((CustomAuthWebView) roleDelegate.secondary).setWebViewClient(webViewClient);
                ((CustomAuthWebView) roleDelegate.secondary).loadUrl(url);
            }
        } else {
            // The holder is built from this activity and exposes it as extras. first holds a
            // stored AuthState and second the provider name, while third, fourth and fifth receive
            // the controller, session and web view created below.
            AuthDataHolder authDataHolder = new AuthDataHolder(this);
            // As written, the flag stays false when there is no stored AuthState. An authorized
            // state sets it true when its access token is non-empty and false when the token is
            // null or empty. An unauthorized state sets it true.
            boolean isSessionExpired = false;
            if (authDataHolder.first != null){
                if (((AuthState) authDataHolder.first).isAuthorized()) {
                    String accessToken = ((AuthState) authDataHolder.first).getAccessToken();
                    isSessionExpired = !(accessToken == null || accessToken.isEmpty());
                } else {
                    isSessionExpired = true;
                }
            }
            // Two cases start a fresh login with the client id and the redirect and issuer URIs: a
            // server URL containing the fixed flowservice fragment (compared in lower case), or a
            // false flag. Otherwise the restore branch below runs. Example: with no stored
            // AuthState the flag is false, so this branch runs.
            if (AppSettings.instance.currentServer.toLowerCase().contains(".customer.example/flowservice") || !isSessionExpired) {
                // The session is created at most once per holder; if getInstance yields null,
                // nothing further happens on this path.
                if (authDataHolder.fourth == null) authDataHolder.fourth = AuthWebViewSession.getInstance((WebViewAuthActivity) authDataHolder.extras, authDataHolder, AppSettings.instance.authSettings.claimsTypeName);
                if (authDataHolder.fourth != null) {
                    CustomAuthWebView webView = ((WebViewAuthActivity) authDataHolder.extras).findViewById(R.id.webView);
                    authDataHolder.fifth = webView;
                    if (webView != null) {
                        webView.setVisibility(View.VISIBLE);
                        final String user_agent = webView.getSettings().getUserAgentString();
                        // Replaces the web view's default user agent with a fixed desktop browser
                        // string before any page is loaded.
                        webView.getSettings().setUserAgentString("Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/51.0.2704.103 Safari/537.36");
                        ArrayList<String> scopes = new ArrayList<String>();
                        // configureProvider maps the provider name to a ProviderType and is given
                        // the scopes list to add to; a null result only logs and stops the login.
                        ProviderType provider = AuthDataHolder.configureProvider((String) authDataHolder.second, scopes);
                        if (provider == null) {
                            ErrorLogger.logApplicationError("Unable to proceed with selected authentication provider");
                        } else {
                            // openid is appended after any provider scopes, so every request built
                            // here includes it.
                            scopes.add("openid");
                            try {
                                AuthController authController = new AuthController(
                                        (WebViewAuthActivity) authDataHolder.extras,
                                        provider, webView, AppSettings.instance.authSettings.clientId,
                                        AppSettings.instance.authSettings.redirectUri,
                                        AppSettings.instance.authSettings.issuerUri,
                                        scopes,
                                        (AuthWebViewSession) authDataHolder.fourth
                                );
                                authDataHolder.third = authController;
                                // The discovery broadcast receiver is registered before connect()
                                // so it is already listening when connect starts the flow.
                                IntentFilter filter = new IntentFilter("LocalBroadcast_DiscoveryCall");
                                authController.broadcastManager.registerReceiver(authController.loginReceiver, filter);
                                authController.loginPrompted = true;
                                authController.authState.connect();
                            } catch (Exception e) {

                                // On failure the error is reported, the shared session is released
                                // if this activity owns it, and the exception message is shown in
                                // a sheet over this activity.
                                ErrorReporter.report(e, new StringBuilder("OpenIDConnectAuthentication: "));
                                WebViewAuthActivity currentAuthActivity = AuthWebViewSession.instance.resultCallback;
                                if (currentAuthActivity != null && currentAuthActivity == authDataHolder.extras) {
                                    AuthWebViewSession.instance = null;
                                }
                                new HtmlMessageFragment(e.getMessage()).showSheet((WebViewAuthActivity) authDataHolder.extras);
                            }
                        }
                    } else {
                        ErrorLogger.logApplicationError("OpenIDConnectAuthentication, missing in app browser");
                    }
                }
            } else {
                // Restore path: the session is created lazily in the same way, but the controller
                // is built from the saved configuration and state strings instead of the client id
                // and URIs, and loginPrompted is false.
                if (authDataHolder.fourth == null) authDataHolder.fourth = AuthWebViewSession.getInstance((WebViewAuthActivity) authDataHolder.extras, authDataHolder, AppSettings.instance.authSettings.claimsTypeName);
                if (authDataHolder.fourth != null) {
                    CustomAuthWebView webView = ((WebViewAuthActivity) authDataHolder.extras).findViewById(R.id.webView);
                    if (webView != null) {
                        webView.setVisibility(View.VISIBLE);
                        final String user_agent = webView.getSettings().getUserAgentString();
                        webView.getSettings().setUserAgentString("Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/51.0.2704.103 Safari/537.36");
                    }
                    ArrayList<String> scopes = new ArrayList<String>();
                    ProviderType provider = AuthDataHolder.configureProvider((String) authDataHolder.second, scopes);
                    if (provider == null) {
                        ErrorLogger.logApplicationError("Unable to proceed with selected authentication provider");
                    } else {
                        scopes.add("openid");
                        try {
                            AuthController authController = new AuthController(
                                            (WebViewAuthActivity) authDataHolder.extras,
                                            provider, webView, AppSettings.instance.authSettings.openIdConfiguration,
                                            AppSettings.instance.authSettings.openIdAuthState,
                                            (AuthWebViewSession) authDataHolder.fourth
                                    );
                            authDataHolder.third = authController;
                            IntentFilter filter = new IntentFilter("LocalBroadcast_DiscoveryCall");
                            authController.broadcastManager.registerReceiver(authController.loginReceiver, filter);
                            authController.loginPrompted = false;
                            authController.authState.connect();
                        } catch (Exception e) {
                            // Unlike the fresh-login branch, a failure here is only reported; the
                            // shared session is kept and no message is shown.
                            ErrorReporter.report(e, new StringBuilder("OpenIdConnect failed."));
                        }
                    }
                }
            }
        }
    }
}
