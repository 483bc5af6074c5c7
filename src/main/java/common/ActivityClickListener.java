package common;

import android.app.Activity;
import android.view.View;

import ap.bpm.ui.activity.ProcessIStartedActivity;
import ap.bpm.ui.activity.ProcessIWorkedActivity;

/**
 * Taps on the process screens, by kind: 4 and 5, the offline notice of the started and worked
 * lists, load the list again; 6 closes the process viewer.
 */
public final class ActivityClickListener implements View.OnClickListener {
    public final int kind;
    public final Activity activity;

    public ActivityClickListener(int kind, Activity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 4:
                ((ProcessIStartedActivity) activity).loadData();
                return;
            case 5:
                ((ProcessIWorkedActivity) activity).loadData();
                return;
            default:
                activity.finish();
        }
    }
}
