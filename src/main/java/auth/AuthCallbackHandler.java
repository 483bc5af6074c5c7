/*
 * Turns AppAuth callbacks into local broadcasts for the login flow. A token request result updates
 * the shared AuthState held by the ConnectionController. It always posts
 * "LocalBroadcast_AuthTokenRefreshed", adding "exceptionmsg" only while the state stays
 * unauthorized. A discovery result is stored in the AuthDataHolder's extras, where the
 * authorization request and the user info lookup later read it, and then
 * "LocalBroadcast_DiscoveryCall" is posted.
 */
package auth;

import android.content.Intent;
import android.util.Log;

import app.auth.core.AuthDataHolder;
import app.auth.core.ConnectionController;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.TokenResponse;

public final class AuthCallbackHandler implements AuthorizationService.TokenResponseCallback {

    public final ConnectionController authState;

    public AuthCallbackHandler(ConnectionController controller) {
        authState = controller;
    }

    @Override
    public final void onTokenRequestCompleted(TokenResponse response, AuthorizationException ex) {
        ConnectionController controller = authState;
        ((AuthState) controller.authState).update(response, ex);
        String exMsg = null;
        Intent intent = new Intent("LocalBroadcast_AuthTokenRefreshed");
        // Success is judged from the updated AuthState rather than from ex alone, so a response
        // that leaves the state unauthorized is still reported as a failure.
        if (!((AuthState) controller.authState).isAuthorized()) {
            exMsg = "Authorization Code exchange failed." + (ex!=null?ex.errorDescription: "");
            Log.e("jdoe", exMsg);
            intent.putExtra("exceptionmsg", exMsg);
        }
        ((androidx.localbroadcastmanager.content.LocalBroadcastManager) controller.broadcastManager).sendBroadcast(intent);
    }

    public final void handleDiscovery(AuthorizationServiceConfiguration response, AuthorizationException ex) {

        Intent intent = new Intent("LocalBroadcast_DiscoveryCall");
        // An exception gives its message, and no exception with no document gives a fixed message.
        // Otherwise the document is stored and the broadcast carries no "exceptionmsg".
        if (ex == null) {
            if (response == null)
                intent.putExtra("exceptionmsg", "Failed to retrieve discovery document");
            else
                ((AuthDataHolder) authState.config).extras = response;
        } else
            intent.putExtra("exceptionmsg", ex.getMessage());

        ((androidx.localbroadcastmanager.content.LocalBroadcastManager) authState.broadcastManager).sendBroadcast(intent);
    }
}
