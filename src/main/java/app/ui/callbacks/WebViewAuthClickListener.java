/*
 * Handles the two buttons of WebViewAuthActivity. Action 0 closes the screen. Any other action
 * opens the QR settings screen when the QR configuration is enabled, or the manual configuration
 * screen otherwise, and then closes this one.
 */
package app.ui.callbacks;

import android.content.Intent;
import android.view.View;

import ap.bpm.ui.activity.ManualConfigActivity;
import ap.bpm.ui.activity.QRSettingsActivity;
import ap.bpm.ui.activity.WebViewAuthActivity;

import app.auth.AppSettings;

public final class WebViewAuthClickListener implements View.OnClickListener {

    public final int action;

    public final WebViewAuthActivity activity;

    public WebViewAuthClickListener(WebViewAuthActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                this.activity.finish();
                return;
            }
            default: {
                // Open the QR or the manual settings screen, depending on the configuration
                WebViewAuthActivity webViewAuthActivity = this.activity;
                this.activity.startActivity(
                        (AppSettings.instance.qrConfig.isEnabled ? new Intent(webViewAuthActivity, QRSettingsActivity.class)
                                : new Intent(webViewAuthActivity, ManualConfigActivity.class)));
                // finish runs after startActivity, so going back from the settings screen does not
                // return here.
                this.activity.finish();
                return;
            }
        }
    }
}
