/*
 * Click listener for the YubiKey prompt. Kind 0 cancels with result 0 (Activity.RESULT_CANCELED)
 * and finishes the activity. Any other kind opens the system NFC settings screen.
 */
package yubikey;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.yubico.yubikit.android.ui.YubiKeyPromptActivity;

public final class PromptClickListener implements View.OnClickListener {
    public final int kind;
    public final YubiKeyPromptActivity activity;

    public PromptClickListener(YubiKeyPromptActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        YubiKeyPromptActivity activity = this.activity;
        switch (i) {
            case 0:
                // The empty synchronized block only acquires and releases the lock on e, so the
                // click waits until no other thread holds it.
                synchronized (activity.e) {
                }
                activity.setResult(0);
                activity.finish();
                return;
            default:
                int ignored = YubiKeyPromptActivity.o;
                Context context = (Context) activity;
                context.getClass();
                // The activity serves as the Context that starts the settings screen.
                context.startActivity(new Intent("android.settings.NFC_SETTINGS"));
                return;
        }
    }
}
