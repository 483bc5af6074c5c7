package errors;

/**
 * Thrown in place of a server call while the app is offline.
 */
public class OfflineException extends Exception {
    public String message;

    public OfflineException() {
        super("The app is offline");
        this.message = getMessage();
    }
}
