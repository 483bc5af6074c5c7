/*
 * Click handler for the user profile screen: kind 0 goes back, and any other kind clears session
 * data and closes the screen.
 */
package app.ui.callbacks;

import android.view.View;

import ap.bpm.ui.activity.UserProfileActivity;
import app.support.util.AppUtils;

public final class UserProfileClickListener implements View.OnClickListener {
    public final int kind;
    public final UserProfileActivity target;

    public UserProfileClickListener(UserProfileActivity userProfileActivity, int kind) {
        this.kind = kind;
        this.target = userProfileActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int kind = this.kind;
        UserProfileActivity userProfileActivity = this.target;
        switch (kind) {
            case 0: {
                int defaultValue = UserProfileActivity.DEFAULT_VALUE;
                userProfileActivity.onBackPressed();
                return;
            }
            default: {
                int defaultValue = UserProfileActivity.DEFAULT_VALUE;
                userProfileActivity.getClass();
                // The activity is passed as the context to clear session data while it is still
                // alive, and only then is the screen finished.
                AppUtils.clearSessionData(userProfileActivity);
                userProfileActivity.finish();
                return;
            }
        }
    }
}
