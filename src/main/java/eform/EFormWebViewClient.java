/*
 * Turns the web view's page callbacks into (code, detail) pairs on one LiveData, so the activity
 * that observes updates decides what to do. Every link the page follows is taken away from the web
 * view: only the pair is posted.
 */
package eform;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.lifecycle.MutableLiveData;

import ap.bpm.ui.activity.EFormWebViewActivity;

import app.viewmodel.SessionInfoViewModel;

import common.ResultPair;

import java.util.HashMap;

/**
 * Reports the e-form pages to updates as (code, detail): 0 started, 1 finished, 2 failed with its
 * description, 3 a link to another site (opened outside the app), 4 a page of the portal or the
 * server (loaded again with the session's headers), 5 a file download with those headers.
 */
public final class EFormWebViewClient extends WebViewClient {
    public final SessionInfoViewModel viewModel;
    public final EFormWebViewActivity activity;
    public final String portalServer;
    public final int portalPort;
    public final String serverServer;
    public final MutableLiveData<ResultPair<Integer, Object>> updates = new MutableLiveData<>();

    public EFormWebViewClient(SessionInfoViewModel viewModel, EFormWebViewActivity activity, String portalServer, int portalPort, String serverServer) {
        this.viewModel = viewModel;
        this.activity = activity;
        this.portalServer = portalServer;
        this.portalPort = portalPort;
        this.serverServer = serverServer;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        updates.setValue(new ResultPair<>(0, url));
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        updates.setValue(new ResultPair<>(1, url));
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Only a failure of the page itself is reported; a failed image, script or frame inside it
        // posts nothing.
        if (request.isForMainFrame()) {
            updates.setValue(new ResultPair<>(2, String.valueOf(error.getDescription())));
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        String url = uri.toString();
        String host = uri.getHost();
        // Hosts are compared ignoring case, so "Portal.Example" matches "portal.example". A URI
        // with no host, such as a mailto: link, has a null host and is sent out as code 3.
        if (host == null || !(host.equalsIgnoreCase(portalServer) || host.equalsIgnoreCase(serverServer))) {
            updates.setValue(new ResultPair<>(3, url));
            return true;
        }
        // A new map is built on each link, using the session info current at that moment, so the
        // headers follow the signed-in session.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", (String) viewModel.sessionInfo.j);
        headers.put("UserName", (String) viewModel.sessionInfo.h);
        headers.put("Locale", (String) viewModel.sessionInfo.i);
        // A download is spotted by a substring anywhere in the URL, so a query string holding
        // either path also counts. For example, ".../api/DownloadApi/DownloadfileAsync?id=5" gives
        // code 5, and any other page on those hosts gives code 4.
        boolean download = url.contains("api/DownloadApi/DownloadfileAsync") || url.contains("appbuilder/api/downloadfile");
        updates.setValue(new ResultPair<>(download ? 5 : 4, new ResultPair<>(url, headers)));
        // Returning true stops the web view from loading the URL itself; the observer of updates
        // must load or download it.
        return true;
    }
}
