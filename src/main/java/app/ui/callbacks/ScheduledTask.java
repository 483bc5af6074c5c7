package app.ui.callbacks;

import app.offline.SyncScheduler;

/**
 * Kind 0 reschedules sync with timeMillis as the delay; no caller posts another kind.
 */
public final class ScheduledTask implements Runnable {
    public final int kind;
    public final Object owner;
    public final long timeMillis;

    public ScheduledTask(int kind, long timeMillis, Object owner) {
        this.kind = kind;
        this.owner = owner;
        this.timeMillis = timeMillis;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        long timeMillis = this.timeMillis;
        switch (kind) {
            case 0:
                // When posted from TokenRefreshActivity, timeMillis is the token time remaining,
                // not a clock time.
                SyncScheduler.reschedule(timeMillis);
                return;
            default:
                // No caller posts another kind: the date picker's own error message runnable is
                // the material library's, which shows it itself.
                return;
        }
    }
}
