package app.ui.callbacks;

import android.view.View;

import ap.bpm.ui.activity.LoginActivity;

/**
 * A click on one of the login screen's controls, handed to the screen, which tells them apart by
 * the view's id.
 */
public final class ViewClickListener implements View.OnClickListener {
    public final LoginActivity activity;
    public final int kind;

    public ViewClickListener(LoginActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        activity.onClick(view);
    }
}
