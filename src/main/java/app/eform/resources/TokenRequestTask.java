package app.eform.resources;

import admin.client.AdminClient;
import app.task.AppException;
import app.task.ErrorLogger;
import common.Task;
import errors.OfflineException;

/**
 * Signs a user in: fetches the registered user with the credentials given, which the server
 * refuses with "Invalid Credentials" when they are wrong. The result is the RegisteredUser.
 */
public final class TokenRequestTask extends Task {
    public ResultCallback callback;
    public String userName;
    public String serverUrl;
    public String password;
    public String token;
    public String authType;
    // When set, the token is sent as a bearer token instead of the password.
    public boolean forceRefresh;
    public String clientName;
    public String language;
    public int timeout;
    // False builds a client that refuses every request as offline.
    public boolean persistSession;

    @Override
    public final Object doInBackground() throws AppException {
        AdminClient client = new AdminClient(serverUrl, userName, token, authType, clientName, language, timeout, password, persistSession, forceRefresh);
        try {
            return client.getRegisterUser(userName);
        } catch (Exception e) {
            throw AppException.from(e);
        }
    }

    @Override
    public final String checkAvailability() throws OfflineException {
        // Signing in needs no session, so nothing stops it here.
        return null;
    }

    @Override
    public final void handleError(Exception error, String errorMessage) {
        if (callback == null) {
            ErrorLogger.logApplicationError(errorMessage);
        } else if (error != null) {
            callback.onFailure(AppException.from(error));
        } else {
            ErrorHandler.handleMessage(errorMessage, callback);
        }
    }
}
