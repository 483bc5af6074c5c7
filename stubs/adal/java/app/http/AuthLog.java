// Stand-in for the directory sign-in library (ADAL): its logger, written to the device log and, for
// errors, to the logger the app sets.
package app.http;

import android.util.Log;

import app.login.AdalLogger;

public final class AuthLog {
    public static final AuthLog instance = new AuthLog();
    public Object config;

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void warn(String tag, String message, String extra) {
        Log.w(tag, message + " " + extra);
    }

    public static void error(String tag, String message, String extra, AuthErrorCode code) {
        Log.e(tag, code + ": " + message + " " + extra);
        // The logger the app set up hears the library's errors.
        if (instance.config instanceof AdalLogger) {
            AdalLogger.logError(message, code);
        }
    }
}
