package admin.client;

import http.HttpClient;
import http.HttpClientBuilder;
import http.MediaType;

import app.util.MediaTypes;

import com.microsoft.identity.common.java.util.e_2;

import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * Holds only clientId and debug. Other constructor inputs are not stored.
 */
public final class ClientConfig {
    public final boolean debug;
    public final String clientId;

    static {
        Pattern pattern = MediaType.PATTERN;
        MediaTypes.parse("application/json; charset=utf-8");
        System.getProperty("http.agent");
    }

    /**
     * Runs the same setup steps as TaskClient's constructor, but keeps none of their results. The
     * built HttpClient is not assigned to TaskClient.httpClient.
     */
    public ClientConfig(String baseUrl, String gateway, String domain,
                        String agent, int duration, final String clientId, boolean debug) {
        baseUrl.lastIndexOf("/");
        this.clientId = clientId;
        this.debug = debug;

        e_2.a(clientId, debug, gateway, domain, agent);
        HttpClientBuilder builder = new HttpClientBuilder();
        builder.connectTimeout((long)duration, TimeUnit.SECONDS);
        builder.readTimeout((long)duration, TimeUnit.SECONDS);
        builder.writeTimeout((long)duration, TimeUnit.SECONDS);
        builder.connectionPool = new com.google.android.gms.internal.clearcut.d_2(10, TimeUnit.MINUTES);
        builder.retryOnConnectionFailure = false;
        new HttpClient(builder);
    }
}
