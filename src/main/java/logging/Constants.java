package logging;

import app.task.ErrorLogger;

/**
 * Logs a failure with where it happened, what it means and the exception's message.
 */
public final class Constants {
    public static void logError(String tag, String message, String extra, Exception e) {
        ErrorLogger.logApplicationError(tag + ": " + message + extra + (e == null ? "" : e.getMessage()));
    }
}
