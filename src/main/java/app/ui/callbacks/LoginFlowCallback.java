/*
 * Handles results for a QRSettingsActivity, and the mode picks one of two variants. Mode 1 hides
 * the progress indicator, then deletes a path on success or shows the throwable in a sheet on
 * failure. Any other mode marks the QR configuration enabled and moves to LoginActivity on
 * success, and on failure it logs, resets the configuration and shows a delayed message. onError
 * sends each case to reporting or to onFailure, and onAction logs out and opens manual
 * configuration.
 */
package app.ui.callbacks;

import android.content.Intent;

import ap.bpm.ui.activity.LoginActivity;
import ap.bpm.ui.activity.ManualConfigActivity;
import ap.bpm.ui.activity.QRSettingsActivity;

import app.callback.ActionCallback;
import app.auth.AppSettings;
import app.dialog.HtmlMessageFragment;
import app.eform.resources.ErrorReporter;
import app.eform.resources.ResultCallback;
import app.task.ErrorLogger;
import app.util.AppUtils;

import java.io.File;

public final class LoginFlowCallback implements ActionCallback, ResultCallback {
    public final QRSettingsActivity activity;
    public final int mode;

    public LoginFlowCallback(QRSettingsActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onSuccess(final Object object) {
        switch (mode) {
            case 1:
                final QRSettingsActivity qrSettingsActivity2 = activity;
                qrSettingsActivity2.progressHelper.hide();
                android.support.v4.media.a_2 instance;
                // The path is deleted recursively only when the static n is non-null, using the
                // string in its g field; otherwise nothing is removed.
                if ((instance = android.support.v4.media.a_2.n) != null) {
                    File thisArg = new File((String) instance.g);
                    AppUtils.deleteRecursively(thisArg);
                }
                break;
            default:
                final QRSettingsActivity qrSettingsActivity;
                // The enabled flag is saved before LoginActivity starts, so the next screen
                // already sees the QR configuration as enabled.
                AppSettings.getInstance(qrSettingsActivity = activity).saveQrConfigEnabled();
                qrSettingsActivity.progressHelper.hide();
                final Intent intent = new Intent(qrSettingsActivity, LoginActivity.class);
                intent.setFlags(67108864);
                qrSettingsActivity.startActivity(intent);
                // Finishing takes the QR settings screen off the back stack once login has
                // started.
                qrSettingsActivity.finish();
                break;
        }
    }

    @Override
    public final void onFailure(Throwable t) {
        switch (this.mode) {
            case 1:
                final QRSettingsActivity qrSettingsActivity2;
                (qrSettingsActivity2 = this.activity).progressHelper.hide();
                final HtmlMessageFragment messageFragment2 = new HtmlMessageFragment(t.toString());
                messageFragment2.showSheet(qrSettingsActivity2);
                break;
            default:
                final String s;
                // The prefix and the message are joined with no separator, so a message "timeout"
                // becomes "Unable to verify server urltimeout"; the same text is both logged and
                // shown.
                ErrorLogger.logApplicationError(s = "Unable to verify server url" + t.getMessage());
                final QRSettingsActivity activity;
                // The QR configuration is reset before the message shows, so a failed server check
                // does not leave it saved.
                AppSettings.getInstance(activity = this.activity).resetQrConfig();
                activity.progressHelper.hide();
                final HtmlMessageFragment messageFragment;
                (messageFragment = new HtmlMessageFragment(s)).showDelayed(activity);
                break;
        }
    }

    @Override
    public final void onAction() {
        // Logout runs only when settings were already created; either way the manual configuration
        // screen opens.
        if(AppSettings.instance != null){
            AppSettings.logout();
        }
        Intent intentManualConfig = new Intent(activity, ManualConfigActivity.class);
        // These flags start ManualConfigActivity in a new task and clear the old one, so back
        // cannot return to earlier screens.
        intentManualConfig.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intentManualConfig);
        activity.finish();
    }

    @Override
    public final void onError(Throwable throwable) {
        switch (mode) {
            case 1:
                // Both modes behave the same way here and need AppSettings.instance to be set.
                // With an auth token the throwable is only reported; without one it goes through
                // this mode's onFailure.
                if (AppSettings.instance.authSettings.hasAuthToken()) {
                    ErrorReporter.report(throwable);
                } else {
                    onFailure(throwable);
                }
                break;
            default:
                if (AppSettings.instance.authSettings.hasAuthToken()) {
                    ErrorReporter.report(throwable);
                } else {
                    onFailure(throwable);
                }
                break;
        }
    }
}
