package auth;

/**
 * Where the sign-in flow reports a failure.
 */
public interface ErrorHandler {
    void onError(String message);
}
