/*
 * Observes two LiveData streams of the manual configuration screen; the branch number fixed at
 * construction decides how a value is read. Branch 0 takes a Boolean. When it is true, the menu is
 * hidden and an invalid server URL message is shown. Any other branch takes a LocaleConfig, hides
 * the menu and leaves the screen. It opens login when the activity's source is 1, or when the app
 * mode is 4 after clearing the session.
 */
package app.ui.callbacks;

import android.content.Intent;

import ap.bpm.ui.activity.LoginActivity;
import ap.bpm.ui.activity.ManualConfigActivity;

import app.data2.LocaleConfig;
import app.dialog.HtmlMessageFragment;
import app.auth.AppSettings;

public final class ManualConfigObserver implements androidx.lifecycle.Observer {
    public final int branch;

    public final ManualConfigActivity activity;

    public ManualConfigObserver(ManualConfigActivity manualConfigActivity, int i) {
        this.branch = i;
        this.activity = manualConfigActivity;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        switch (this.branch) {
            case 0:
                // Unboxing throws NullPointerException for a null value; false does nothing.
                boolean booleanValue = ((Boolean) obj).booleanValue();
                ManualConfigActivity manualConfigActivity = this.activity;
                manualConfigActivity.getClass();
                if (booleanValue) {
                    manualConfigActivity.actionMenuHelper.hide();
                    new HtmlMessageFragment("Invalid AgilePoint Server URL").showSheet(manualConfigActivity);
                   }
               break;
            default:
                // None of the config's fields are read; the arrival of a value is the signal to
                // leave the screen.
                LocaleConfig localeConfig = (LocaleConfig) obj;
                ManualConfigActivity manualConfigActivity2 = this.activity;
                manualConfigActivity2.actionMenuHelper.hide();
                // Source 1 always leads to login. For any other source value, login opens only in
                // app mode 4, and the screen always finishes.
                if (manualConfigActivity2.source == 1) {
                    manualConfigActivity2.startActivity(new Intent(manualConfigActivity2, (Class<?>) LoginActivity.class));
                    manualConfigActivity2.finish();
                } else {
                    AppSettings appSettings = AppSettings.instance;
                    if (appSettings.appMode == 4) {
                        // The session is cleared before login starts, so the new login screen does
                        // not see the old session.
                        appSettings.clearSession();
                        manualConfigActivity2.startActivity(new Intent(manualConfigActivity2, (Class<?>) LoginActivity.class));
                    }
                    manualConfigActivity2.finish();
                   }
               break;
        }
    }
}
