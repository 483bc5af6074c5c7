package app.auth;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The sign-in settings: the identity provider and its OAuth fields, the user's credentials and the
 * token of the current session. Stored as JSON under "authsettings"; toJson writes the keys that
 * the JSON constructor reads.
 */
public final class AuthConfig {
    // A Salesforce session is good for two hours from its start.
    public static final long SALESFORCE_SESSION_MILLIS = 2 * 60 * 60 * 1000L;

    // The built-in provider: the server's own user names and passwords.
    public static final String DEFAULT_PROVIDER = "AgilePointID";

    public String authProvider = DEFAULT_PROVIDER;
    public String clientId = "";
    public String resourceId = "";
    public String redirectUri = "";
    public String issuerUri = "";
    public String audienceUri = "";
    public String usernameClaimsType = "";
    public String claimsTypeName = "";
    public String userImpersonationScope = "";
    public String domain = "";
    public String username = "";
    public String password = "";
    public String authToken = "";
    public String openIdAuthState = "";
    public String openIdConfiguration = "";
    public Date waadTokenExpiry = null;
    public Date salesforceSessionStart = null;
    public boolean tokenVerified = false;
    public boolean saveCredentials = false;
    public boolean useOAuth = true;
    public boolean useJwt = false;
    public boolean useMsBroker = false;
    public boolean useOnDemandConfig = true;
    // Set when the settings are the server's defaults rather than the user's; logout resets them.
    public boolean defaultsEnabled = false;

