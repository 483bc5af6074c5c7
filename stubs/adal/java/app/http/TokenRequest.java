// Stand-in for the directory sign-in library (ADAL), whose sign-in service can't be had here: the
// authorization-code flow against the authority the app is set up with (the authority's sign-in
// page in a web view, then the code exchange at its token endpoint), and silent requests that
// redeem the refresh token kept in the app's token cache.
package app.http;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import common.AppContext;
import http.AuthListener;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import org.json.JSONObject;

public final class TokenRequest {
    public static final String REQUEST_ID = "com.microsoft.aad.adal:RequestId";
    private final AuthRequestor requestor;
    private final RequestBuilder builder;

    public TokenRequest(Context context, AuthRequestor requestor, RequestBuilder builder) {
        this.requestor = requestor;
        this.builder = builder;
    }

    /** An interactive request: the sign-in page opens over the activity and answers to handleResult. */
    public void send(AppContext appContext, AuthRequestParams params, AuthListener callback) {
        PendingRequest pending = new PendingRequest();
        pending.builder = builder;
        pending.params = params;
        pending.callback = callback;
        int requestId = params.requestId.hashCode();
        synchronized (AuthRequestor.pendingRequests) {
            AuthRequestor.pendingRequests.put(requestId, pending);
        }
        String page = params.authority + "/oauth2/authorize?response_type=code&client_id=" + encode(params.clientId)
                + "&resource=" + encode(params.resourceId) + "&redirect_uri=" + encode(params.redirectUri);
        appContext.activity.startActivityForResult(new Intent(appContext.activity, AuthenticationActivity.class)
                .putExtra(AuthenticationActivity.PAGE, page).putExtra(AuthenticationActivity.REDIRECT, params.redirectUri)
                .putExtra(REQUEST_ID, requestId), 1001);
    }

    /** A silent request: the cached refresh token redeemed, or a prompt needed. */
    public void send(AppContext appContext, AuthRequestParams params, HttpCallback callback) {
        StoreEntry cached = requestor.store.load(cacheKey(params));
        if (cached == null) {
            callback.onException(new AuthException(AuthErrorCode.AUTH_REFRESH_FAILED_PROMPT_NOT_ALLOWED));
            return;
        }
        new Thread(() -> {
            try {
                callback.onResult(redeem(params, "grant_type=refresh_token&refresh_token=" + encode(cached.refreshToken)));
            } catch (Exception e) {
                callback.onException(new AuthException(AuthErrorCode.AUTH_REFRESH_FAILED_PROMPT_NOT_ALLOWED, e.getMessage(), e));
            }
        }).start();
    }

    /** The sign-in page's answer: its code exchanged for the token, or the request ended. */
    public void handleResult(int requestCode, int resultCode, Intent data) {
        int requestId = data.getIntExtra(REQUEST_ID, 0);
        PendingRequest pending;
        synchronized (AuthRequestor.pendingRequests) {
            pending = AuthRequestor.pendingRequests.get(requestId);
            AuthRequestor.pendingRequests.remove(requestId);
        }
        if (resultCode != Activity.RESULT_OK) {
            pending.callback.onAuthFailure(new AuthException(AuthErrorCode.AUTH_FAILED_CANCELLED));
            return;
        }
        Uri answer = Uri.parse(data.getStringExtra(AuthenticationActivity.FINAL_URL));
        if (answer.getQueryParameter("error") != null) {
            // A refused sign-in: the request fails with the page's error, which is logged.
            String message = answer.getQueryParameter("error") + " " + answer.getQueryParameter("error_description");
            AuthLog.error("TokenRequest:handleResult", message, "", AuthErrorCode.AUTH_FAILED);
            pending.callback.onAuthFailure(new AuthException(AuthErrorCode.AUTH_FAILED, message, null));
            return;
        }
        String code = answer.getQueryParameter("code");
        new Thread(() -> {
            try {
                pending.callback.onDataReceived(redeem(pending.params, "grant_type=authorization_code&code=" + encode(code)
                        + "&redirect_uri=" + encode(pending.params.redirectUri)));
            } catch (Exception e) {
                // A refused exchange: the app asks again.
                pending.callback.onAuthFailure(new AuthException(AuthErrorCode.AUTH_FAILED_NO_TOKEN, e.getMessage(), e));
            }
        }).start();
    }

    private HttpResponse redeem(AuthRequestParams params, String grant) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL(params.authority + "/oauth2/token").openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write((grant + "&client_id=" + encode(params.clientId) + "&resource=" + encode(params.resourceId)).getBytes(StandardCharsets.UTF_8));
        }
        if (post.getResponseCode() != 200) {
            throw new AuthException(AuthErrorCode.AUTH_FAILED_NO_TOKEN, new String(post.getErrorStream().readAllBytes(), StandardCharsets.UTF_8), null);
        }
        JSONObject answer = new JSONObject(new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        StoreEntry entry = new StoreEntry();
        entry.accessToken = answer.getString("access_token");
        entry.refreshToken = answer.getString("refresh_token");
        requestor.store.save(entry, cacheKey(params));
        HttpResponse response = new HttpResponse();
        response.url = entry.accessToken;
        response.status = 3;
        response.expiresAt = new Date(System.currentTimeMillis() + answer.getLong("expires_in") * 1000);
        return response;
    }

    /** The token cache's key: one entry per resource and client. */
    private static String cacheKey(AuthRequestParams params) {
        return params.resourceId + "$" + params.clientId;
    }

    private static String encode(String value) {
        return value == null ? "" : URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
