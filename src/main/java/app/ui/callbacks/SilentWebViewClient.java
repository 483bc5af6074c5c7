/*
 * WebViewClient whose page start, page finish and resource error callbacks are empty, so a web
 * view using it gets no reaction to those events from this client.
 */
package app.ui.callbacks;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class SilentWebViewClient extends WebViewClient {
    @Override
    public final void onPageStarted(WebView webView, String str, Bitmap bitmap) {
    }

    @Override
    public final void onPageFinished(WebView webView, String str) {
    }

    /**
     * With an empty body, load errors are neither shown nor logged by this client.
     */
    @Override
    public final void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
    }
}
