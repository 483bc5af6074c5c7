/*
 * Turns any Exception into one app-level exception that carries a user-facing message, a details
 * string and the class name of its category. from picks the category with instanceof checks.
 * ServiceException and OfflineException copy their own fields, and every other exception falls
 * back to its message and toString.
 */
package app.task;

import errors.OfflineException;
import errors.ServiceException;

import java.net.ConnectException;
import java.net.SocketException;

public final class AppException extends Exception {
    /**
     * Returned by getMessage. It is null unless assigned, because the constructor leaves all three
     * fields unset.
     */
    public String message;
    public String details;
    public String errorType;

    public AppException(Throwable cause) {
        super(cause);
    }

    @Override
    public final String getMessage() {
        return message;
    }

    @Override
    public final String toString() {
        return message + ". " + details;
    }

    public static AppException from(Object obj) {
        if (!(obj instanceof Exception)) return null;
        Exception exception = (Exception)obj;

        // The wrapper's cause is the source's own cause, not the source itself, and only the stack
        // trace is copied from the source. The fields start as empty strings, so an
        // OfflineException still yields empty details.
        AppException exn = new AppException(exception.getCause());
        exn.message = "";
        exn.details = "";
        exn.errorType = "";
        exn.setStackTrace(exception.getStackTrace());

        String type;
        if (obj instanceof ServiceException) {
            ServiceException se = (ServiceException)obj;
            exn.message = se.message;
            exn.details = se.details;
            type = ServiceException.class.getName();

        } else if (obj instanceof OfflineException) {
            OfflineException se = (OfflineException)obj;
            exn.message = se.message;
            type = OfflineException.class.getName();

        } else {
            if (obj instanceof AuthException) {
                exn.message = exception.getMessage();
                exn.details = exception.toString();
                type = AuthException.class.getName();

            } else if (obj instanceof ConnectException || obj instanceof SocketException) {
                final String message = "Connectivity is lost. Check your internet";
                exn.message = message;
                exn.details = message;
                type = ConnectException.class.getName();

            } else {
                exn.message = exception.getMessage();
                exn.details = exception.toString();
                type = Exception.class.getName();
            }
        }

        exn.errorType = type;
        return exn;
    }
}
