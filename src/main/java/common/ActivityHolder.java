package common;

import ap.bpm.ui.activity.ManualConfigActivity;
import ap.bpm.ui.activity.QRSettingsActivity;
import app.bpm.callbacks.CallbackDispatcher;
import app.callback.ActionCallback;
import app.eform.resources.OfflineQueueTask;
import app.ui.callback.MultiCallback;

/**
 * The confirmation that turning offline forms off removes the offline data kept on the device:
 * confirmed, the switch takes the asked state and the outbox and its responses are deleted while
 * the screen waits. Kind 1 is the manual configuration screen, kind 2 the QR settings screen; the
 * holder is also the target of the deletion's callback.
 */
public final class ActivityHolder implements ActionCallback {
    public final Object activity;
    public final boolean state;
    public final int kind;

    public ActivityHolder(Object activity, boolean state, int kind) {
        this.activity = activity;
        this.state = state;
        this.kind = kind;
    }

    @Override
    public final void onAction() {
        if (kind == 1) {
            ManualConfigActivity screen = (ManualConfigActivity) activity;
            screen.offlineSwitch.setChecked(state);
            screen.actionMenuHelper.show(null);
            new OfflineQueueTask(screen, 12, new CallbackDispatcher(16, this)).execute();
        } else {
            QRSettingsActivity screen = (QRSettingsActivity) activity;
            screen.selectedSwitch.setChecked(state);
            screen.progressHelper.show(null);
            new OfflineQueueTask(screen, 12, new MultiCallback(17, this)).execute();
        }
    }
}
