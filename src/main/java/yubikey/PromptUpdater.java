/*
 * Runnable that updates YubiKeyPromptActivity according to kind. Kind 0 decrements h and, when it
 * reaches zero, runs kind 3 on the UI thread. Kinds 1 and 4 set fixed texts on l, and kind 3
 * chooses between two texts by g. Every other kind finishes the activity when i is set.
 */
package yubikey;

import com.yubico.yubikit.android.ui.YubiKeyPromptActivity;

public final class PromptUpdater implements Runnable {
    public final int kind;
    public final YubiKeyPromptActivity activity;

    public PromptUpdater(YubiKeyPromptActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        YubiKeyPromptActivity activity = this.activity;
        switch (kind) {
            case 0:
                // With h at 1 this leaves 0 and posts kind 3. With h at 2 it leaves 1 and returns.
                int remaining = activity.h - 1;
                activity.h = remaining;
                if (remaining != 0) {
                    return;
                }
                activity.runOnUiThread(new PromptUpdater(activity, 3));
                return;
            case 1:
                activity.l.setText(2131952468);
                return;
            case 3:
                activity.l.setText(activity.g ? 2131952465 : 2131952464);
                return;
            case 4:
                activity.l.setText(2131952466);
                return;
            // Kind 2 and any value not listed end up here.
            default:
                if (activity.i) {
                    activity.finish();
                    return;
                }
                return;
        }
    }
}
