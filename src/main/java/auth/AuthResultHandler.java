/*
 * Handles the broadcasts that carry results from the web view and the token service, with the
 * action code chosen at construction. Action 1 parses the redirect URI into an AppAuth
 * AuthorizationResponse and starts the code exchange. Action 2 continues the login after a token
 * refresh, and any other action reports a login page error. Once a user profile has been fetched,
 * resolveAccountId picks the account id for the configured provider and finishes the login through
 * the AlertMessage's result callback.
 */
package auth;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import java.util.Map;

import app.auth.AppSettings;
import app.auth.core.AuthDataHolder;
import app.auth.core.ConnectionController;
import app.login.AlertMessage;

import broadcast.IntentCallback;

import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationResponse;

public final class AuthResultHandler implements IntentCallback {
    public final int action;
    public final AuthController owner;

    public AuthResultHandler(AuthController controller, int actionCode) {
        this.action = actionCode;
        this.owner = controller;
    }

    @Override
    public final void onIntent(Intent intent) {
        ConnectionController conn;
        ErrorHandler cb;
        switch (this.action) {
            case 1: {
                Uri authCode = null;
                androidx.localbroadcastmanager.content.LocalBroadcastManager broadcast = this.owner.broadcastManager;
                conn = this.owner.authState;
                cb = this.owner.callback;
                // This is a one-shot step: the code receiver is removed before parsing, so a
                // second redirect broadcast is ignored until action 0 registers it again.
                broadcast.unregisterReceiver(this.owner.authCodeReceiver);
                authCode = intent.getParcelableExtra("authCodeUri");
                try {
                final AuthorizationResponse s = conn.parseAuthorizationResponse(authCode);
                    // A response without a code fails with a fixed message. With a code, the
                    // receiver for "LocalBroadcast_AuthTokenExchanged" is registered before the
                    // exchange starts, so it is in place whenever that broadcast is sent.
                    if (s.authorizationCode != null) {
                        broadcast.registerReceiver(this.owner.tokenRefreshReceiver, new IntentFilter("LocalBroadcast_AuthTokenExchanged"));
                        conn.exchangeAuthorizationCode(s);
                    } else if (cb != null) ((AlertMessage) cb).onError("No authorization state retained - reauthorization required");
                }catch (AuthorizationException fae){
                    if (cb!=null)
                        ((AlertMessage) cb).onError(fae.getMessage());
                }catch (Exception e){
                    if (cb!=null)
                        ((AlertMessage) cb).onError(e.getMessage());
                }
                break;
            }
            case 2: {
                this.owner.broadcastManager.unregisterReceiver(this.owner.refreshReceiver);
                conn = this.owner.authState;
                cb = this.owner.callback;
                // The same rules apply as in AuthFlowHandler action 1. No "exceptionmsg" or an
                // empty one continues with the token, a non-empty one goes to onError, and without
                // a callback nothing happens.
                if (intent.hasExtra("exceptionmsg")) {
                    String exMsg = intent.getStringExtra("exceptionmsg");
                    if (exMsg == null || exMsg.isEmpty()) {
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
                        if (cb != null) ((AlertMessage) cb).onError(exMsg);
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
            }
            default:{
                androidx.localbroadcastmanager.content.LocalBroadcastManager broadcast = this.owner.broadcastManager;
                cb = this.owner.callback;
                // Any "LocalBroadcast_LoginPageFinished" removes this receiver, including the one
                // sent when a page simply finishes loading. So only the first page event after
                // registration is handled, and only one that carries "errormsg" reaches the
                // callback.
                broadcast.unregisterReceiver(this.owner.errorReceiver);
                try {
                    if (intent.hasExtra("errormsg")) {
                        String msg = intent.getStringExtra("errormsg");
                        ((AlertMessage) cb).onError(msg);
                    }
                } catch (Exception e) {
                    if (cb != null) ((AlertMessage) cb).onError(e.getMessage());
                }
                break;
            }
        }
    }

    public final void resolveAccountId(AuthDataHolder dataHolder){
        final AlertMessage handler = (AlertMessage) this.owner.callback;
        String accountId = "";
        try{
            // A string switch on a null provider throws NullPointerException, which the catch
            // turns into a failed result like any other error.
            switch (AppSettings.instance.authSettings.authProvider){
                // Each provider name selects one AuthDataHolder field. For example, "Okta" takes
                // second, and a name not listed here falls back to first, as "IdentityServer"
                // does.
                case "IdentityServer":
                    accountId = (String) dataHolder.first;
                    break;
                case "Okta":
                    accountId = (String) dataHolder.second;
                    break;
                case "Google":
                    accountId = (String) dataHolder.third;
                    break;
                case "PingFederated": {
                    // A configured key selects the account id from the profile claims
                    String claimKey = handler.redirectUrl;
                    // Here handler.redirectUrl serves as the key. If it is set, extras is read as
                    // a Map and a missing key gives "". If it is unset, third is used, as for
                    // "Google".
                    if (claimKey != null && !claimKey.isEmpty())
                        accountId = ((Map) dataHolder.extras).containsKey(claimKey)
                                ? (String) ((Map) dataHolder.extras).get(claimKey) : "";
                    else
                        accountId = (String) dataHolder.third;
                    break;
                }
                default:
                    accountId = (String) dataHolder.first;
                    break;
            }
            // On success the result is code 0 with an empty message, the account id and the stored
            // authId. Any exception gives code 1 with its message and empty ids.
            handler.loginFlow.completeLogin();
            handler.resultCallback.finishWithResult(0, "", accountId, handler.authId, 0L);
        }catch (Exception e){
            handler.resultCallback.finishWithResult(1, e.getMessage(), "", "", 0L);
        }
    }
}