    /**
     * An empty or unreadable json gives the defaults; keys that are missing keep their default.
     */
    public AuthConfig(String json) {
        if (json == null || json.isEmpty()) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(json);
            authProvider = obj.optString("authProvider", authProvider);
            clientId = obj.optString("clientId", clientId);
            resourceId = obj.optString("resourceId", resourceId);
            redirectUri = obj.optString("redirectUri", redirectUri);
            issuerUri = obj.optString("issuerUri", issuerUri);
            audienceUri = obj.optString("audienceUri", audienceUri);
            usernameClaimsType = obj.optString("usernameClaimsType", usernameClaimsType);
            claimsTypeName = obj.optString("claimsTypeName", claimsTypeName);
            userImpersonationScope = obj.optString("userImpersonationScope", userImpersonationScope);
            domain = obj.optString("domain", domain);
            username = obj.optString("username", username);
            password = obj.optString("password", password);
            authToken = obj.optString("authToken", authToken);
            openIdAuthState = obj.optString("openIdAuthState", openIdAuthState);
            openIdConfiguration = obj.optString("openIdConfiguration", openIdConfiguration);
            waadTokenExpiry = obj.has("waadTokenExpiry") ? new Date(obj.getLong("waadTokenExpiry")) : null;
            salesforceSessionStart = obj.has("salesforceSessionStart") ? new Date(obj.getLong("salesforceSessionStart")) : null;
            tokenVerified = obj.optBoolean("tokenVerified", tokenVerified);
            saveCredentials = obj.optBoolean("saveCredentials", saveCredentials);
            useOAuth = obj.optBoolean("useOAuth", useOAuth);
            useJwt = obj.optBoolean("useJwt", useJwt);
            useMsBroker = obj.optBoolean("useMsBroker", useMsBroker);
            useOnDemandConfig = obj.optBoolean("useOnDemandConfig", useOnDemandConfig);
            defaultsEnabled = obj.optBoolean("defaultsEnabled", defaultsEnabled);
        } catch (Exception e) {
            reset();
        }
    }

    public static AuthConfig fromJson(String json) {
        return new AuthConfig(json);
    }

    /**
     * The password is written only when the user chose to save credentials.
     */
    public final String toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("authProvider", authProvider);
            obj.put("clientId", clientId);
            obj.put("resourceId", resourceId);
            obj.put("redirectUri", redirectUri);
            obj.put("issuerUri", issuerUri);
            obj.put("audienceUri", audienceUri);
            obj.put("usernameClaimsType", usernameClaimsType);
            obj.put("claimsTypeName", claimsTypeName);
            obj.put("userImpersonationScope", userImpersonationScope);
            obj.put("domain", domain);
            obj.put("username", username);
            obj.put("password", saveCredentials ? password : "");
            obj.put("authToken", authToken);
            obj.put("openIdAuthState", openIdAuthState);
            obj.put("openIdConfiguration", openIdConfiguration);
            if (waadTokenExpiry != null) {
                obj.put("waadTokenExpiry", waadTokenExpiry.getTime());
            }
            if (salesforceSessionStart != null) {
                obj.put("salesforceSessionStart", salesforceSessionStart.getTime());
            }
            obj.put("tokenVerified", tokenVerified);
            obj.put("saveCredentials", saveCredentials);
            obj.put("useOAuth", useOAuth);
            obj.put("useJwt", useJwt);
            obj.put("useMsBroker", useMsBroker);
            obj.put("useOnDemandConfig", useOnDemandConfig);
            obj.put("defaultsEnabled", defaultsEnabled);
        } catch (Exception e) {
            // put only fails for non-finite numbers, which these values never are.
        }
        return obj.toString();
    }

    /**
     * Back to a fresh install's settings: the built-in provider and nothing stored.
     */
    public final void reset() {
        authProvider = DEFAULT_PROVIDER;
        clientId = resourceId = redirectUri = issuerUri = audienceUri = "";
        usernameClaimsType = claimsTypeName = userImpersonationScope = "";
        domain = username = password = authToken = openIdAuthState = openIdConfiguration = "";
        waadTokenExpiry = salesforceSessionStart = null;
        tokenVerified = saveCredentials = useJwt = useMsBroker = defaultsEnabled = false;
        useOAuth = useOnDemandConfig = true;
    }

    /**
     * The hosted server's settings: the built-in provider with its configuration fetched on
     * demand, marked as defaults so that logout puts them back.
     */
    public final void setNxOneDefaults() {
        reset();
        defaultsEnabled = true;
    }

    /**
     * Only ActiveDirectory signs in without OAuth.
     */
    // The sign-in providers the app can use, in the order the provider list shows them.
    public final String[] getProviderNames() {
        return new String[]{"AgilePointID", "ActiveDirectory", "WAAD", "WAADChina", "Google", "IdentityServer", "Okta", "PingFederated", "Salesforce", "ACS"};
    }

    public final void setDomain(String domain) {
        this.domain = domain;
    }

    public final void setAuthProvider(String provider) {
        authProvider = provider;
        useOAuth = !provider.equals("ActiveDirectory");
    }

    /**
     * The OpenID providers come back to the app through its own scheme; the others need none.
     */
    public static String getDefaultRedirectUri(String provider) {
        switch (provider) {
            case "Google":
            case "IdentityServer":
            case "Okta":
            case "PingFederated":
            case "ACS":
                return "ap.bpm:/oauth2redirect";
            default:
                return "";
        }
    }

    public final void setToken(String token, boolean verified) {
        authToken = token;
        tokenVerified = verified;
    }

    public final boolean hasAuthToken() {
        return authToken != null && !authToken.isEmpty();
    }

    /**
     * Millis left on the session token: by the directory's expiry, the Salesforce session or the
     * OpenID provider's access token; a token the server gave for a user name and password does
     * not run out. Null without a token.
     */
    public final Long getTokenTimeRemaining() {
        long now = System.currentTimeMillis();
        if (waadTokenExpiry != null) {
            return waadTokenExpiry.getTime() - now;
        }
        if (salesforceSessionStart != null) {
            return salesforceSessionStart.getTime() + SALESFORCE_SESSION_MILLIS - now;
        }
        Long expiry = getTokenExpiry();
        if (expiry != null) {
            return expiry - now;
        }
        return hasAuthToken() ? Long.MAX_VALUE : null;
    }

    /**
     * When the OpenID provider's access token expires (epoch millis), or null when no stored state
     * says.
     */
    public final Long getTokenExpiry() {
        try {
            return net.openid.appauth.AuthState.jsonDeserialize(openIdAuthState).getAccessTokenExpirationTime();
        } catch (Exception e) {
            return null;
        }
    }

    public final boolean isSessionExpired() {
        Long remaining = getTokenTimeRemaining();
        return remaining != null && remaining <= 0;
    }

    /**
     * The secret the clients sign in with: the session token once there is one, else the
     * password.
     */
    public final String getCredential() {
        return hasAuthToken() ? authToken : password;
    }

    /**
     * "domain\\username", or the bare user name when there is no domain.
     */
    public final String getQualifiedUsername() {
        return domain == null || domain.isEmpty() ? username : domain + "\\" + username;
    }

    /**
     * The Authorization header value for the current user, as the clients build it.
     */
    public final String getAuthCredentials() {
        return com.microsoft.identity.common.java.util.e_2.a(getCredential(), useJwt, getQualifiedUsername(), authToken, "");
    }

    /**
     * The sign-in page of the provider that signs in through a web view. Salesforce's takes the
     * client id and redirect URI appended as further query parameters. The directory's is its
     * authority; an issuer in the settings (as a QR code's provider entry gives it) takes the place
     * of the public one.
     */
    public final String getAuthorityUrl() {
        switch (authProvider) {
            case "Salesforce":
                return (issuerUri.isEmpty() ? "https://login.salesforce.com" : issuerUri) + "/services/oauth2/authorize?response_type=token";
            case "WAADChina":
                return issuerUri.isEmpty() ? "https://login.chinacloudapi.cn/common" : issuerUri;
            default:
                return issuerUri.isEmpty() ? "https://login.microsoftonline.com/common" : issuerUri;
        }
    }

    /**
     * The workflow server the settings belong to.
     */
    public final String getServerUrl() {
        return AppSettings.instance.currentServer;
    }

    /**
     * The "configuredAuthProviders" of QR data: the provider in use, with its OAuth fields.
     */
    public static JSONArray toQrData(AppSettings settings) throws Exception {
        AuthConfig config = settings.authSettings;
        String provider = config.authProvider;
        // QR data names two providers differently from the settings.
        if (provider.equals("IdentityServer")) {
            provider = "OIDC";
        } else if (provider.equals("PingFederated")) {
            provider = "PingFed";
        }
        JSONObject entry = new JSONObject();
        entry.put("provider", provider);
        entry.put("clientId", config.clientId);
        entry.put("resourceId", config.resourceId);
        entry.put("redirectUri", config.redirectUri);
        entry.put("issuerUri", config.issuerUri);
        entry.put("domain", config.domain);
        return new JSONArray().put(entry);
    }
}
