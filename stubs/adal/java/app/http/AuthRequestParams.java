// Stand-in for the directory sign-in library (ADAL): the fields of one token request.
package app.http;

import java.util.UUID;

/**
 * Plain public fields for one token request's settings, with no checks.
 */
public final class AuthRequestParams {
    public int mode;
    public int requestType;
    public int promptBehavior;
    public boolean silent;
    public boolean forceRefresh;
    public boolean validateAuthority;
    public String authority;
    public String resourceId;
    public String clientId;
    public String redirectUri;
    public String username;
    public String userId;
    public String idToken;
    public String claims;
    public String extraData;
    public String extraParams;
    public String extraValue;
    public String correlationId;
    public String[] scopes;
    public UUID requestId;
}
