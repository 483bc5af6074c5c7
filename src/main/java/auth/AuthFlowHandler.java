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

import y4.l_2;

/**
 * Handles one login step, picked by action: 0 starts the login, 1 handles the token exchange
 * result, and any other value handles token destruction.
 */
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
                this.owner.broadcastManager.d(this.owner.loginReceiver);
                exMsg = intent.getStringExtra("exceptionmsg");
                cb = this.owner.callback;
                // An empty or missing "exceptionmsg" means the previous step succeeded.
                if (exMsg == null || exMsg.isEmpty()) {
                    broadcast = this.owner.broadcastManager;
                    conn = this.owner.authState;
                    CallbackReceiver errorRec = this.owner.errorReceiver;

                    // loginPrompted selects an interactive login in the web view. Otherwise the
                    // stored token is refreshed.
                    if (this.owner.loginPrompted) {
                        broadcast.b(this.owner.authCodeReceiver, new IntentFilter("LocalBroadcast_AuthCodeReceived"));
                        broadcast.b(errorRec, new IntentFilter("LocalBroadcast_LoginPageFinished"));
                        // The previous request is cleared, and a fresh session that holds only the
                        // discovery document replaces conn.authState.
                        conn.authRequest = null;

                        AuthDataHolder config = (AuthDataHolder) conn.config;
                        l_2 discoveryDoc = (l_2) config.extras;
                        y4.b_2 tokenSession = new y4.b_2();
                        tokenSession.c = discoveryDoc;
                        conn.authState = tokenSession;

                        // When a is set, prompt becomes "none". Otherwise the "consent" set by the
                        // controller stays.
                        if (tokenSession.a != null) conn.prompt = "none";

                        String clientId = (String) config.clientId;
                        Uri redirectUri = Uri.parse((String) config.redirectUri);

                        // The builder gets the controller defaults: access type "offline" and the
                        // current prompt. Scopes are converted through O2.a_2.I.
                        y4.g_2 builder = new y4.g_2(discoveryDoc, clientId, "code", redirectUri,
                                (String) conn.accessType, (String) conn.prompt);
                        builder.h = O2.a_2.I((ArrayList) ((AuthDataHolder) conn.config).scopes);

                        y4.h_2 authReq = builder.a();
                        conn.authRequest = authReq;

                        // The required parameters go onto the endpoint first, and the optional
                        // fields follow through O2.a_2.b.
                        Uri.Builder uriBuilder
                                = authReq.a.a.buildUpon()
                                .appendQueryParameter("redirect_uri", authReq.g.toString())
                                .appendQueryParameter("client_id", authReq.b)
                                .appendQueryParameter("response_type", authReq.f);

                        O2.a_2.b(uriBuilder, "display", authReq.c);
                        O2.a_2.b(uriBuilder, "login_hint", authReq.d);
                        O2.a_2.b(uriBuilder, "prompt", authReq.e);
                        O2.a_2.b(uriBuilder, "state", authReq.i);
                        O2.a_2.b(uriBuilder, "nonce", authReq.j);
                        O2.a_2.b(uriBuilder, "scope", authReq.h);
                        O2.a_2.b(uriBuilder, "response_mode", authReq.n);
                        O2.a_2.b(uriBuilder, "access_type", authReq.o);
                        O2.a_2.b(uriBuilder, "prompt", authReq.p);

                        // PKCE
                        if (authReq.k != null) {
                            uriBuilder.appendQueryParameter("code_challenge", authReq.l)
                                    .appendQueryParameter("code_challenge_method", authReq.m);
                        }

                        // Custom Params
                        for (Map.Entry entry : (Set<Map.Entry>) authReq.q.entrySet()) {
                            uriBuilder.appendQueryParameter((String) entry.getKey(), (String) entry.getValue());
                        }
                        final Uri uri = uriBuilder.build();
                        final WebView view = (WebView) conn.webView;
                        String url = uri.toString();
                        // AuthWebViewClient catches the later navigation to the redirect URL and
                        // broadcasts the code.
                        view.loadUrl(url);
                    } else {
                        // Both listeners are attached before the refresh call starts.
                        broadcast.b(this.owner.refreshReceiver, new IntentFilter("LocalBroadcast_AuthTokenRefreshed"));
                        broadcast.b(errorRec, new IntentFilter("LocalBroadcast_LoginPageFinished"));
                        try {
                            conn.refreshToken();
                        } catch (Exception e) {
                            if (cb != null) {
                                ((AlertMessage) cb).onError(e.getMessage());
                            }
                        }
                        return;
                    }
                } else {
                    if (cb != null) {
                        ((AlertMessage) cb).onError(exMsg);
                    }
                    return;
                }
                break;
            case 1:
                this.owner.broadcastManager.d(this.owner.tokenRefreshReceiver);
                conn = this.owner.authState;
                cb = this.owner.callback;
                // As in the refresh step, a missing "exceptionmsg" means success: the auth id is
                // stored and the login continues.
                if (intent.hasExtra("exceptionmsg")) {
                    String exceptionMsg = intent.getStringExtra("exceptionmsg");
                    if (exceptionMsg == null && exceptionMsg.isEmpty()) {
                        if (cb == null) break;
                        try {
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
            default:
                broadcast = this.owner.broadcastManager;
                cb = this.owner.callback;
                // Cookies are cleared first. Both outcomes of the "logoutUri" check log the same
                // message, and only when a callback is set.
                broadcast.d(this.owner.destroyReceiver);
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
