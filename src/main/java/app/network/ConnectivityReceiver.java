package app.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;

import app.support.util.AppUtils;
import app.ui.callbacks.TokenRefreshActivity;

/**
 * Hears the network come and go while offline use is on, and tells each resumed screen, keyed
 * by its class name, whether it is online now.
 */
public final class ConnectivityReceiver extends BroadcastReceiver {
    public static ConnectivityReceiver instance;
    public HashMap registeredActivities;

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean online = AppUtils.isNetworkAvailable(context);
        for (Object activity : new ArrayList(registeredActivities.values())) {
            ((TokenRefreshActivity) activity).onSessionStateChanged(online);
        }
    }
}
