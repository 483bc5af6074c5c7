/*
 * Runs the login-flow steps that react to broadcasts, with the action code fixed at construction
 * choosing the branch. Action 0 follows discovery. It either builds an authorization URL by hand
 * from the AppAuth request plus the controller's access type and prompt and loads it in the web
 * view, or starts a token refresh. In both cases it registers the receivers for the next step.
 * Action 1 follows the code exchange and hands the account id on to the login flow, and any other
 * action clears cookies after logout. Each branch first unregisters its own receiver, so it runs
 * once per registration.
 */
package auth;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import app.auth.core.AuthDataHolder;
import app.auth.core.ConnectionController;
import app.login.AlertMessage;
import app.task.ErrorLogger;

import broadcast.CallbackReceiver;
import broadcast.IntentCallback;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.internal.UriUtil;

public final class AuthFlowHandler implements IntentCallback {

    public final int action;
    public final AuthController owner;

    public AuthFlowHandler(AuthController controller, int action) {
        this.action = action;
        this.owner = controller;
    }

    @Override
    public final void onIntent(Intent intent) {
        ConnectionController conn = null;
        androidx.localbroadcastmanager.content.LocalBroadcastManager broadcast = null;
        ErrorHandler cb = null;
        String exMsg = null;
        switch (this.action) {
            case 0:
                // Unregistering first makes this a one-shot step, so the next login attempt must
                // register loginReceiver again.
                this.owner.broadcastManager.unregisterReceiver(this.owner.loginReceiver);
                exMsg = intent.getStringExtra("exceptionmsg");
                cb = this.owner.callback;
                // A null or empty "exceptionmsg" means the previous step succeeded and the
                // discovery document is expected in config.extras.
                if (exMsg == null || exMsg.isEmpty()) {
                    broadcast = this.owner.broadcastManager;
                    conn = this.owner.authState;
                    CallbackReceiver errorRec = this.owner.errorReceiver;

                    if (this.owner.loginPrompted) {
                        // The web view's redirect broadcast reaches authCodeReceiver, and
                        // errorReceiver catches a failed page load. Both are registered before the
                        // URL is loaded, so neither broadcast can arrive first.
                        broadcast.registerReceiver(this.owner.authCodeReceiver, new IntentFilter("LocalBroadcast_AuthCodeReceived"));
                        broadcast.registerReceiver(errorRec, new IntentFilter("LocalBroadcast_LoginPageFinished"));
                        conn.authRequest = null;

                        AuthDataHolder config = (AuthDataHolder) conn.config;
                        AuthorizationServiceConfiguration discoveryDoc = (AuthorizationServiceConfiguration) config.extras;
                        // A fresh AuthState built from the discovery document replaces any earlier
                        // one, so tokens from an earlier session are not carried into this login.
                        AuthState tokenSession = new AuthState(discoveryDoc);
                        conn.authState = tokenSession;

                        // With a refresh token, prompt becomes "none". Otherwise the "consent" set by the
                        // controller stays.
                        if (tokenSession.getRefreshToken() != null) conn.prompt = "none";

                        String clientId = (String) config.second;
                        Uri redirectUri = Uri.parse((String) config.third);

                        // The builder gets the controller defaults: access type "offline" and the
                        // current prompt, added to the URL below.
                        AuthorizationRequest.Builder builder = new AuthorizationRequest.Builder(discoveryDoc, clientId, "code", redirectUri);
                        // Scopes come from AuthDataHolder.fifth. The AppAuth builder also fills a
                        // random state and a PKCE code verifier by default, which is why the state
                        // and code_challenge parameters below normally appear.
                        builder.setScopes((ArrayList<String>) ((AuthDataHolder) conn.config).fifth);

                        AuthorizationRequest authReq = builder.build();
                        conn.authRequest = authReq;

                        // The required parameters go onto the endpoint first, and the optional
                        // fields follow when set.
                        Uri.Builder uriBuilder
                                = authReq.configuration.authorizationEndpoint.buildUpon()
                                .appendQueryParameter("redirect_uri", authReq.redirectUri.toString())
                                .appendQueryParameter("client_id", authReq.clientId)
                                .appendQueryParameter("response_type", authReq.responseType);

                        UriUtil.appendQueryParameterIfNotNull(uriBuilder, "display", authReq.display);
                        UriUtil.appendQueryParameterIfNotNull(uriBuilder, "login_hint", authReq.loginHint);
                        UriUtil.appendQueryParameterIfNotNull(uriBuilder, "prompt", authReq.prompt);
                        UriUtil.appendQueryParameterIfNotNull(uriBuilder, "state", authReq.state);
                        UriUtil.appendQueryParameterIfNotNull(uriBuilder, "nonce", authReq.nonce);
                        UriUtil.appendQueryParameterIfNotNull(uriBuilder, "scope", authReq.scope);
                        UriUtil.appendQueryParameterIfNotNull(uriBuilder, "response_mode", authReq.responseMode);
                        // access_type and prompt come from the ConnectionController, not the
                        // AppAuth request, so the provider sees "offline" and "consent" (or
                        // "none") even though the builder never set them.
                        UriUtil.appendQueryParameterIfNotNull(uriBuilder, "access_type", conn.accessType);
                        UriUtil.appendQueryParameterIfNotNull(uriBuilder, "prompt", conn.prompt);

                        // PKCE
                        if (authReq.codeVerifier != null) {
                            // AppAuth derives the challenge and its method from the verifier. The
                            // verifier itself is not sent here; it stays with the request stored
                            // in conn.authRequest.
                            uriBuilder.appendQueryParameter("code_challenge", authReq.codeVerifierChallenge)
                                    .appendQueryParameter("code_challenge_method", authReq.codeVerifierChallengeMethod);
                        }

                        // Custom Params
                        for (Map.Entry entry : authReq.additionalParameters.entrySet()) {
                            uriBuilder.appendQueryParameter((String) entry.getKey(), (String) entry.getValue());
                        }
                        final Uri uri = uriBuilder.build();
                        final WebView view = (WebView) conn.webView;
                        String url = uri.toString();
                        // Loading the URL ends this step. The result arrives later as
                        // "LocalBroadcast_AuthCodeReceived" from AuthWebViewClient when the page
                        // navigates to the redirect URL.
                        view.loadUrl(url);
                    } else {
                        // On the refresh path the result arrives as
                        // "LocalBroadcast_AuthTokenRefreshed", such as the one AuthCallbackHandler
                        // sends, and is handled by AuthResultHandler action 2.
                        broadcast.registerReceiver(this.owner.refreshReceiver, new IntentFilter("LocalBroadcast_AuthTokenRefreshed"));
                        broadcast.registerReceiver(errorRec, new IntentFilter("LocalBroadcast_LoginPageFinished"));
                        try {
                            // If the refresh fails to start, the exception's message goes to the
                            // callback and the receivers registered above stay registered.
                            conn.refreshToken();
                        } catch (Exception e) {
                            if (cb != null) {
                                ((AlertMessage) cb).onError(e.getMessage());
                            }
                        }
                        return;
                    }
                } else {
                    // A non-empty "exceptionmsg" ends the flow: no further receiver is registered,
                    // and the message goes to the callback if one is set.
                    if (cb != null) {
                        ((AlertMessage) cb).onError(exMsg);
                    }
                    return;
                }
                break;
            case 1:
                this.owner.broadcastManager.unregisterReceiver(this.owner.tokenRefreshReceiver);
                conn = this.owner.authState;
                cb = this.owner.callback;
                // A missing extra and an empty one both count as success. For example, an intent
                // without "exceptionmsg", or with "", continues with the token, while
                // "invalid_grant" is passed to onError. Without a callback nothing happens.
                if (intent.hasExtra("exceptionmsg")) {
                    String exceptionMsg = intent.getStringExtra("exceptionmsg");
                    if (exceptionMsg == null || exceptionMsg.isEmpty()) {
                        if (cb == null) break;
                        try {
                            // The account id from the ConnectionController is stored on the
                            // AlertMessage before continueWithToken runs, and a failure in either
                            // call is reported through onError.
                            String user = conn.getAuthId();
                            AlertMessage alert = (AlertMessage) cb;
                            alert.authId = user;
                            alert.loginFlow.continueWithToken();
                        } catch (Exception e) {
                            ((AlertMessage) cb).onError(e.getMessage());
                        }
                    } else {
                        if (cb != null) ((AlertMessage) cb).onError(exceptionMsg);
                    }
                } else {
                    if (cb == null) break;
                    try {
                        String user = conn.getAuthId();
                        AlertMessage alert = (AlertMessage) cb;
                        alert.authId = user;
                        alert.loginFlow.continueWithToken();
                    } catch (Exception e) {
                        ((AlertMessage) cb).onError(e.getMessage());
                    }
                }
                break;
            // Any action other than 0 or 1 handles logout. Cookies are cleared, and a release
            // message is logged when a callback is set, whether or not the intent has "logoutUri".
            // A failure logs a different message instead.
            default:
                broadcast = this.owner.broadcastManager;
                cb = this.owner.callback;
                broadcast.unregisterReceiver(this.owner.destroyReceiver);
                try {
                    this.owner.clearCookies();
                    if (intent.hasExtra("logoutUri")) {
                        if (cb != null) {
                            ErrorLogger.logApplicationError("Authentication token is released");
                        }
                    } else {
                        if (cb != null) {
                            ErrorLogger.logApplicationError("Authentication token is released");
                        }
                    }
                } catch (Exception e) {
                    if (cb != null) {
                        e.getMessage();
                        ErrorLogger.logApplicationError("Unable to destroy the token");
                    }
                }
                break;
        }
    }
}
