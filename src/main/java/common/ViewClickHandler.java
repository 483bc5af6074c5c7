package common;

import android.view.View;

import ap.bpm.R;
import ap.bpm.ui.activity.UserProfileActivity;

import app.auth.AppSettings;

/**
 * Clicks on a screen's rows. Kind 7 is the profile's offline row: it turns the user's manual
 * offline mode on or off, saves it ("manualOffline") and shows the new state.
 */
public final class ViewClickHandler implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ViewClickHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        UserProfileActivity activity = (UserProfileActivity) target;
        AppSettings settings = AppSettings.instance;
        settings.manualOffline = !settings.manualOffline;
        settings.prefs.edit().putBoolean("manualOffline", settings.manualOffline).apply();
        activity.notificationSwitch.setChecked(settings.manualOffline);
        activity.statusText.setVisibility(settings.manualOffline ? View.VISIBLE : View.GONE);
        activity.notificationsLayout.setContentDescription(activity.getString(settings.manualOffline ? R.string.on : R.string.off));
    }
}
