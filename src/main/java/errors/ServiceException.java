package errors;

/**
 * A workflow server call that failed: message is what the user is shown, details what the log
 * keeps. The one-argument form uses the message for both.
 */
public class ServiceException extends Exception {
    public String message;
    public String details;

    public ServiceException(String message, String details) {
        super(message);
        this.message = message;
        this.details = details;
    }

    public ServiceException(String message) {
        this(message, message);
    }
}
