/*
 * Builds one login session. It wraps the provider settings in an AuthDataHolder and installs an
 * AuthWebViewClient on the web view. It then fills a ConnectionController with a new or restored
 * AuthState, the web view, the config and the app's LocalBroadcastManager. Six CallbackReceivers
 * tie broadcast steps to AuthFlowHandler and AuthResultHandler actions. These read and change this
 * controller's public fields as the flow moves from discovery to the login page, then to code
 * exchange or refresh, and on to logout.
 */
package auth;

import android.webkit.CookieManager;

import ap.bpm.ui.activity.WebViewAuthActivity;
import ap.bpm.ui.common.CustomAuthWebView;

import java.util.ArrayList;

import app.auth.core.AuthDataHolder;
import app.auth.core.ConnectionController;
import app.login.AlertMessage;

import broadcast.CallbackReceiver;

import net.openid.appauth.AuthState;

import org.json.JSONException;

  final public class AuthController {
    public AuthController(WebViewAuthActivity activity, ProviderType type,
                          CustomAuthWebView authView, String autenticationServer, String clientId,
                          String redirectUrl,
                          ArrayList<String> scopes,
                          final AlertMessage errCb) throws Exception {
        this.callback = errCb;
        config = new AuthDataHolder(type, autenticationServer, clientId, redirectUrl, scopes);
        broadcastManager = androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(activity.getApplicationContext());
        try {
            // If the client cannot be created, for example because the value read as the redirect
            // URL is empty, the exception is dropped and the web view keeps its previous client.
            authView.setWebViewClient(AuthWebViewClient.create(self, (String) config.third));
        } catch (Exception e) { }

        ConnectionController session = new ConnectionController();
        session.authState = new AuthState();
        // These are the defaults for the access_type and prompt query parameters that
        // AuthFlowHandler appends to the authorization URL.
        session.accessType = "offline";
        session.prompt = "consent";
        session.webView = authView;
        session.config = config;
        session.broadcastManager = broadcastManager;
        this.authState = session;
    }

    public AuthController(WebViewAuthActivity activity, ProviderType type,
                          CustomAuthWebView authView, String autenticationServer, String restoredState,
                          final AlertMessage errCb) throws Exception
    {
        this.callback = errCb;
        config = new AuthDataHolder(type, autenticationServer);
        broadcastManager = androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(activity.getApplicationContext());
        try {
            authView.setWebViewClient(AuthWebViewClient.create(self, (String) config.third));
        } catch (Exception e) { }
        ConnectionController session = new ConnectionController();
        session.authState = new AuthState();
        session.accessType = "offline";
        session.prompt = "consent";
        session.webView = authView;
        session.config = config;
        session.broadcastManager = broadcastManager;

        // Replaces the empty AuthState with one deserialized from restoredState. On JSONException
        // the empty state built above stays in place.
        try {
            session.authState = AuthState.jsonDeserialize(restoredState);
        } catch (JSONException e) { }
        this.authState = session;
    }

    /**
     * Must stay above the receiver fields. Instance initializers run in textual order, so if self
     * were declared later it would still be null when the handlers below capture it.
     */
    public final AuthController self = this;

    public ConnectionController authState = null;
    public AuthDataHolder config = null;
    /**
     * When true, AuthFlowHandler action 0 opens the interactive login page; when false, it
     * refreshes the token instead.
     */
    public boolean loginPrompted = true;
    /**
     * Each receiver pairs a handler with its action code. AuthResultHandler action 3 falls to that
     * handler's default branch, which handles login page errors.
     */
    public final CallbackReceiver loginReceiver = new CallbackReceiver(new AuthFlowHandler(self,0), 4);
    public final CallbackReceiver authCodeReceiver = new CallbackReceiver(new AuthResultHandler(self,1), 0);
    public final CallbackReceiver tokenRefreshReceiver = new CallbackReceiver(new AuthFlowHandler(self,1), 3);
    public final CallbackReceiver refreshReceiver = new CallbackReceiver(new AuthResultHandler(self,2), 1);
    public final CallbackReceiver destroyReceiver = new CallbackReceiver(new AuthFlowHandler(self,2), 2);
    public final CallbackReceiver errorReceiver = new CallbackReceiver(new AuthResultHandler(self,3), 5);
    public ErrorHandler callback = null;

    public final androidx.localbroadcastmanager.content.LocalBroadcastManager broadcastManager;

    public void clearCookies(){
        CookieManager mgr = CookieManager.getInstance();
        mgr.setAcceptCookie(true);

        AuthDataHolder cfg = this.config;

        mgr.removeAllCookies(null);
        mgr.flush();

        mgr.getCookie((String) cfg.fourth);

    }

}
