// Stand-in for the directory sign-in library (ADAL): a request waiting for the sign-in page's answer.
package app.http;

import http.AuthListener;

public final class PendingRequest {
    public RequestBuilder builder;
    AuthRequestParams params;
    AuthListener callback;
}
