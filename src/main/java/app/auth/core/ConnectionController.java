package app.auth.core;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import auth.AuthCallbackHandler;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;

/**
 * One OpenID Connect session of the sign-in screen: the provider's discovery, the code exchange
 * and the token refresh. Each step ends in a local broadcast that the flow handlers listen for.
 */
public final class ConnectionController {
    public Object authState;
    public Object config;
    public Object broadcastManager;
    public Object prompt;
    public Object accessType;
    public Object webView;
    public AuthorizationRequest authRequest;

    /**
     * Fetches the issuer's discovery document; AuthCallbackHandler keeps it in the config and
     * sends "LocalBroadcast_DiscoveryCall".
     */
    public void connect() {
        AuthCallbackHandler handler = new AuthCallbackHandler(this);
        net.openid.appauth.AuthorizationServiceConfiguration.fetchFromIssuer(
                Uri.parse((String) ((AuthDataHolder) config).fourth), handler::handleDiscovery);
    }

    public AuthorizationResponse parseAuthorizationResponse(Uri uri) throws AuthorizationException {
        if (uri.getQueryParameter(AuthorizationException.PARAM_ERROR) != null) {
            throw AuthorizationException.fromOAuthRedirect(uri);
        }
        AuthorizationResponse response = new AuthorizationResponse.Builder(authRequest).fromUri(uri).build();
        ((AuthState) authState).update(response, null);
        return response;
    }

    /**
     * Trades the code for tokens and sends "LocalBroadcast_AuthTokenExchanged", with
     * "exceptionmsg" when the state is not authorized after it.
     */
    public void exchangeAuthorizationCode(AuthorizationResponse response) {
        service().performTokenRequest(response.createTokenExchangeRequest(), (tokens, ex) -> {
            ((AuthState) authState).update(tokens, ex);
            Intent intent = new Intent("LocalBroadcast_AuthTokenExchanged");
            if (!((AuthState) authState).isAuthorized()) {
                intent.putExtra("exceptionmsg", "Authorization Code exchange failed." + (ex != null ? ex.errorDescription : ""));
            }
            ((LocalBroadcastManager) broadcastManager).sendBroadcast(intent);
        });
    }

    /**
     * Refreshes the stored tokens; AuthCallbackHandler sends "LocalBroadcast_AuthTokenRefreshed".
     */
    public void refreshToken() {
        service().performTokenRequest(((AuthState) authState).createTokenRefreshRequest(), new AuthCallbackHandler(this));
    }

    /**
     * The token the provider issued for the user, which the server verifies.
     */
    public String getAuthId() {
        return ((AuthState) authState).getIdToken();
    }

    private AuthorizationService service() {
        return new AuthorizationService(((WebView) webView).getContext());
    }
}
