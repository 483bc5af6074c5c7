/*
 * Runnable whose action depends on kind. Kind 0 decrements the activity's q and, when it reaches
 * zero, runs kind 2 on the UI thread. Kind 1 sets a fixed text on l. Any other kind picks one of
 * two texts according to g.
 */
package yubikey;

import com.yubico.yubikit.android.ui.OtpActivity;

public final class OtpCountdownTask implements Runnable {
    public final int kind;
    public final OtpActivity activity;

    public OtpCountdownTask(OtpActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        int i = this.kind;
        OtpActivity activity = this.activity;
        switch (i) {
            case 0: {
                // With q at 2, a run leaves 1 and returns. The next run reaches 0 and posts the
                // text update.
                int remaining = activity.q - 1;
                activity.q = remaining;
                if (remaining != 0) {
                    return;
                }
                activity.runOnUiThread(new OtpCountdownTask(activity, 2));
                return;
            }
            case 1: {
                int ignored = OtpActivity.r;
                activity.l.setText(2131952460);
                return;
            }
            default: {
                int ignored = OtpActivity.r;
                activity.l.setText(activity.g ? 2131952465 : 2131952464);
                return;
            }
        }
    }
}
