package app.http;

/**
 * Hears the outcome of a token request: the result, or the exception that ended it.
 */
public interface HttpCallback {
    void onResult(Object result);

    void onException(Exception e);
}
