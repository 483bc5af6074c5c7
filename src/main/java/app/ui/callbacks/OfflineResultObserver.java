package app.ui.callbacks;

import androidx.lifecycle.Observer;

import ap.bpm.ui.activity.OfflineWebViewActivity;

/**
 * Ends the offline form with the outcome of its last step: kind 0 the upload queued (resultState),
 * kind 1 the form saved (errorState).
 */
public final class OfflineResultObserver implements Observer {
    public final OfflineWebViewActivity activity;
    public final int kind;

    public OfflineResultObserver(OfflineWebViewActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onChanged(Object value) {
        activity.finishWithResult(Boolean.TRUE.equals(value));
    }
}
