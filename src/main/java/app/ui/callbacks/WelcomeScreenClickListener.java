/*
 * Sends the user from WelcomeScreenActivity to MainActivity and closes the welcome screen. Every
 * action value does the same, so the three branches behave identically.
 */
package app.ui.callbacks;

import android.content.Intent;
import android.view.View;

import ap.bpm.ui.activity.MainActivity;
import ap.bpm.ui.activity.WelcomeScreenActivity;

public final class WelcomeScreenClickListener implements View.OnClickListener {

    public final int action;

    public final WelcomeScreenActivity activity;

    public WelcomeScreenClickListener(WelcomeScreenActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                // Finishing after the start removes the welcome screen from the back stack.
                this.activity.startActivity(new Intent(this.activity, MainActivity.class));
                this.activity.finish();
                return;
            }
            case 1: {
                this.activity.startActivity(new Intent(this.activity, MainActivity.class));
                this.activity.finish();
                return;
            }
            default: {
                this.activity.startActivity(new Intent(this.activity, MainActivity.class));
                this.activity.finish();
                return;
            }
        }
    }
}
