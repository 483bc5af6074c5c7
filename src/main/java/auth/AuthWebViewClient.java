/*
 * Reports what happens in the login web view as local broadcasts instead of acting itself. A
 * navigation to a URL starting with redirectUrl becomes "LocalBroadcast_AuthCodeReceived" carrying
 * the Uri. Page finishes and main-frame or SSL errors become "LocalBroadcast_LoginPageFinished",
 * with "errormsg" for errors. A set logoutUri turns page finishes, and navigations when
 * redirectUrl is empty, into "LocalBroadcast_AuthTokenDestroyed".
 */
package auth;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class AuthWebViewClient extends WebViewClient {
    public AuthController session;
    public String redirectUrl = "";
    public androidx.localbroadcastmanager.content.LocalBroadcastManager broadcastManager;

    /**
     * Requires a non-empty url, which becomes redirectUrl; an empty one throws, so a client from
     * create never has an empty redirectUrl. The broadcast manager is taken from the given
     * controller.
     */
    public static AuthWebViewClient create(AuthController err, String url) throws Exception {
        AuthWebViewClient webClient = new AuthWebViewClient();
        webClient.logoutUri = "";
        webClient.redirectUrl = "";
        webClient.session = err;
        if(url.isEmpty())
            throw new Exception("redirectUrl cannot be empty");
        else
            webClient.redirectUrl = url;
        webClient.broadcastManager = webClient.session.broadcastManager;
        return webClient;
    }

    public AuthWebViewClient() {
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // A navigation to the redirect URL carries the authorization response
        if(redirectUrl != null && !redirectUrl.isEmpty()) {
            Uri uri = request.getUrl();
            String url = uri.toString();
            if (!url.startsWith(redirectUrl))
                return false;
            Intent intent = new Intent("LocalBroadcast_AuthCodeReceived");
            intent.putExtra("authCodeUri", uri);
            broadcastManager.sendBroadcast(intent);
            return true;
        }else if(logoutUri != null && !logoutUri.isEmpty()) {
            Uri uri = request.getUrl();
            Intent intent = new Intent("LocalBroadcast_AuthTokenDestroyed");
            intent.putExtra("logoutUri", uri);
            broadcastManager.sendBroadcast(intent);
            return true;
        }
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if(redirectUrl != null && !redirectUrl.isEmpty()) {
            Uri uri = Uri.parse(url);
            String urlLink = uri.toString();
            if (!urlLink.startsWith(redirectUrl))
                return false;
            Intent intent = new Intent("LocalBroadcast_AuthCodeReceived");
            intent.putExtra("authCodeUri", uri);
            broadcastManager.sendBroadcast(intent);
            return true;
        }else if (logoutUri != null && !logoutUri.isEmpty()) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent("LocalBroadcast_AuthTokenDestroyed");
            intent.putExtra("logoutUri", uri);
            broadcastManager.sendBroadcast(intent);
            return true;
        }
        return false;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Intent intent = null;
        // A set logoutUri turns every finished page into a logout broadcast, with the URL as a
        // String rather than a Uri. Otherwise the finish is reported with no "errormsg".
        if(logoutUri != null && !logoutUri.isEmpty()) {
            intent = new Intent("LocalBroadcast_AuthTokenDestroyed");
            intent.putExtra("logoutUri", url);
        }else
            intent = new Intent("LocalBroadcast_LoginPageFinished");
        broadcastManager.sendBroadcast(intent);
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The error is reported first, and the base implementation then cancels the load.
        Intent intent = new Intent("LocalBroadcast_LoginPageFinished");
        intent.putExtra("errormsg", error.toString());
        broadcastManager.sendBroadcast(intent);
        super.onReceivedSslError(view, handler, error);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Errors for images, scripts and other subresources do not end the login and are left to
        // the base class.
        if(!request.isForMainFrame()) {
            super.onReceivedError(view, request, error);
            return;
        }
        Intent intent = new Intent("LocalBroadcast_LoginPageFinished");
        intent.putExtra("errormsg", error.toString());
        broadcastManager.sendBroadcast(intent);

        // Show the bundled error page unless it is the page that failed
        if(request.getUrl().toString().equalsIgnoreCase("file:///android_asset/loginerrorpage.html"))
            super.onReceivedError(view, request, error);
        else
            view.loadUrl("file:///android_asset/loginerrorpage.html");
    }

    public String logoutUri = "";
}
