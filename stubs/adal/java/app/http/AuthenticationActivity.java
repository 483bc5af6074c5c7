// Stand-in for the directory sign-in library (ADAL): its sign-in page, the authority's page in a
// web view. The address the page sends the browser on to, the app's redirect address with the
// code, is the answer; going back cancels.
package app.http;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class AuthenticationActivity extends Activity {
    static final String PAGE = "app.http.page";
    static final String REDIRECT = "app.http.redirect";
    static final String FINAL_URL = "app.http.finalUrl";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView page = new WebView(this);
        page.getSettings().setJavaScriptEnabled(true);
        page.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (!request.getUrl().toString().startsWith(getIntent().getStringExtra(REDIRECT))) {
                    return false;
                }
                finish(RESULT_OK, request.getUrl().toString());
                return true;
            }
        });
        setContentView(page);
        page.loadUrl(getIntent().getStringExtra(PAGE));
    }

    @Override
    public void onBackPressed() {
        finish(RESULT_CANCELED, null);
    }

    private void finish(int resultCode, String url) {
        setResult(resultCode, new Intent().putExtra(FINAL_URL, url)
                .putExtra(TokenRequest.REQUEST_ID, getIntent().getIntExtra(TokenRequest.REQUEST_ID, 0)));
        finish();
    }
}
