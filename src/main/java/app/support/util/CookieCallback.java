package app.support.util;

import android.webkit.ValueCallback;

import app.task.ErrorLogger;

/**
 * Hears whether the web view's cookies were removed (kind 0 all, 1 the session's); a failure is
 * only logged.
 */
public final class CookieCallback implements ValueCallback<Boolean> {
    public final int kind;

    public CookieCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public void onReceiveValue(Boolean removed) {
        if (!Boolean.TRUE.equals(removed)) {
            ErrorLogger.logApplicationError(kind == 0 ? "No cookies were removed." : "No session cookies were removed.");
        }
    }
}
