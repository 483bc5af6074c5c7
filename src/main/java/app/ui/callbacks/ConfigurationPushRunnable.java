/*
 * Sends a JSON configuration into the activity's web view by calling the page's
 * ConfigurationRecived JavaScript function with the configuration as an encoded string argument.
 * It is built to be posted to the web view so the load runs later on the view's own thread. Both
 * kinds currently take the same path.
 */
package app.ui.callbacks;

import android.util.Base64;

import ap.bpm.ui.activity.OfflineWebViewActivity;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public final class ConfigurationPushRunnable implements Runnable {
    public final int kind;
    public final OfflineWebViewActivity activity;
    public final JSONObject config;

    public ConfigurationPushRunnable(OfflineWebViewActivity offlineWebViewActivity, JSONObject jsonObject, int kind) {
        this.kind = kind;
        this.activity = offlineWebViewActivity;
        this.config = jsonObject;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        JSONObject config = this.config;
        OfflineWebViewActivity offlineWebViewActivity = this.activity;
        switch (kind) {
            case 0:
                String string = config.toString();
                int i2 = OfflineWebViewActivity.DEFAULT_INDEX;
                offlineWebViewActivity.getClass();
                try {
                    // The JSON is turned into UTF-8 bytes and then Base64 text, so quotes in the
                    // JSON cannot close the single-quoted JavaScript argument. If the encoding is
                    // not supported, the unencoded JSON string is sent instead.
                    string = Base64.encodeToString(string.getBytes("UTF-8"), 8);
                } catch (UnsupportedEncodingException ignored) {
                }
                offlineWebViewActivity.webView.loadUrl("javascript:ConfigurationRecived('" + string + "')");
                break;
            default:
                String string2 = config.toString();
                int i3 = OfflineWebViewActivity.DEFAULT_INDEX;
                offlineWebViewActivity.getClass();
                try {
                    string2 = Base64.encodeToString(string2.getBytes("UTF-8"), 8);
                } catch (UnsupportedEncodingException ignored) {
                }
                offlineWebViewActivity.webView.loadUrl("javascript:ConfigurationRecived('" + string2 + "')");
                break;
        }
    }
}
