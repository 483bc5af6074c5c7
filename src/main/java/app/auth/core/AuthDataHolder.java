package app.auth.core;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.webkit.URLUtil;

import ap.bpm.common.sqlite.DatabaseHelper;
import ap.bpm.ui.activity.WebViewAuthActivity;

import app.auth.AppSettings;
import app.auth.AuthConfig;
import app.auth.FormatSettings;
import app.eform.resources.ErrorReporter;
import app.login.AuthWebViewSession;
import app.offline.db.RecordUpdater;
import app.offline.db.QueryResult;
import app.offline.db.UserEulaDeleter;
import auth.AuthController;
import auth.AuthResultHandler;
import auth.ProviderType;
import auth.UserInfoTask;
import app.auth.core.F0_2;
import app.auth.core.W_2;
import app.auth.core.n0_2;
import persistence.EntryDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One holder for several unrelated payloads, selected by kind. Kind 1 is a web-view auth session,
 * 2 a set of database helpers, 3 a barcode result, 4 a dialog context, 5 a provider config, 6
 * user-info claims and 7 a request. Other kinds carry the resource id arrays read by getTintList.
 */
public final class AuthDataHolder {
    /**
     * Every slot read casts according to kind, so reading a holder of another kind fails with
     * ClassCastException.
     */
    public int kind;
    // Shared slots; what each one holds depends on kind.
    public Object first;
    public Object second;
    public Object third;
    public Object fourth;
    public Object fifth;
    public Object extras;

    /**
     * rawBytes may be null, and toString then reports 0 bytes.
     */
    public AuthDataHolder(String contents, String format, byte[] rawBytes, Integer orientation, String ecLevel, String barcodeImage) {
        this.kind = 3;
        this.first = contents;
        this.second = format;
        this.third = rawBytes;
        this.fourth = orientation;
        this.fifth = ecLevel;
        this.extras = barcodeImage;
    }

    /**
     * getString and getJSONArray throw JSONException when client_id, redirect_uri, issuer_uri or
     * scopes is missing. Present but empty values are rejected afterwards by validate().
     */
    public AuthDataHolder(ProviderType providerType, String configJson) throws Exception {
        this.kind = 5;
        this.first = providerType;
        JSONObject json = new JSONObject(configJson);
        this.second = json.getString("client_id");
        this.third = json.getString("redirect_uri");
        this.fourth = json.getString("issuer_uri");
        JSONArray scopes = json.getJSONArray("scopes");
        this.fifth = new ArrayList();
        for (int i = 0; i < scopes.length(); i++) {
            ((ArrayList) this.fifth).add(scopes.getString(i));
        }
        // Runs last because it reads the second to fourth slots, which must already be filled.
        validate();
    }

    /**
     * The scopes list is stored as given, not copied, so later changes by the caller show up in
     * toJson. A null id or URL fails in validate() with NullPointerException instead of the
     * message.
     */
    public AuthDataHolder(ProviderType providerType, String clientId, String redirectUri, String issuerUri, ArrayList scopes) throws Exception {
        this.kind = 5;
        this.first = providerType;
        this.second = clientId;
        this.third = redirectUri;
        this.fourth = issuerUri;
        this.fifth = scopes;
        validate();
    }

    /**
     * Checks run in this order, so only the first failing field is reported. Only the issuer URL
     * is checked for URL form, and an empty scope list passes.
     */
    public final void validate() throws Exception {
        if (((String) this.second).isEmpty()) {
            throw new Exception("Client ID cannot be empty");
        }
        if (((String) this.third).isEmpty()) {
            throw new Exception("Redirect URL cannot be empty");
        }
        if (((String) this.fourth).isEmpty()) {
            throw new Exception("OpenId Issuer URL cannot be empty");
        }
        if (!URLUtil.isValidUrl((String) this.fourth)) {
            throw new Exception("Invalid OpenId Issuer URL");
        }
    }

