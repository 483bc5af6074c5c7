/*
 * Observer that receives downloaded offline form data as a JSON array string and passes it to the
 * offline web view. For a non-empty value, it turns off form download mode in the config. It then
 * stores the parsed array text and the config in the form data object and posts a
 * ConfigurationPushRunnable to the web view. Null, empty or unparsable input only logs a message.
 */
package app.ui.callbacks;

import ap.bpm.ui.activity.OfflineWebViewActivity;

import app.task.ErrorLogger;

import org.json.JSONArray;
import org.json.JSONObject;

public final class OfflineFormObserver implements androidx.lifecycle.Observer {

    public final OfflineWebViewActivity activity;

    /**
     * Both JSON objects are changed in place by put on each update, so any other holder of them
     * sees the new keys.
     */
    public final JSONObject config;

    public final JSONObject formData;

    public OfflineFormObserver(OfflineWebViewActivity offlineWebViewActivity, JSONObject jSONObject, JSONObject jSONObject2) {
        this.activity = offlineWebViewActivity;
        this.config = jSONObject;
        this.formData = jSONObject2;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        String str;
        JSONObject jSONObject = this.config;
        JSONObject jSONObject2 = this.formData;
        String str2 = (String) obj;
        OfflineWebViewActivity offlineWebViewActivity = this.activity;
        offlineWebViewActivity.getClass();
        if (str2 == null || str2.isEmpty()) {
            str = "Debuglog Notify: download form data is empty";
        } else {
            try {
                jSONObject.put("isFormDownloadMode", false);
                // JSONArray rejects text that is not a JSON array: "{}" throws JSONException and
                // lands in the catch. toString then writes the parsed array back out as compact
                // text.
                jSONObject2.put("formdata", new JSONArray(str2).toString());
                // The config is nested after download mode is switched off, so the posted payload
                // carries the false flag.
                jSONObject2.put("config", jSONObject);
                // post queues the push on the web view's UI thread, so it runs after this callback
                // returns.
                offlineWebViewActivity.webView.post(new ConfigurationPushRunnable(offlineWebViewActivity, jSONObject2, 1));
               // The early return means only the empty and failure paths reach the final log call.
               return;
            } catch (Exception e) {
                ErrorLogger.logApplicationError("Debuglog Notify: " + e.getMessage());
                str = "Debuglog Notify: " + e.getStackTrace();
            }
        }
        ErrorLogger.logApplicationError(str);
    }
}
