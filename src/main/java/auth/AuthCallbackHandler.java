package auth;

import android.content.Intent;
import android.util.Log;

import app.auth.core.AuthDataHolder;
import app.auth.core.ConnectionController;

import y4.j_2;
import y4.l_2;
import y4.w_2;

/**
 * Turns the results of the code exchange and the discovery call into local broadcasts that the
 * flow handlers listen for.
 */
public final class AuthCallbackHandler implements j_2 {

    public final ConnectionController authState;

    public AuthCallbackHandler(ConnectionController controller) {
        authState = controller;
    }

    @Override
    public final void c(w_2 response, y4.f_2 ex) {
        ConnectionController controller = authState;
        ((y4.b_2) controller.authState).h(response, ex);
        String exMsg = null;
        // This intent is always sent. Listeners treat the presence of "exceptionmsg" as failure
        // and its absence as success.
        Intent intent = new Intent("LocalBroadcast_AuthTokenRefreshed");
        if (!((y4.b_2) controller.authState).f()) {
            exMsg = "Authorization Code exchange failed." + (ex!=null?ex.g: "");
            Log.e("jdoe", exMsg);
            intent.putExtra("exceptionmsg", exMsg);
        }
        ((androidx.localbroadcastmanager.content.LocalBroadcastManager) controller.broadcastManager).sendBroadcast(intent);
    }

    public final void handleDiscovery(l_2 response, y4.f_2 ex) {

        Intent intent = new Intent("LocalBroadcast_DiscoveryCall");
        if (ex == null) {
            // A null response with no exception still counts as a failure, so listeners get either
            // a stored discovery document or an "exceptionmsg".
            if (response == null)
                intent.putExtra("exceptionmsg", "Failed to retrieve discovery document");
            else
                ((AuthDataHolder) authState.config).extras = response;
        } else
            intent.putExtra("exceptionmsg", ex.getMessage());

        ((androidx.localbroadcastmanager.content.LocalBroadcastManager) authState.broadcastManager).sendBroadcast(intent);
    }
}