    /**
     * Writes the same keys the JSON constructor reads, so the output can be parsed back. The
     * provider type in first is not written and must be supplied separately.
     */
    public final String toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("client_id", (String) this.second);
        json.put("client_id", (String) this.second);
        json.put("redirect_uri", (String) this.third);
        json.put("issuer_uri", (String) this.fourth);
        JSONArray array = new JSONArray();
        Iterator scopes = ((ArrayList) this.fifth).iterator();
        while (scopes.hasNext()) {
            array.put((String) scopes.next());
        }
        json.put("scopes", array);
        return json.toString();
    }

    /**
     * Leaves first null. Headers and tags must be non-null, because toString and newBuilder call
     * size(), isEmpty() and f() on them.
     */
    public AuthDataHolder(C4.t_2 url, String method, C4.r_2 headers, C4.A_2 body, Map tags) {
        this.kind = 7;
        this.second = url;
        this.third = method;
        this.fourth = headers;
        this.fifth = body;
        this.extras = tags;
    }

    @Override
    public final String toString() {
        // Only kinds 3 and 7 have a custom text; every other kind falls back to Object.toString.
        switch (this.kind) {
            case 3:
                byte[] rawBytes = (byte[]) this.third;
                return "Format: " + ((String) this.second) + "\nContents: " + ((String) this.first) + "\nRaw bytes: (" + (rawBytes == null ? 0 : rawBytes.length) + " bytes)\nOrientation: " + this.fourth + "\nEC level: " + ((String) this.fifth) + "\nBarcode image: " + ((String) this.extras) + "\n";
            case 4:
            default:
                return super.toString();
            case 7:
                StringBuilder sb = new StringBuilder();
                sb.append("Request{method=");
                sb.append((String) this.third);
                sb.append(", url=");
                sb.append(this.second);
                // With no headers the whole headers section is left out, giving e.g.
                // Request{method=GET, url=...}.
                if (((C4.r_2) this.fourth).size() != 0) {
                    sb.append(", headers=[");
                    Iterator headerIterator = ((C4.r_2) this.fourth).iterator();
                    int i = 0;
                    while (true) {
                        n4.c_2 iterator = (n4.c_2) headerIterator;
                        if (iterator.hasNext()) {
                            Object next = iterator.next();
                            int nextIndex = i + 1;
                            // The index turns negative only after Integer.MAX_VALUE entries, and
                            // the exception is thrown then.
                            if (i >= 0) {
                                m4.b_2 header = (m4.b_2) next;
                                String name = (String) header.e;
                                String value = (String) header.f;
                                if (i > 0) {
                                    sb.append(", ");
                                }
                                sb.append(name);
                                sb.append(':');
                                sb.append(value);
                                i = nextIndex;
                            } else {
                                throw new ArithmeticException("Index overflow has happened.");
                            }
                        } else {
                            sb.append(']');
                            break;
                        }
                    }
                }
                // Tags use Map.toString and are printed only when the map is non-empty.
                if (!((Map) this.extras).isEmpty()) {
                    sb.append(", tags=");
                    sb.append((Map) this.extras);
                }
                sb.append('}');
                return sb.toString();
        }
    }

    /**
     * handler may be null; cancelDialog checks for it before posting.
     */
    public AuthDataHolder(Handler handler, Context context, D2.e_2 host, D2.s_2 request) {
        this.kind = 4;
        this.fourth = handler;
        this.first = context;
        this.second = host;
        this.third = request;
    }

    /**
     * Every helper shares the same DatabaseHelper, which first keeps for direct use.
     */
    public AuthDataHolder(DatabaseHelper databaseHelper) {
        this.kind = 2;
        this.first = databaseHelper;
        this.second = new EntryDao(this, databaseHelper, 9);
        this.third = new RecordUpdater(this, databaseHelper, 1);
        this.fourth = new UserEulaDeleter(databaseHelper, 0);
        this.fifth = new UserEulaDeleter(databaseHelper, 1);
        this.extras = new UserEulaDeleter(databaseHelper, 2);
    }

    /**
     * second starts as "" but ends as the provider type, not a String. fourth stays null.
     */
    public AuthDataHolder(WebViewAuthActivity webViewAuthActivity) {
        this.kind = 1;
        this.second = "";
        this.third = null;
        this.fifth = null;
        this.extras = null;
        AuthConfig authConfig = AppSettings.instance.authConfig;
        this.second = authConfig.providerType;
        this.first = new y4.b_2();
        try {
            // If the stored state cannot be parsed, first keeps the fresh default object and the
            // error is only logged.
            this.first = y4.b_2.g(authConfig.state);
        } catch (Exception e) {
            ErrorReporter.report(e, new StringBuilder("unable to parse auth state info."));
        }
        this.extras = webViewAuthActivity;
    }

    /**
     * A linear scan. An empty array gives false and a null array throws NullPointerException.
     */
    public static boolean arrayContains(int[] ids, int id) {
        for (int candidate : ids) {
            if (candidate == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null intent means no result data: a new Intent is made and code 2001 is sent. A caller's
     * intent is sent with 2002. Both carry the request id under request code 1001.
     */
    public static void cancelDialog(AuthDataHolder holder, Intent intent) {
        D2.S_2.f("AuthenticationDialog", "Cancelling dialog", "");
        int resultCode;
        if (intent == null) {
            intent = new Intent();
            resultCode = 2001;
        } else {
            resultCode = 2002;
        }
        intent.putExtra("com.microsoft.aad.adal:RequestId", ((D2.s_2) holder.third).e);
        ((D2.e_2) holder.second).f(1001, resultCode, intent);
        Handler handler = (Handler) holder.fourth;
        // The follow-up task is posted only when a handler was supplied.
        if (handler != null) {
            handler.post(new D2.q_2(1, holder));
        }
    }

    /**
     * ColorStateList uses the first state set that matches, so the order of the four sets decides
     * priority. The second and third states share the same blended color.
     */
    public static ColorStateList createButtonColorStateList(Context context, int baseColor) {
        int highlightColor = F0_2.c(context, 2130968772);
        int disabledColor = F0_2.b(context, 2130968770);
        return new ColorStateList(new int[][]{F0_2.b, F0_2.d, F0_2.c, F0_2.f}, new int[]{disabledColor, G.a_2.a(highlightColor, baseColor), G.a_2.a(highlightColor, baseColor), baseColor});
    }

    /**
     * Adds provider-specific scopes to the caller's list and returns the type. An unknown name
     * returns null and leaves the list unchanged. Only IdentityServer and Okta reach
     * offline_access and profile, e.g. Okta turns [openid] into [openid, offline_access, profile].
     */
    public static ProviderType resolveProviderType(String provider, ArrayList scopes) {
        AppSettings settings = AppSettings.instance;
        ProviderType providerType;
        if (provider.equals("Google")) {
            scopes.add("email");
            return ProviderType.Google;
        }
        if (provider.equals("IdentityServer")) {
            providerType = ProviderType.MicrosoftIdentityServer;
            // The current server name becomes a scope in lower case, e.g. MyServer adds myserver.
            scopes.add(settings.currentServer.toLowerCase());
        } else if (provider.equals("Okta")) {
            providerType = ProviderType.Okta;
        } else if (provider.equals("PingFederated")) {
            ProviderType pingFederated = ProviderType.PingFederated;
            scopes.add("profile");
            scopes.add("email");
            return pingFederated;
        } else {
            if (!provider.equals("ACS")) {
                return null;
            }
            ProviderType amazonCognito = ProviderType.AmazonCognito;
            scopes.add("profile");
            scopes.add(settings.authSettings.userImpersonationScope);
            return amazonCognito;
        }
        scopes.add("offline_access");
        scopes.add("profile");
        return providerType;
    }

    public static void applyColorFilter(Drawable drawable, int color, PorterDuff.Mode mode) {
        if (W_2.a(drawable)) {
            // mutate() gives this drawable its own state, so the filter does not reach other
            // drawables loaded from the same resource.
            drawable = drawable.mutate();
        }
        // A null mode falls back to SRC_IN.
        if (mode == null) {
            mode = ResourceTintManager.defaultMode;
        }
        PorterDuff.Mode defaultMode = ResourceTintManager.defaultMode;
        PorterDuffColorFilter filter;
        // The filter lookup holds the ResourceTintManager class lock, the same lock its singleton
        // setup uses.
        synchronized (ResourceTintManager.class) {
            filter = n0_2.g(color, mode);
        }
        drawable.setColorFilter(filter);
    }

    /**
     * Maps a drawable id to its tint list, or null for no tint. Reads second, fifth and extras as
     * int arrays, so it needs a holder built by AuthDataHolder(int) with a kind other than 3 or 6.
     * Ids are tested in this order, so an id found in several arrays gets the first match.
     */
    public final ColorStateList getTintList(Context context, int id) {
        if (id == 2131230769) {
            Object lock = j.a_2.a;
            return context.getColorStateList(2131099669);
        } else if (id == 2131230819) {
            Object lock = j.a_2.a;
            return context.getColorStateList(2131099672);
        } else if (id == 2131230818) {
            int[][] states = new int[3][];
            int[] colors = new int[3];
            ColorStateList baseList = F0_2.d(context, 2130968789);
            // Without a stateful base list, all three colors come from theme attributes. Otherwise
            // the first color is read from the list for states[0] and the last is its default
            // color.
            if (baseList == null || !baseList.isStateful()) {
                states[0] = F0_2.b;
                colors[0] = F0_2.b(context, 2130968789);
                states[1] = F0_2.e;
                colors[1] = F0_2.c(context, 2130968771);
                states[2] = F0_2.f;
                colors[2] = F0_2.c(context, 2130968789);
            } else {
                states[0] = F0_2.b;
                colors[0] = baseList.getColorForState(states[0], 0);
                states[1] = F0_2.e;
                colors[1] = F0_2.c(context, 2130968771);
                states[2] = F0_2.f;
                colors[2] = baseList.getDefaultColor();
            }
            return new ColorStateList(states, colors);
        } else if (id == 2131230757) {
            return createButtonColorStateList(context, F0_2.c(context, 2130968770));
        } else {
            if (id == 2131230751) {
                return createButtonColorStateList(context, 0);
            }
            if (id == 2131230756) {
                return createButtonColorStateList(context, F0_2.c(context, 2130968768));
            }
            if (id == 2131230816 || id == 2131230817) {
                Object lock = j.a_2.a;
                return context.getColorStateList(2131099671);
            } else if (arrayContains((int[]) this.second, id)) {
                return F0_2.d(context, 2130968773);
            } else {
                if (arrayContains((int[]) this.fifth, id)) {
                    Object lock = j.a_2.a;
                    return context.getColorStateList(2131099668);
                } else if (arrayContains((int[]) this.extras, id)) {
                    Object lock = j.a_2.a;
                    return context.getColorStateList(2131099667);
                } else if (id == 2131230813) {
                    Object lock = j.a_2.a;
                    return context.getColorStateList(2131099670);
                } else {
                    return null;
                }
            }
        }
    }

    /**
     * Looks in the context's own package and returns 0 when no resource has that name. first must
     * be a Context.
     */
    public static int getIdentifier(AuthDataHolder holder, String name, String type) {
        return ((Context) holder.first).getResources().getIdentifier(name, type, ((Context) holder.first).getPackageName());
    }

    /**
     * Returns false when the stored state cannot be parsed (logged) or when e() holds but d() is
     * null or empty, and true otherwise.
     */
    public static boolean hasUsableAuthState() {
        try {
            y4.b_2 authState = y4.b_2.g(AppSettings.instance.authConfig.state);
            if (authState.e()) {
                String value = authState.d();
                return (value == null || value.isEmpty()) ? false : true;
            }
            return true;
        } catch (Exception e) {
            ErrorReporter.report(e, new StringBuilder("unable to parse auth state info."));
            return false;
        }
    }

    /**
     * Known claims go to named slots and stay null when absent. Every key, including these claims,
     * is also copied into extras as a string.
     */
    public static AuthDataHolder parseUserInfo(JSONObject json) throws JSONException {
        AuthDataHolder holder = new AuthDataHolder(6);
        if (json.has("name")) {
            holder.first = json.getString("name");
        }
        if (json.has("preferred_username")) {
            holder.second = json.getString("preferred_username");
        }
        if (json.has("email")) {
            holder.third = json.getString("email");
        }
        if (json.has("website")) {
            holder.fourth = json.getString("website");
        }
        if (json.has("sub")) {
            holder.fifth = json.getString("sub");
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            ((Map) holder.extras).put(key, json.getString(key));
        }
        return holder;
    }

    /**
     * Only the first row is returned, or null when no row matches. Binding NULL makes
     * accepted_by=? match no row, so a null argument always gives null.
     */
    public final QueryResult findEulaAcceptedBy(String acceptedBy) {
        QueryResult queryResult;
        androidx.room.RoomSQLiteQuery query = androidx.room.RoomSQLiteQuery.g(1, "SELECT * FROM USER_EULA where accepted_by=?");
        if (acceptedBy == null) {
            query.F(1);
        } else {
            query.G(1, acceptedBy);
        }
        ((androidx.room.RoomDatabase) this.first).b();
        Cursor cursor = K4.d_2.d0((androidx.room.RoomDatabase) this.first, query, false);
        try {
            int acceptedByIndex = K4.d_2.R(cursor, "accepted_by");
            int acceptedDateIndex = K4.d_2.R(cursor, "ACCEPTED_DATE");
            int repeatIndex = K4.d_2.R(cursor, "REPEAT");
            if (cursor.moveToFirst()) {
                queryResult = new QueryResult(cursor.getString(acceptedByIndex), cursor.getString(acceptedDateIndex), cursor.getInt(repeatIndex));
            } else {
                queryResult = null;
            }
            return queryResult;
        } finally {
            cursor.close();
            query.H();
        }
    }

    /**
     * Does nothing when FormatSettings has no instance. Nested parts of the state are written only
     * when present.
     */
    public final void saveAuthState() {
        FormatSettings barcodeSettings = FormatSettings.getInstance();
        if (barcodeSettings != null) {
            y4.b_2 authState = (y4.b_2) ((AuthController) this.third).session.first;
            JSONObject json = new JSONObject();
            O2.a_2.R(json, "refreshToken", authState.a);
            O2.a_2.R(json, "scope", authState.b);
            y4.l_2 configuration = authState.c;
            if (configuration != null) {
                O2.a_2.M("config", json, configuration.b());
            }
            y4.f_2 authorizationException = authState.g;
            if (authorizationException != null) {
                O2.a_2.M("mAuthorizationException", json, authorizationException.f());
            }
            y4.i_2 authResponse = authState.d;
            if (authResponse != null) {
                JSONObject responseJson = new JSONObject();
                y4.h_2 authRequest = authResponse.a;
                JSONObject requestJson = new JSONObject();
                O2.a_2.M("configuration", requestJson, authRequest.a.b());
                O2.a_2.N(requestJson, "clientId", authRequest.b);
                O2.a_2.N(requestJson, "responseType", authRequest.f);
                O2.a_2.N(requestJson, "redirectUri", authRequest.g.toString());
                O2.a_2.R(requestJson, "display", authRequest.c);
                O2.a_2.R(requestJson, "login_hint", authRequest.d);
                O2.a_2.R(requestJson, "scope", authRequest.h);
                O2.a_2.R(requestJson, "prompt", authRequest.e);
                O2.a_2.R(requestJson, "state", authRequest.i);
                O2.a_2.R(requestJson, "nonce", authRequest.j);
                O2.a_2.R(requestJson, "codeVerifier", authRequest.k);
                O2.a_2.R(requestJson, "codeVerifierChallenge", authRequest.l);
                O2.a_2.R(requestJson, "codeVerifierChallengeMethod", authRequest.m);
                O2.a_2.R(requestJson, "responseMode", authRequest.n);
                O2.a_2.R(requestJson, "accessType", authRequest.o);
                O2.a_2.R(requestJson, "approval_prompt", authRequest.p);
                O2.a_2.M("additionalParameters", requestJson, O2.a_2.J(authRequest.q));
                O2.a_2.M("request", responseJson, requestJson);
                O2.a_2.R(responseJson, "state", authResponse.b);
                O2.a_2.R(responseJson, "token_type", authResponse.c);
                O2.a_2.R(responseJson, "code", authResponse.d);
                O2.a_2.R(responseJson, "access_token", authResponse.e);
                O2.a_2.Q(responseJson, "expires_at", authResponse.f);
                O2.a_2.R(responseJson, "id_token", authResponse.g);
                O2.a_2.R(responseJson, "scope", authResponse.h);
                O2.a_2.M("additional_parameters", responseJson, O2.a_2.J(authResponse.i));
                O2.a_2.M("lastAuthorizationResponse", json, responseJson);
            }
            y4.w_2 tokenResponse = authState.e;
            if (tokenResponse != null) {
                JSONObject tokenResponseJson = new JSONObject();
                y4.v_2 tokenRequest = tokenResponse.a;
                JSONObject tokenRequestJson = new JSONObject();
                O2.a_2.M("configuration", tokenRequestJson, tokenRequest.a.b());
                O2.a_2.N(tokenRequestJson, "clientId", tokenRequest.c);
                O2.a_2.R(tokenRequestJson, "nonce", tokenRequest.b);
                O2.a_2.N(tokenRequestJson, "grantType", tokenRequest.d);
                O2.a_2.P(tokenRequestJson, "redirectUri", tokenRequest.e);
                O2.a_2.R(tokenRequestJson, "scope", tokenRequest.g);
                O2.a_2.R(tokenRequestJson, "authorizationCode", tokenRequest.f);
                O2.a_2.R(tokenRequestJson, "refreshToken", tokenRequest.h);
                O2.a_2.M("additionalParameters", tokenRequestJson, O2.a_2.J(tokenRequest.j));
                O2.a_2.M("request", tokenResponseJson, tokenRequestJson);
                O2.a_2.R(tokenResponseJson, "token_type", tokenResponse.b);
                O2.a_2.R(tokenResponseJson, "access_token", tokenResponse.c);
                O2.a_2.Q(tokenResponseJson, "expires_at", tokenResponse.d);
                O2.a_2.Q(tokenResponseJson, "token_refresh_frequency", tokenResponse.i);
                O2.a_2.R(tokenResponseJson, "id_token", tokenResponse.e);
                O2.a_2.R(tokenResponseJson, "refresh_token", tokenResponse.f);
                O2.a_2.R(tokenResponseJson, "scope", tokenResponse.g);
                O2.a_2.M("additionalParameters", tokenResponseJson, O2.a_2.J(tokenResponse.h));
                O2.a_2.M("mLastTokenResponse", json, tokenResponseJson);
            }
            y4.u_2 registrationResponse = authState.f;
            if (registrationResponse != null) {
                JSONObject registrationResponseJson = new JSONObject();
                y4.t_2 registrationRequest = registrationResponse.a;
                JSONObject registrationRequestJson = new JSONObject();
                // application_type is always written as native, whatever the request held.
                O2.a_2.O(registrationRequestJson, "redirect_uris", O2.a_2.Z((List) registrationRequest.b));
                O2.a_2.N(registrationRequestJson, "application_type", "native");
                List responseTypes = registrationRequest.c;
                if (responseTypes != null) {
                    O2.a_2.O(registrationRequestJson, "response_types", O2.a_2.Z((List) responseTypes));
                }
                List grantTypes = registrationRequest.d;
                if (grantTypes != null) {
                    O2.a_2.O(registrationRequestJson, "grant_types", O2.a_2.Z((List) grantTypes));
                }
                O2.a_2.R(registrationRequestJson, "subject_type", registrationRequest.e);
                O2.a_2.R(registrationRequestJson, "token_endpoint_auth_method", registrationRequest.f);
                O2.a_2.M("configuration", registrationRequestJson, registrationRequest.a.b());
                O2.a_2.M("additionalParameters", registrationRequestJson, O2.a_2.J(registrationRequest.g));
                O2.a_2.M("request", registrationResponseJson, registrationRequestJson);
                O2.a_2.N(registrationResponseJson, "client_id", registrationResponse.b);
                O2.a_2.Q(registrationResponseJson, "client_id_issued_at", registrationResponse.c);
                O2.a_2.R(registrationResponseJson, "client_secret", registrationResponse.d);
                O2.a_2.Q(registrationResponseJson, "client_secret_expires_at", registrationResponse.e);
                O2.a_2.R(registrationResponseJson, "registration_access_token", registrationResponse.f);
                O2.a_2.P(registrationResponseJson, "registration_client_uri", registrationResponse.g);
                O2.a_2.R(registrationResponseJson, "token_endpoint_auth_method", registrationResponse.h);
                O2.a_2.M("additionalParameters", registrationResponseJson, O2.a_2.J(registrationResponse.i));
                O2.a_2.M("lastRegistrationResponse", json, registrationResponseJson);
            }
            // The state is stored before the config, so a config failure still leaves the new
            // state saved.
            barcodeSettings.labelA = json.toString();
            AuthController authController = (AuthController) this.third;
            String configJson = "";
            // A serialisation failure is swallowed, and an empty string is stored, overwriting any
            // earlier config.
            try {
                configJson = authController.config.toJson();
            } catch (Exception ignored) {
            }
            barcodeSettings.labelB = configJson;
        }
    }

    /**
     * Any failure while building or starting the task, including session serialisation, goes to
     * showError instead of propagating.
     */
    public final void startUserInfoTask() {
        AuthController authController = (AuthController) this.third;
        try {
            AuthDataHolder config = authController.config;
            AuthResultHandler resultHandler = new AuthResultHandler(authController, 0);
            UserInfoTask task = new UserInfoTask();
            task.config = config;
            task.resultHandler = resultHandler;
            // The session JSON is the task's only argument.
            task.execute(new String[]{authController.session.toJson()});
        } catch (Exception e) {
            String message = e.getMessage();
            ((AuthWebViewSession) authController.callback).showError(message);
        }
    }

    public final C4.z_2 newBuilder() {
        C4.z_2 requestBuilder = new C4.z_2(0);
        requestBuilder.e = new LinkedHashMap();
        requestBuilder.a = (C4.t_2) this.second;
        requestBuilder.b = (String) this.third;
        requestBuilder.d = (C4.A_2) this.fifth;
        // The builder gets its own copy of the tags, so edits to the builder do not change this
        // request.
        requestBuilder.e = ((Map) this.extras).isEmpty() ? new LinkedHashMap() : new LinkedHashMap((Map) this.extras);
        requestBuilder.c = ((C4.r_2) this.fourth).f();
        return requestBuilder;
    }

    /**
     * Kind 3 keeps every slot null, and kind 6 gets only an empty claims map. Any other kind
     * (ResourceTintManager uses 0) gets the six id arrays getTintList reads.
     */
    public AuthDataHolder(int kind) {
        this.kind = kind;
        if (kind == 3) {
            // Kind 3 starts with every slot empty.
            return;
        }
        if (kind != 6) {
            int[] firstIds = new int[3];
            firstIds[0] = 2131230832;
            firstIds[1] = 2131230830;
            firstIds[2] = 2131230749;
            this.first = firstIds;
            int[] secondIds = new int[7];
            secondIds[0] = 2131230773;
            secondIds[1] = 2131230814;
            secondIds[2] = 2131230780;
            secondIds[3] = 2131230775;
            secondIds[4] = 2131230776;
            secondIds[5] = 2131230779;
            secondIds[6] = 2131230778;
            this.second = secondIds;
            int[] thirdIds = new int[10];
            thirdIds[0] = 2131230829;
            thirdIds[1] = 2131230831;
            thirdIds[2] = 2131230766;
            thirdIds[3] = 2131230822;
            thirdIds[4] = 2131230823;
            thirdIds[5] = 2131230825;
            thirdIds[6] = 2131230827;
            thirdIds[7] = 2131230824;
            thirdIds[8] = 2131230826;
            thirdIds[9] = 2131230828;
            this.third = thirdIds;
            int[] fourthIds = new int[3];
            fourthIds[0] = 2131230804;
            fourthIds[1] = 2131230764;
            fourthIds[2] = 2131230803;
            this.fourth = fourthIds;
            int[] fifthIds = new int[2];
            fifthIds[0] = 2131230820;
            fifthIds[1] = 2131230833;
            this.fifth = fifthIds;
            int[] extraIds = new int[4];
            extraIds[0] = 2131230752;
            extraIds[1] = 2131230758;
            extraIds[2] = 2131230753;
            extraIds[3] = 2131230759;
            this.extras = extraIds;
            return;
        }
        this.extras = new HashMap();
    }
}
