package broadcast;

import android.content.Intent;

/**
 * One step of the sign-in flow, run when its local broadcast arrives.
 */
public interface IntentCallback {
    void onIntent(Intent intent);
}
