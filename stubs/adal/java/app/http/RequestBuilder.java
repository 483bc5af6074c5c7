// Stand-in for the directory sign-in library (ADAL): a request's telemetry parameters.
package app.http;

import java.util.HashMap;
import java.util.Map;

public final class RequestBuilder {
    public static final String TAG = "RequestBuilder";
    public final Map<String, String> params = new HashMap<>();

    public void addParam(String key, String value) {
        params.put(key, value);
    }
}
