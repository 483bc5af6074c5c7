/*
 * Posts the offline page's loading events as (code, detail) pairs on loadState for the offline
 * activity to observe. Unlike the e-form client, it lets the web view load every link itself
 * except a download from a known server.
 */
package offline;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.lifecycle.MutableLiveData;

import ap.bpm.ui.activity.OfflineWebViewActivity;

import common.ResultPair;

import app.viewmodel.SessionInfoViewModel;

import java.util.HashMap;

/**
 * Reports the offline form page's loading to loadState as (code, detail): 0 started, 1 finished,
 * 2 failed with its description, 5 a file download with the session's headers.
 */
public final class OfflineWebClient extends WebViewClient {
    public final SessionInfoViewModel viewModel;
    public final OfflineWebViewActivity activity;
    public final String portalServer;
    public final int portalPort;
    public final String currentServer;
    /**
     * Codes 3 and 4 never appear here; only 0, 1, 2 and 5 are posted.
     */
    public final MutableLiveData<ResultPair<Integer, Object>> loadState = new MutableLiveData<>();

    public OfflineWebClient(SessionInfoViewModel viewModel, OfflineWebViewActivity activity, String portalServer, int portalPort, String currentServer) {
        this.viewModel = viewModel;
        this.activity = activity;
        this.portalServer = portalServer;
        this.portalPort = portalPort;
        this.currentServer = currentServer;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        loadState.setValue(new ResultPair<>(0, url));
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        loadState.setValue(new ResultPair<>(1, url));
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Failures of subresources such as images or scripts are ignored; only the main page's
        // failure is reported.
        if (request.isForMainFrame()) {
            loadState.setValue(new ResultPair<>(2, String.valueOf(error.getDescription())));
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        // A URL that is not a download, e.g. a link to another form page, returns false so the web
        // view loads it normally.
        if (!url.contains("api/DownloadApi/DownloadfileAsync") && !url.contains("appbuilder/api/downloadfile")) {
            return false;
        }
        // A download path on any host other than the two servers is also left to the web view, so
        // the session's token is never added to it.
        if (!isKnownServer(request.getUrl().getHost())) {
            return false;
        }
        HashMap<String, String> headers = new HashMap<>();
        // Only the Authorization header is sent, with no UserName or Locale.
        headers.put("Authorization", (String) viewModel.sessionInfo.j);
        loadState.setValue(new ResultPair<>(5, new ResultPair<>(url, headers)));
        // True keeps the web view from fetching the file; the observer of loadState must download
        // it with these headers.
        return true;
    }

    // portalServer and currentServer are already host names, as OfflineWebViewActivity parses them.
    private boolean isKnownServer(String host) {
        return host != null && (host.equalsIgnoreCase(portalServer) || host.equalsIgnoreCase(currentServer));
    }
}
