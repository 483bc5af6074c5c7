package app.eform.resources;

import app.task.AppException;

/**
 * Hands a task's refusal, such as the message its availability check returned, to the task's
 * callback as a failure.
 */
public final class ErrorHandler {
    public static void handleMessage(String message, ResultCallback callback) {
        callback.onFailure(AppException.from(new Exception(message)));
    }
}
