/*
 * Broadcast receiver whose onReceive does nothing, so it takes no action on any intent it
 * receives.
 */
package ap.bpm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InternetConnectionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
