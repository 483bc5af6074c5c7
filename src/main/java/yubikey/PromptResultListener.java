/*
 * Result listener for the YubiKey prompt, selected by kind. Kind 0 receives a PromptSession and
 * increments the activity's h. It arranges for PromptUpdater kind 0, which decrements h, to run
 * when the session's executor has terminated. It then posts PromptUpdater kind 1 to the UI thread.
 * Any other kind receives an NfcEvent.
 */
package yubikey;

import callback.ResultListener;

import com.yubico.yubikit.android.ui.YubiKeyPromptActivity;

import nfc.NfcEvent;

import session.PromptSession;

public final class PromptResultListener implements ResultListener {
   public final int kind;
   public final YubiKeyPromptActivity activity;

    public PromptResultListener(YubiKeyPromptActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onResult(Object it) {
        int i = this.kind;
        YubiKeyPromptActivity activity = this.activity;
        switch (i) {
            case 0:
                PromptSession connectionTypeSession = (PromptSession) it;
                // This increment is balanced by the decrement in PromptUpdater kind 0.
                activity.h++;
                PromptUpdater onTerminated = new PromptUpdater(activity, 0);
                // Runs the decrement at once when the executor has already terminated; otherwise
                // it is stored as the session's terminationCallback.
                if (connectionTypeSession.executor.isTerminated()) {
                    onTerminated.run();
                } else {
                    connectionTypeSession.terminationCallback = onTerminated;
                }
                activity.runOnUiThread(new PromptUpdater(activity, 1));
                activity.getIntent().getExtras();
                throw null;
            default:
                NfcEvent nfcEvent = (NfcEvent) it;
                int ignored = YubiKeyPromptActivity.o;
                activity.getIntent().getExtras();
                throw null;
        }
    }
}
