package sync;

import app.auth.AppSettings;

import auth2.ApiSession;

/**
 * Whether the outbox may be sent now: not while the app works offline, by the user's choice or
 * for want of the server.
 */
public final class SyncGuard {
    public static final SyncGuard instance = new SyncGuard();

    public boolean isBlocked() {
        return AppSettings.instance.manualOffline || ApiSession.instance.isEnabled();
    }
}
