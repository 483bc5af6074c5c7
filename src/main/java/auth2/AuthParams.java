package auth2;

/**
 * What ApiSession.initialize builds the clients from: the server, the user and the secrets, and
 * the values each client sends with its requests. The names follow the clients' constructor
 * parameters they are passed to, in ApiSession's order.
 */
public final class AuthParams {
    // The server's base address.
    public String baseUrl;
    public String domain;
    public String username;
    // The password, for Basic authorization.
    public String secret;
    // The bearer token, sent instead of the password when offline is set.
    public String authorization;
    // Passed as the clients' tenant id, which no header carries.
    public String userAgent;
    // The app id sent with every request.
    public String locale;
    // The locale tag sent with every request.
    public String region;
    // The clients' timeout in seconds.
    public int retryCount;
    // True when the clients may reach the server.
    public boolean disabled;
    // True when the clients authorize with the bearer token.
    public boolean offline;
}
