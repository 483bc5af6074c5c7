/*
 * Holds a client id and debug flag, and during construction repeats TaskClient's setup: the call
 * to e_2.a and an OkHttpClient built with the same timeout, pool and retry settings.
 */
package admin.client;

import okhttp3.ConnectionPool;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import com.microsoft.identity.common.java.util.e_2;

import java.util.concurrent.TimeUnit;

public final class ClientConfig {
    public final boolean debug;
    public final String clientId;

    static {
        MediaType.parse("application/json; charset=utf-8");
        System.getProperty("http.agent");
    }

    /**
     * Runs the same setup steps as TaskClient's constructor, but keeps none of their results. The
     * built OkHttpClient is not assigned to TaskClient.httpClient.
     */
    public ClientConfig(String baseUrl, String gateway, String domain,
                        String agent, int duration, final String clientId, boolean debug) {
        baseUrl.lastIndexOf("/");
        this.clientId = clientId;
        this.debug = debug;

        e_2.a(clientId, debug, gateway, domain, agent);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The duration is widened to long and read as seconds. For example, 30 gives 30-second
        // connect, read and write limits.
        builder.connectTimeout((long)duration, TimeUnit.SECONDS);
        builder.readTimeout((long)duration, TimeUnit.SECONDS);
        builder.writeTimeout((long)duration, TimeUnit.SECONDS);
        // OkHttp keeps at most 5 idle connections here and evicts each one after 10 idle minutes.
        builder.connectionPool(new ConnectionPool(5, 10, TimeUnit.MINUTES));
        builder.retryOnConnectionFailure(false);
        builder.build();
    }
}
