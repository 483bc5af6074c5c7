/*
 * Receives the boolean result of a cookie-clearing request through Android's ValueCallback and
 * logs an application error through ErrorLogger when the result is false.
 */
package app.support.util;

import android.webkit.ValueCallback;

import app.task.ErrorLogger;

public final class CookieResultCallback implements ValueCallback {
    /**
     * Picks a branch in onReceiveValue, but all four branches do the same thing, so the value does
     * not change the outcome.
     */
    public final int mode;

    public CookieResultCallback(int mode) {
        this.mode = mode;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        int mode = this.mode;
        // The value must be a Boolean: any other type throws ClassCastException here, and null
        // throws NullPointerException when it is unboxed below.
        Boolean bool = (Boolean) obj;
        switch (mode) {
            case 0:
                switch (mode) {
                    case 0:
                        if (!bool.booleanValue()) {
                            ErrorLogger.logApplicationError("Failed to clear cookies");
                            return;
                        }
                        return;
                    default:
                        if (!bool.booleanValue()) {
                            ErrorLogger.logApplicationError("Failed to clear cookies");
                            return;
                        }
                        return;
                }
            default:
                switch (mode) {
                    case 0:
                        if (!bool.booleanValue()) {
                            ErrorLogger.logApplicationError("Failed to clear cookies");
                            return;
                        }
                        return;
                    default:
                        if (!bool.booleanValue()) {
                            ErrorLogger.logApplicationError("Failed to clear cookies");
                            return;
                        }
                        return;
                }
        }
    }
}
