package webclient;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ap.bpm.ui.activity.WebViewAuthActivity;

import common.MultiRoleDelegate;

/**
 * The Salesforce sign-in page's client. The provider redirects to redirectUrl with the token in
 * the fragment (access_token, id, issued_at) or an error_description; either ends the sign-in
 * screen held by delegate.
 */
public final class AuthWebViewClient extends WebViewClient {
    public String redirectUrl;
    public MultiRoleDelegate delegate;

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        if (redirectUrl == null || redirectUrl.isEmpty() || !uri.toString().startsWith(redirectUrl)) {
            return false;
        }
        String fragment = uri.getEncodedFragment();
        Uri reply = Uri.parse("?" + (fragment != null ? fragment : uri.getEncodedQuery()));
        WebViewAuthActivity activity = (WebViewAuthActivity) delegate.primary;
        String error = reply.getQueryParameter("error_description");
        if (error != null) {
            activity.finishWithResult(1, error, "", "", 0L);
        } else {
            String issuedAt = reply.getQueryParameter("issued_at");
            activity.finishWithResult(0, null, reply.getQueryParameter("id"), reply.getQueryParameter("access_token"),
                    issuedAt != null ? Long.valueOf(issuedAt) : 0L);
        }
        return true;
    }
}
