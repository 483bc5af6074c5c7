/*
 * Exposes Notify to page JavaScript; each message is posted to the WebView's thread, because
 * bridge calls arrive on a separate background thread.
 */
package app.webview;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import ap.bpm.mobileportal.CustomHomePageActivity;
import app.auth.core.ShowSheetRunnable;

public final class JsBridge {
    public WebView webView;
    public CustomHomePageActivity activity;

    public JsBridge() {
        super();
    }

    @JavascriptInterface
    public void Notify(String str) {
        webView.post(new ShowSheetRunnable(15, this, str));
    }
}
