package app.ui.callbacks;

import androidx.lifecycle.Observer;

import ap.bpm.ui.activity.EULAActivity;

import app.support.util.AppUtils;

/**
 * The outcome of accepting the EULA (the row written for the user): on success the app goes on
 * to the first screen after sign-in, or the deep link kept through it, as PendingObserver chooses;
 * otherwise the error is shown.
 */
public final class EulaAcceptObserver implements Observer {
    public final EULAActivity activity;
    public final int kind;

    public EulaAcceptObserver(EULAActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onChanged(Object value) {
        activity.loader.hide();
        if (Boolean.TRUE.equals(value)) {
            activity.startActivity(PendingObserver.next(activity));
            activity.finish();
        } else {
            AppUtils.showErrorMessage(activity);
        }
    }
}
