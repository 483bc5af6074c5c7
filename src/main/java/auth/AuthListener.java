package auth;

/**
 * The sign-in screen's side of the flow: failures are reported to it.
 */
public interface AuthListener extends ErrorHandler {
}
