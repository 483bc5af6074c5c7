package app.task;

/**
 * The server session is not set up, or failed, so the call was not made.
 */
public class AuthException extends Exception {
    public AuthException(String message) {
        super(message);
    }
}
