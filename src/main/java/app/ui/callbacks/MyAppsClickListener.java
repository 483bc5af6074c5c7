/*
 * Click listener for the app description screen. Action 0 opens the form web view with the process
 * display name and process name as extras. Any other action behaves like pressing back.
 */
package app.ui.callbacks;

import android.content.Intent;
import android.view.View;

import ap.bpm.ui.activity.EFormWebViewActivity;
import ap.bpm.ui.activity.MyAppsDescriptionActivity;

public final class MyAppsClickListener implements View.OnClickListener {
    public final int action;

    public final MyAppsDescriptionActivity activity;

    public MyAppsClickListener(MyAppsDescriptionActivity myAppsDescriptionActivity, int i) {
        this.action = i;

        this.activity = myAppsDescriptionActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                this.activity.getClass();
                Intent intent = new Intent(this.activity, (Class<?>) EFormWebViewActivity.class);

                // Both values are read from the activity at click time, so they must be set before
                // the tap; a null is stored as a null extra.
                intent.putExtra("processdisplayname", this.activity.procDisplayName);
                intent.putExtra("processname", this.activity.procName);
                // The description screen is not finished, so back from the form returns to it.
                this.activity.startActivity(intent);

               break;
            default:
                // Going through onBackPressed rather than finish keeps any back handling the
                // activity defines.
                this.activity.onBackPressed();
               break;
        }
    }
}
