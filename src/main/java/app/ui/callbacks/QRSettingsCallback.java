/*
 * Takes a scanned QR configuration string for QRSettingsActivity. A non-empty string is applied to
 * AppSettings, and an EndpointValidationTask then checks the current server, reporting to the
 * activity's loginCallback. An empty or unparsable string is logged and shown in a delayed
 * message. onAction either logs out and opens manual configuration (mode 0) or clears the
 * activity's web data (any other mode).
 */
package app.ui.callbacks;

import android.content.Intent;

import ap.bpm.ui.activity.ManualConfigActivity;
import ap.bpm.ui.activity.QRSettingsActivity;

import app.callback.ActionCallback;
import app.auth.AppSettings;
import app.auth.core.SettingsEditor;
import common.Task;
import app.dialog.HtmlMessageFragment;
import app.eform.resources.EndpointValidationTask;
import app.eform.resources.ErrorReporter;
import app.eform.resources.ResultCallback;
import app.task.ErrorLogger;
import app.support.util.AppUtils;

public final class QRSettingsCallback implements ActionCallback, ResultCallback {
    public final QRSettingsActivity activity;
    public final int mode;

    public QRSettingsCallback(QRSettingsActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onAction() {
        switch (mode) {
            case 0:
                if(AppSettings.instance != null){
                    AppSettings.logout();
                }
                Intent intentManualConfig = new Intent(activity, ManualConfigActivity.class);
                intentManualConfig.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intentManualConfig);
                activity.finish();
                break;
            default:
                AppUtils.clearWebData(activity, activity.webView);
                break;
        }
    }

    @Override
    public final void onSuccess(Object object) {
        final String newPath = (String) object;
        // An empty string ends here with a message and the settings left untouched.
        if (newPath.isEmpty()) {
            ErrorLogger.logApplicationError("Configuration received is empty");
            new HtmlMessageFragment("Configuration received is empty").showDelayed(activity);
        } else {
            try {
                final AppSettings appSettings = AppSettings.getInstance(activity);
                // If apply throws, the validation task is never created and the catch below
                // reports the problem instead.
                SettingsEditor.apply(appSettings, newPath);
                final Task task = new EndpointValidationTask(appSettings.currentServer, activity.loginCallback);
                // The hide call at the end of this method runs as soon as execute returns, on
                // every path.
                activity.progressHelper.show(null);
                task.execute();
            } catch (Exception ex) {
                String message = "Unable to parse QR configuration" + ex.getMessage();
                // A message containing the marker maa_invalid_qr_auth is swapped for a string
                // resource. Other messages keep the prefix joined to the exception text with no
                // space, and the same text is logged and shown.
                if(ex.getMessage() != null && ex.getMessage().contains("maa_invalid_qr_auth")){
                    message = activity.getString(2131951906);
                }
                ErrorLogger.logApplicationError(message);
                new HtmlMessageFragment(message).showDelayed(activity);
            }
        }
        activity.progressHelper.hide();
    }

    @Override
    public final void onFailure(Throwable throwable) {
        activity.progressHelper.hide();
        final HtmlMessageFragment messageFragment = new HtmlMessageFragment(throwable.getMessage());
        messageFragment.showDelayed(activity);
    }

    @Override
    public final void onError(Throwable throwable) {
        // Needs AppSettings.instance to be set. With an auth token the error is only reported;
        // otherwise it is shown through onFailure.
        if (AppSettings.instance.authSettings.hasAuthToken()) {
            ErrorReporter.report(throwable);
        } else {
            onFailure(throwable);
        }
    }
}
