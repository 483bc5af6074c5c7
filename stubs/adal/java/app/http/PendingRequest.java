// Stand-in for the directory sign-in library (ADAL): a request waiting for the browser's answer.
package app.http;

public final class PendingRequest {
    public RequestBuilder builder;
}
