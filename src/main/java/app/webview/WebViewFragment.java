/*
 * Builds the main WebView. It turns on JavaScript, DOM storage, file access and zoom gestures,
 * then attaches the download-intercepting WebViewClient and the chrome client and JavaScript
 * bridge bound to the host CustomHomePageActivity. Finally it loads AppUtils.startUrl with user
 * and authorization headers. AppUtils.user and startUrl must be set before the view is created,
 * and the host must be a CustomHomePageActivity.
 */
package app.webview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import ap.bpm.mobileportal.CustomHomePageActivity;

import java.util.HashMap;

public class WebViewFragment extends Fragment {
    public WebView webView = null;

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        this.webView = (WebView) view.findViewById(2131362066);
        WebSettings settings = this.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        // Pinch zoom works, but the on-screen zoom buttons stay hidden.
        settings.setDisplayZoomControls(false);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(false);
        settings.setDomStorageEnabled(true);
        this.webView.setWebViewClient(new CustomWebViewClient());
        WebView webView = this.webView;
        FileChooserChromeClient fileChooserChromeClient = new FileChooserChromeClient();
        fileChooserChromeClient.activity = null;
        fileChooserChromeClient.activity = (CustomHomePageActivity) getActivity();
        webView.setWebChromeClient(fileChooserChromeClient);
        this.webView.getSettings().setGeolocationDatabasePath(getActivity().getFilesDir().getPath());
        WebView webView2 = this.webView;
        JsBridge jsBridge = new JsBridge();
        jsBridge.activity = null;
        jsBridge.webView = webView2;
        jsBridge.activity = (CustomHomePageActivity) getActivity();
        // Page scripts reach JsBridge.Notify under this interface name.
        this.webView.addJavascriptInterface(jsBridge, "agilepointnxandroid");
        this.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // Process-wide setting that lets WebViews draw the whole document, not just the visible
        // part; it takes effect only if called before any WebView is created.
        WebView.enableSlowWholeDocumentDraw();
        CookieManager.getInstance().setAcceptThirdPartyCookies(this.webView, true);
        // These headers are sent only with this first request, not with later navigations or
        // subresources.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("UserName", AppUtils.user.getDisplayName());
        hashMap.put("Locale", AppUtils.user.supportedLanguage);
        hashMap.put("Authorization", AppUtils.authorization);
        this.webView.setDownloadListener(new WebViewDownloadListener(this));
        this.webView.loadUrl(AppUtils.startUrl, hashMap);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View inflate = layoutInflater.inflate(2131558489, viewGroup, false);
        return inflate;
    }
}
