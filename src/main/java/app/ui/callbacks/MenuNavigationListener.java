/*
 * Click listener for the menu screen's navigation entries; each entry gets its own instance with a
 * distinct action number. Every action except 2 builds an explicit Intent, starts the target and
 * then finishes the menu. Action 2 only finishes the menu. Action 0 adds integer 1 under "type".
 * Action 3 picks QR settings or manual configuration from the global QR config flag and passes
 * source 2. Values above 6, and negative ones, take the default and open the external apps screen.
 */
package app.ui.callbacks;

import android.content.Intent;
import android.view.View;

import ap.bpm.ui.activity.DelegationsActivity;
import ap.bpm.ui.activity.ExternalAppsActivity;
import ap.bpm.ui.activity.ManualConfigActivity;
import ap.bpm.ui.activity.MenuActivity;
import ap.bpm.ui.activity.PlanForTheDayActivity;
import ap.bpm.ui.activity.ProcessIStartedActivity;
import ap.bpm.ui.activity.ProcessIWorkedActivity;
import ap.bpm.ui.activity.QRSettingsActivity;
import ap.bpm.ui.activity.WatchListActivity;

import app.auth.AppSettings;

public final class MenuNavigationListener implements View.OnClickListener {

    public final MenuActivity activity;
    public final int action;

    public MenuNavigationListener(MenuActivity menuActivity, int i) {
        this.action = i;

        this.activity = menuActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                MenuActivity menuActivity = this.activity;
                menuActivity.getClass();
                Intent intent = new Intent(menuActivity, (Class<?>) PlanForTheDayActivity.class);
                intent.putExtra("type", 1);
                menuActivity.startActivity(intent);
                menuActivity.finish();
               break;
            case 1:
                MenuActivity menuActivity2 = this.activity;
                menuActivity2.getClass();
                menuActivity2.startActivity(new Intent(menuActivity2, (Class<?>) WatchListActivity.class));
                menuActivity2.finish();
               break;
            case 2:
                // Finishing with no new screen returns to whatever activity lies below the menu.
                this.activity.finish();
               break;
            case 3:
                MenuActivity menuActivity3 = this.activity;
                menuActivity3.getClass();
                Intent intent2;

                // The flag is read from the global settings at click time, so a change takes
                // effect on the next tap without a new listener.
                if (AppSettings.instance.qrConfig.isEnabled) {
                    intent2 = new Intent(menuActivity3, (Class<?>) QRSettingsActivity.class);
                } else {
                    intent2 = new Intent(menuActivity3, (Class<?>) ManualConfigActivity.class);
                }
                // Both targets get the same extra. ManualConfigObserver's exit path branches on
                // whether the activity's source field equals 1.
                intent2.putExtra("source", 2);
                menuActivity3.startActivity(intent2);
                menuActivity3.finish();
                break;
            case 4:
                MenuActivity menuActivity4 = this.activity;
                menuActivity4.getClass();
                menuActivity4.startActivity(new Intent(menuActivity4, (Class<?>) ProcessIStartedActivity.class));
                menuActivity4.finish();
               break;
            case 5:
                MenuActivity menuActivity5 = this.activity;
                menuActivity5.getClass();
                menuActivity5.startActivity(new Intent(menuActivity5, (Class<?>) ProcessIWorkedActivity.class));
                menuActivity5.finish();
               break;
            case 6:
                MenuActivity menuActivity6 = this.activity;
                menuActivity6.getClass();
                menuActivity6.startActivity(new Intent(menuActivity6, (Class<?>) DelegationsActivity.class));
                menuActivity6.finish();
               break;
            // Catch-all branch: any action number not listed above opens the external apps screen.
            default:
                MenuActivity menuActivity7 = this.activity;
                menuActivity7.getClass();
                menuActivity7.startActivity(new Intent(menuActivity7, (Class<?>) ExternalAppsActivity.class));
                menuActivity7.finish();
               break;
        }
    }
}
