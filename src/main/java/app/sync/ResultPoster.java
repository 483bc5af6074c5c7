package app.sync;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import app.offline.SyncScheduler;
import app.ui.callbacks.TokenRefreshActivity;

/**
 * The scheduler's task, run when the sign-in token is about to run out: on the main thread, each
 * resumed screen starts its sign-in again. kind picks how SyncScheduler reschedules it.
 */
public final class ResultPoster implements Runnable {
    public int kind;

    @Override
    public void run() {
        new Handler(Looper.getMainLooper()).post(() -> {
            SyncScheduler scheduler = SyncScheduler.instance;
            if (scheduler == null || scheduler.pendingTasks == null) {
                return;
            }
            for (Object activity : new ArrayList(scheduler.pendingTasks.values())) {
                ((TokenRefreshActivity) activity).tokenRefreshPending = true;
                ((TokenRefreshActivity) activity).startTokenRefreshFlow();
            }
        });
    }
}
