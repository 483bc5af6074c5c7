package http;

/**
 * Hears the outcome of a silent token request: the result, or the exception that ended it.
 */
public interface AuthListener {
    void onDataReceived(Object data);

    void onAuthFailure(Exception e);
}
