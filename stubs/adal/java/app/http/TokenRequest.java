// Stand-in for the directory sign-in library (ADAL), whose sign-in service can't be had here:
// every request ends as cancelled, so the app's code goes back to its own sign-in.
package app.http;

import android.content.Context;
import android.content.Intent;

import common.AppContext;
import http.AuthListener;

public final class TokenRequest {
    public TokenRequest(Context context, AuthRequestor requestor, RequestBuilder builder) {
    }

    public void send(AppContext appContext, AuthRequestParams params, AuthListener callback) {
        callback.onAuthFailure(new AuthException(AuthErrorCode.AUTH_FAILED_CANCELLED));
    }

    public void send(AppContext appContext, AuthRequestParams params, HttpCallback callback) {
        callback.onException(new AuthException(AuthErrorCode.AUTH_FAILED_CANCELLED));
    }

    public void handleResult(int requestCode, int resultCode, Intent data) {
    }
}
