/*
 * Intercepts two kinds of WebView requests: favicon fetches get an empty response, and
 * file-download API URLs are handed to a runnable on CustomHomePageActivity.instance instead of
 * loading in the page. The request hook and the older URL-loading hook apply the same two checks.
 */
package app.webview;

import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ap.bpm.mobileportal.CustomHomePageActivity;
import app.auth.core.ShowSheetRunnable;
import fonts.ResultRunnable;

public final class CustomWebViewClient extends WebViewClient {
    @Override
    public final void onPageFinished(WebView webView, String str) {
    }

    @Override
    public final void onPageStarted(WebView webView, String str, Bitmap bitmap) {
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView webview, WebResourceRequest request) {
        CustomHomePageActivity activity;
        // Lowercasing makes the favicon match case-insensitive; the download checks below are
        // case-sensitive.
        if (request.getUrl().toString().toLowerCase().endsWith("/favicon.ico")) {
            return new WebResourceResponse("image/png", null, null);
        }

        if (request.getUrl().toString().contains("api/DownloadApi/DownloadfileAsync") || request.getUrl().toString().contains("appbuilder/api/downloadfile")) {

            // WebView calls this hook off the UI thread, so the work is posted with runOnUiThread;
            // instance must be non-null.
            activity = CustomHomePageActivity.instance;
            activity.runOnUiThread(new ShowSheetRunnable(16, this, webview));
            return new WebResourceResponse("", "", null);
        }
        return super.shouldInterceptRequest(webview, request);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String str) {
        CustomHomePageActivity activity;
        boolean handled;
        // Returning false lets WebView load the favicon URL itself; returning true for a download
        // URL stops the navigation.
        if (!str.toLowerCase().endsWith("/favicon.ico")) {
            if (str.contains("api/DownloadApi/DownloadfileAsync") || str.contains("appbuilder/api/downloadfile")) {
                activity = CustomHomePageActivity.instance;
                activity.runOnUiThread(new ResultRunnable(this, webView, str, 9));
                handled = true;
            } else {
                handled = super.shouldOverrideUrlLoading(webView, str);
            }
        } else {
            handled = false;
        }
        return handled;
    }
}
