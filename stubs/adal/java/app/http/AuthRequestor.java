// Stand-in for the directory sign-in library (ADAL): checks a request's settings and makes its builder.
package app.http;

import android.content.Context;
import android.util.SparseArray;

/**
 * Stores the resource and client ids from configure, which validateConfig requires non-empty;
 * createRequest fills its builder from its own arguments.
 */
public final class AuthRequestor {
    public static final SparseArray<PendingRequest> pendingRequests = new SparseArray<>();
    public Context context;
    public String authority;
    public boolean skipValidation;
    public Store store;
    private String resourceId;
    private String clientId;

    public void configure(String resourceId, String clientId) throws AuthException {
        this.resourceId = resourceId;
        this.clientId = clientId;
    }

    public void validateConfig() throws AuthException {
        if (resourceId == null || resourceId.isEmpty() || clientId == null || clientId.isEmpty()) {
            throw new AuthException(AuthErrorCode.AUTH_FAILED_NO_TOKEN, "resource or client id is missing", null);
        }
    }

    public RequestBuilder createRequest(Context context, String clientId, String requestId, String apiId) {
        RequestBuilder builder = new RequestBuilder();
        builder.addParam("client_id", clientId);
        builder.addParam("request_id", requestId);
        builder.addParam("api_id", apiId);
        return builder;
    }

    public void applyParams(AuthRequestParams params) {
    }
}
