// Stand-in for the directory sign-in library (ADAL): one cached token.
package app.http;

public final class StoreEntry {
    public String accessToken;
    public String refreshToken;
}
