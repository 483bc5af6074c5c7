package app.data2;

import app.task.ServerVersion;

/**
 * The login form's values: the server and provider, the user's credentials and what to keep of
 * them, and the values each request carries.
 */
public final class LoginConfig {
    public boolean active;
    public boolean autoLogin;
    public boolean saveCredentials;
    public String authProvider;
    public String serverUrl;
    public String password;
    public String username;
    public String domain;
    public boolean tokenAuth;
    public boolean fromQrCode;
    public String localeTag;
    public int timeout;
    public ServerVersion compatibilityMode;
}
