package app.ui.callbacks;

import androidx.lifecycle.Observer;

import ap.bpm.ui.activity.LoginActivity;
import ap.bpm.ui.activity.MainActivity;
import api.workflow.RegisteredUser;
import common.AppContext;

/**
 * The login screen's answers, by kind: 0 a failed sign-in's message; 1 the user cached on this
 * device, with which an offline sign-in goes on, or the message of why it can't.
 */
public final class ResultObserver implements Observer<Object> {
    public final LoginActivity activity;
    public final int kind;

    public ResultObserver(LoginActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onChanged(Object value) {
        if (kind == 1 && value instanceof RegisteredUser) {
            AppContext.getInstance().currentUser = (RegisteredUser) value;
            // A new process has no session yet: it is set up from the stored settings, as the
            // main screen sets it up.
            try {
                MainActivity.initializeSession(activity);
            } catch (Exception e) {
                activity.showError(e.getMessage());
                return;
            }
            LoginActivity.loadMobileSettings(activity);
        } else {
            activity.showError(String.valueOf(value));
        }
    }
}
