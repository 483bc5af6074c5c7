package broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands each local broadcast it receives to its step; kind tells the controller's receivers apart.
 */
public final class CallbackReceiver extends BroadcastReceiver {
    public final IntentCallback callback;
    public final int kind;

    public CallbackReceiver(IntentCallback callback, int kind) {
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        callback.onIntent(intent);
    }
}
