/*
 * Stand-in for an OpenID Connect identity provider (a sign-in service, which can't be had here):
 * discovery, the sign-in page's form post, the code exchange and the user's profile, over HTTPS as
 * the app's OpenID library requires, on 127.0.0.1 with the certificate in idp.p12. Users and
 * passwords are the workflow stand-in's; each ID token it issues is one that stand-in accepts as
 * a bearer token, as a server that trusts the provider would.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONObject;

public final class IdentityProvider {
    private final WorkflowServer users;
    private final HttpsServer http;
    // Codes and refresh tokens handed out and not yet used, and access tokens, with what they
    // stand for.
    private final Map<String, Map<String, String>> codes = new HashMap<>();
    private final Map<String, String> accessTokens = new HashMap<>();

    private IdentityProvider(WorkflowServer users, HttpsServer http) {
        this.users = users;
        this.http = http;
    }

    /** The TLS context of the provider's certificate: the server's, and a client's that trusts it. */
    public static SSLContext tls() throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        char[] secret = "stand-in".toCharArray();
        try (InputStream in = IdentityProvider.class.getResourceAsStream("idp.p12")) {
            store.load(in, secret);
        }
        // The JDK's own TLS, whichever provider the host installs first.
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keys.init(store, secret);
        TrustManagerFactory trust = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
        trust.init(store);
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        return context;
    }

    /** Starts a provider whose users are the given workflow stand-in's; port 0 takes a free one. */
    public static IdentityProvider start(WorkflowServer users, int port) throws Exception {
        HttpsServer http = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setHttpsConfigurator(new HttpsConfigurator(tls()));
        IdentityProvider provider = new IdentityProvider(users, http);
        http.createContext("/", provider::handle);
        http.start();
        return provider;
    }

    public void stop() {
        http.stop(0);
    }

    /** The issuer's address, as a provider's settings take it. */
    public String issuer() {
        return "https://127.0.0.1:" + http.getAddress().getPort();
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String type = "application/json";
        String body;
        try {
            // The endpoints under the issuer, or under a directory's tenant ("/common/oauth2/token").
            String path = exchange.getRequestURI().getPath();
            Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            switch (path.substring(path.lastIndexOf('/'))) {
                case "/openid-configuration":
                    body = discovery().toString();
                    break;
                case "/authorize":
                    // The sign-in page's form: the user's name and password with the request's
                    // parameters; the answer sends the browser to the app's redirect address.
                    exchange.getResponseHeaders().set("Location", signIn(form));
                    status = 302;
                    body = "";
                    break;
                case "/token":
                    body = exchangeCode(form).toString();
                    break;
                case "/userinfo":
                    String user = accessTokens.get(exchange.getRequestHeaders().getFirst("Authorization").substring(7));
                    if (user == null) {
                        status = 401;
                        body = "{\"error\":\"invalid_token\"}";
                    } else {
                        // The claims the app may take the user by, as a provider set up for the
                        // workflow server sends them: the account's name, or its e-mail address.
                        body = new JSONObject().put("sub", user).put("preferred_username", user)
                                .put("name", user).put("email", users.email(user)).toString();
                    }
                    break;
                default:
                    status = 404;
                    type = "text/plain";
                    body = "Not found";
            }
        } catch (Exception e) {
            status = 400;
            body = "{\"error\":\"invalid_request\",\"error_description\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject discovery() throws Exception {
        return new JSONObject().put("issuer", issuer())
                .put("authorization_endpoint", issuer() + "/authorize")
                .put("token_endpoint", issuer() + "/token")
                .put("userinfo_endpoint", issuer() + "/userinfo")
                .put("jwks_uri", issuer() + "/jwks")
                .put("response_types_supported", new org.json.JSONArray().put("code"))
                .put("subject_types_supported", new org.json.JSONArray().put("public"))
                .put("id_token_signing_alg_values_supported", new org.json.JSONArray().put("none"));
    }

    private String signIn(Map<String, String> form) throws Exception {
        String redirect = form.get("redirect_uri") + "?state=" + encode(form.get("state"));
        String user = users.checkPassword(form.get("username"), form.get("password"));
        if (user == null) {
            return redirect + "&error=access_denied&error_description=" + encode("The user name or password is incorrect.");
        }
        Map<String, String> grant = new HashMap<>(form);
        grant.put("user", user);
        if ("token".equals(form.get("response_type"))) {
            // The implicit flow: the token in the fragment, with the address of the user's identity.
            String token = issue(grant).getString("access_token");
            return form.get("redirect_uri") + "#access_token=" + encode(token) + "&id=" + encode(issuer() + "/userinfo")
                    + "&issued_at=" + System.currentTimeMillis();
        }
        String code = UUID.randomUUID().toString();
        codes.put(code, grant);
        return redirect + "&code=" + code;
    }

    private JSONObject exchangeCode(Map<String, String> form) throws Exception {
        Map<String, String> grant = codes.remove(form.getOrDefault("code", form.get("refresh_token")));
        if (grant == null || !grant.get("client_id").equals(form.get("client_id"))) {
            throw new IllegalArgumentException("Unknown code");
        }
        return issue(grant);
    }

    /** The tokens for a granted sign-in: the ID token (also the access token) and a refresh token. */
    private JSONObject issue(Map<String, String> grant) throws Exception {
        long now = System.currentTimeMillis() / 1000;
        JSONObject claims = new JSONObject().put("iss", issuer()).put("sub", grant.get("user")).put("jti", UUID.randomUUID().toString())
                .put("upn", grant.get("user")).put("aud", grant.get("client_id")).put("iat", now).put("exp", now + 3600);
        if (grant.get("nonce") != null) {
            claims.put("nonce", grant.get("nonce"));
        }
        Base64.Encoder base64 = Base64.getUrlEncoder().withoutPadding();
        String idToken = base64.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + base64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8)) + ".";
        // The access token is the same signed-in user's token, as a directory's are.
        accessTokens.put(idToken, grant.get("user"));
        users.trust(idToken, grant.get("user"), issuer());
        String refreshToken = UUID.randomUUID().toString();
        codes.put(refreshToken, grant);
        return new JSONObject().put("access_token", idToken).put("token_type", "Bearer")
                .put("expires_in", 3600).put("id_token", idToken).put("refresh_token", refreshToken);
    }

    static Map<String, String> form(String text) {
        Map<String, String> values = new HashMap<>();
        for (String pair : text.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                values.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    static String encode(String value) {
        return value == null ? "" : URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
