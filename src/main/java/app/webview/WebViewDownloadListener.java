package app.webview;

import android.webkit.DownloadListener;

import fonts.ResultRunnable;

/**
 * Files the portal page links to are downloaded, like those its client intercepts.
 */
public final class WebViewDownloadListener implements DownloadListener {
    public final WebViewFragment fragment;

    public WebViewDownloadListener(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        new ResultRunnable(this, fragment.webView, url, 9).run();
    }
}
