/*
 * Click listener for the menu screen's footer items, chosen by the action number given at
 * construction. Actions 0 and 1 open the help and about screens through the application context,
 * then close the menu. Any other value signs out, stops the offline sync executor, clears session
 * data and closes the menu.
 */
package app.ui.callbacks;

import android.content.Intent;
import android.view.View;

import ap.bpm.ui.activity.AboutActivity;
import ap.bpm.ui.activity.HelpActivity;
import ap.bpm.ui.activity.MenuActivity;

import app.offline.SyncScheduler;
import app.support.util.AppUtils;

public final class MenuFooterClickListener implements View.OnClickListener {

    public final MenuActivity activity;
    public final int action;

    public MenuFooterClickListener(MenuActivity menuActivity, int i) {
        this.action = i;

        this.activity = menuActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                MenuActivity menuActivity = this.activity;
                // finish follows startActivity, so the menu is removed rather than left beneath
                // the help screen.
                menuActivity.startActivity(new Intent(menuActivity.getApplicationContext(), (Class<?>) HelpActivity.class));
                menuActivity.finish();
               break;
            case 1:
                MenuActivity menuActivity2 = this.activity;
                menuActivity2.startActivity(new Intent(menuActivity2.getApplicationContext(), (Class<?>) AboutActivity.class));
                menuActivity2.finish();
               break;
            default:
                MenuActivity menuActivity3 = this.activity;
                menuActivity3.signOut();
                // shutdownNow interrupts running sync tasks and drops queued ones. After this call
                // the executor accepts no new work.
                SyncScheduler.executor.shutdownNow();
                AppUtils.clearSessionData(menuActivity3);
                menuActivity3.finish();
               break;
        }
    }
}
