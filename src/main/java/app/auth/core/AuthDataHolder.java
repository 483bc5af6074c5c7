/*
 * Holds values of several unrelated shapes in one class: the int kind, set by each constructor,
 * decides what the six Object slots hold and which methods may be called. Kind 3 carries a decoded
 * text with its format, raw bytes, orientation, EC level and image string. Kind 5 carries an
 * OpenID client setup that validate checks and toJson writes back out, and kind 7 carries the
 * parts of an OkHttp request, read by toString and newBuilder. Kind 2 wraps a database helper with
 * the objects built around it, kind 1 the stored sign-in state for a web view activity, and kind 6
 * the profile claims read by fromProfileJson. Other kinds made by the int constructor, such as the
 * 0 that ResourceTintManager uses, carry int id tables that getTintList searches, while the static
 * helpers build button tint lists, add provider scopes and check whether a stored token can still
 * be used.
 */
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
import ap.bpm.R;
import androidx.appcompat.widget.DrawableUtils;
import androidx.appcompat.widget.ResourceManagerInternal;
import androidx.appcompat.widget.ThemeUtils;
import androidx.core.graphics.ColorUtils;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import net.openid.appauth.AuthState;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;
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
 * All fields are public and mutable, and fromProfileJson fills slots after construction, so a
 * slot's type is fixed only by the convention of its kind, not by the compiler.
 */
public final class AuthDataHolder {
    /**
     * Every slot read casts according to kind, so reading a holder of another kind fails with
     * ClassCastException.
     */
    // The view states the tint lists are built for, as AppCompat's tinting uses them.
    private static final int[] DISABLED_STATE_SET = {-android.R.attr.state_enabled};
    private static final int[] FOCUSED_STATE_SET = {android.R.attr.state_focused};
    private static final int[] PRESSED_STATE_SET = {android.R.attr.state_pressed};
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
    /**
     * An empty state set matches every view state, so placed last in a ColorStateList it acts as
     * the default color.
     */
    private static final int[] EMPTY_STATE_SET = new int[0];

    /**
     * toString switches on this value and falls back to Object.toString for any kind other than 3
     * and 7.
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
     * Stores the values as given, with no checks; toString later prints the raw byte count as 0
     * when rawBytes is null.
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
     * scopes is missing, before validate runs. Scopes keep their JSON order, so ["openid","email"]
     * becomes a two-item list in that order.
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
        validate();
    }

    /**
     * The caller's scopes list is stored by reference, not copied, so changes the caller makes
     * afterwards show up in toJson.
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
     * Writes the same four keys the JSON constructor reads, with scopes in list order, so a valid
     * kind 5 holder survives a round trip through that constructor.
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
     * first stays null for this kind. newBuilder expects tags to map a Class to its tag object,
     * and both toString and newBuilder need headers and tags to be non-null.
     */
    public AuthDataHolder(HttpUrl url, String method, Headers headers, RequestBody body, Map tags) {
        this.kind = 7;
        this.second = url;
        this.third = method;
        this.fourth = headers;
        this.fifth = body;
        this.extras = tags;
    }

    @Override
    public final String toString() {
        // Kind 7 prints in OkHttp's style, for example Request{method=GET, url=..., headers=[A:1,
        // B:2], tags={...}}, leaving out the headers and tags parts when they are empty.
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
                // Headers iterate as name/value pairs, and the running index is used only to put a
                // comma before every pair after the first.
                if (((Headers) this.fourth).size() != 0) {
                    sb.append(", headers=[");
                    Iterator headerIterator = ((Headers) this.fourth).iterator();
                    int i = 0;
                    while (true) {
                        Iterator iterator = headerIterator;
                        if (iterator.hasNext()) {
                            Object next = iterator.next();
                            int nextIndex = i + 1;
                            // i turns negative only after it wraps past Integer.MAX_VALUE, which
                            // the else branch turns into an ArithmeticException.
                            if (i >= 0) {
                                kotlin.Pair header = (kotlin.Pair) next;
                                String name = (String) header.getFirst();
                                String value = (String) header.getSecond();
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
                if (!((Map) this.extras).isEmpty()) {
                    sb.append(", tags=");
                    sb.append((Map) this.extras);
                }
                sb.append('}');
                return sb.toString();
        }
    }

    /**
     * All five helper objects share the one database helper given, which also stays in first.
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
     * AppSettings.instance must already hold authSettings, which supplies both the provider name
     * and the stored state. The empty string put in second is replaced at once by that provider,
     * third and fifth stay null, and fourth is never set.
     */
    public AuthDataHolder(WebViewAuthActivity webViewAuthActivity) {
        this.kind = 1;
        this.second = "";
        this.third = null;
        this.fifth = null;
        this.extras = null;
        AuthConfig authConfig = AppSettings.instance.authSettings;
        this.second = authConfig.authProvider;
        this.first = null;
        try {
            // If the stored state cannot be parsed (none is stored before the first sign-in),
            // first stays null, so the sign-in starts afresh; the error is only logged.
            this.first = AuthState.jsonDeserialize(authConfig.openIdAuthState);
        } catch (Exception e) {
            ErrorReporter.report(e, new StringBuilder("unable to parse auth state info."));
        }
        this.extras = webViewAuthActivity;
    }

    /**
     * A linear scan: an empty array gives false, and a null array throws NullPointerException.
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
     * A ColorStateList uses the first state set that matches, so disabled wins over pressed, and
     * both pressed and focused get the highlight composited over baseColor. With baseColor 0,
     * which is fully transparent, the pressed color is just the highlight, because compositing
     * over a transparent color keeps the foreground.
     */
    public static ColorStateList createButtonColorStateList(Context context, int baseColor) {
        int highlightColor = ThemeUtils.getThemeAttrColor(context, R.attr.colorControlHighlight);
        int disabledColor = ThemeUtils.getDisabledThemeAttrColor(context, R.attr.colorButtonNormal);
        return new ColorStateList(new int[][]{DISABLED_STATE_SET, PRESSED_STATE_SET, FOCUSED_STATE_SET, EMPTY_STATE_SET}, new int[]{disabledColor, ColorUtils.compositeColors(highlightColor, baseColor), ColorUtils.compositeColors(highlightColor, baseColor), baseColor});
    }

    /**
     * Appends the scopes a provider needs to the caller's list, changing it in place, and returns
     * the matching type. Google adds email; IdentityServer adds the current server name in lower
     * case, then offline_access and profile; Okta adds offline_access and profile; PingFederated
     * adds profile and email; ACS adds profile and the configured impersonation scope. Matching is
     * exact and case-sensitive, and an unknown name returns null with the list left untouched. For
     * example, "Okta" with an empty list returns Okta and leaves [offline_access, profile].
     */
    public static ProviderType configureProvider(String provider, ArrayList scopes) {
        AppSettings settings = AppSettings.instance;
        ProviderType providerType;
        if (provider.equals("Google")) {
            scopes.add("email");
            return ProviderType.Google;
        }
        if (provider.equals("IdentityServer")) {
            providerType = ProviderType.MicrosoftIdentityServer;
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
        // Only IdentityServer and Okta reach this point, and both end with these two scopes.
        scopes.add("offline_access");
        scopes.add("profile");
        return providerType;
    }

    /**
     * Tests the fixed ids first, then the id tables held in second, fifth and extras, so it needs
     * a holder built by the int constructor with a kind other than 3 or 6. The first match wins,
     * and an id found nowhere returns null.
     */
    public final ColorStateList getTintList(Context context, int id) {
        if (id == 2131230769) {
            return context.getColorStateList(2131099669);
        } else if (id == 2131230819) {
            return context.getColorStateList(2131099672);
        } else if (id == 2131230818) {
            int[][] states = new int[3][];
            int[] colors = new int[3];
            ColorStateList baseList = ThemeUtils.getThemeAttrColorStateList(context, R.attr.colorSwitchThumbNormal);
            // A stateful theme list supplies its own disabled and default colors; otherwise both
            // colors come from the theme attribute. In either case the checked state uses
            // colorControlActivated.
            if (baseList == null || !baseList.isStateful()) {
                states[0] = DISABLED_STATE_SET;
                colors[0] = ThemeUtils.getDisabledThemeAttrColor(context, R.attr.colorSwitchThumbNormal);
                states[1] = CHECKED_STATE_SET;
                colors[1] = ThemeUtils.getThemeAttrColor(context, R.attr.colorControlActivated);
                states[2] = EMPTY_STATE_SET;
                colors[2] = ThemeUtils.getThemeAttrColor(context, R.attr.colorSwitchThumbNormal);
            } else {
                states[0] = DISABLED_STATE_SET;
                colors[0] = baseList.getColorForState(states[0], 0);
                states[1] = CHECKED_STATE_SET;
                colors[1] = ThemeUtils.getThemeAttrColor(context, R.attr.colorControlActivated);
                states[2] = EMPTY_STATE_SET;
                colors[2] = baseList.getDefaultColor();
            }
            return new ColorStateList(states, colors);
        } else if (id == 2131230757) {
            return createButtonColorStateList(context, ThemeUtils.getThemeAttrColor(context, R.attr.colorButtonNormal));
        } else {
            if (id == 2131230751) {
                return createButtonColorStateList(context, 0);
            }
            if (id == 2131230756) {
                return createButtonColorStateList(context, ThemeUtils.getThemeAttrColor(context, R.attr.colorAccent));
            }
            if (id == 2131230816 || id == 2131230817) {
                    return context.getColorStateList(2131099671);
            } else if (arrayContains((int[]) this.second, id)) {
                return ThemeUtils.getThemeAttrColorStateList(context, R.attr.colorControlNormal);
            } else {
                if (arrayContains((int[]) this.fifth, id)) {
                            return context.getColorStateList(2131099668);
                } else if (arrayContains((int[]) this.extras, id)) {
                            return context.getColorStateList(2131099667);
                } else if (id == 2131230813) {
                            return context.getColorStateList(2131099670);
                } else {
                    return null;
                }
            }
        }
    }

    /**
     * Looks the name up in the resources of the Context held in the holder's first slot, within
     * that context's own package. Resources.getIdentifier returns 0 when nothing matches.
     */
    public static int getIdentifier(AuthDataHolder holder, String name, String type) {
        return ((Context) holder.first).getResources().getIdentifier(name, type, ((Context) holder.first).getPackageName());
    }

    /**
     * Returns false when the stored state cannot be parsed (logged) or when it needs a token
     * refresh but holds no refresh token, and true otherwise.
     */
    public static boolean hasAccessToken() {
        try {
            AuthState authState = AuthState.jsonDeserialize(AppSettings.instance.authSettings.openIdAuthState);
            if (authState.getNeedsTokenRefresh()) {
                String value = authState.getRefreshToken();
                return (value == null || value.isEmpty()) ? false : true;
            }
            return true;
        } catch (Exception e) {
            ErrorReporter.report(e, new StringBuilder("unable to parse auth state info."));
            return false;
        }
    }

    /**
     * Kind 6 starts with an empty HashMap in extras. The five standard claims go into first
     * through fifth only when present, so missing ones stay null, and every key, known or not, is
     * also copied into extras. For example, {"sub":"42","name":"x"} sets first to "x", fifth to
     * "42", and puts both pairs in extras.
     */
    public static AuthDataHolder fromProfileJson(JSONObject json) throws JSONException {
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
     * Binds null when acceptedBy is null, and with = a NULL comparison matches no row. Only the
     * first row is read, and null is returned when there is none. getColumnIndexOrThrow fails if
     * any of the three columns is absent. The finally block closes the cursor and releases the
     * pooled query even when reading throws.
     */
    public final QueryResult findEulaAcceptedBy(String acceptedBy) {
        QueryResult queryResult;
        androidx.room.RoomSQLiteQuery query = androidx.room.RoomSQLiteQuery.acquire("SELECT * FROM USER_EULA where accepted_by=?", 1);
        if (acceptedBy == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, acceptedBy);
        }
        ((androidx.room.RoomDatabase) this.first).assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query((androidx.room.RoomDatabase) this.first, query, false);
        try {
            int acceptedByIndex = CursorUtil.getColumnIndexOrThrow(cursor, "accepted_by");
            int acceptedDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "ACCEPTED_DATE");
            int repeatIndex = CursorUtil.getColumnIndexOrThrow(cursor, "REPEAT");
            if (cursor.moveToFirst()) {
                queryResult = new QueryResult(cursor.getString(acceptedByIndex), cursor.getString(acceptedDateIndex), cursor.getInt(repeatIndex));
            } else {
                queryResult = null;
            }
            return queryResult;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Stores the controller's current auth state and its provider config as JSON text in the
     * FormatSettings labels, and does nothing when there is no instance. If toJson fails, the
     * config label is set to an empty string while the state is still saved.
     */
    public final void completeLogin() {
        FormatSettings barcodeSettings = FormatSettings.getInstance();
        if (barcodeSettings != null) {
            AuthState authState = (AuthState) ((AuthController) this.third).authState.authState;
            // AuthState writes every part of itself that is present, under the keys it reads back.
            JSONObject json = authState.jsonSerialize();
            barcodeSettings.labelA = json.toString();
            AuthController authController = (AuthController) this.third;
            String configJson = "";
            try {
                configJson = authController.config.toJson();
            } catch (Exception ignored) {
            }
            barcodeSettings.labelB = configJson;
        }
    }

    /**
     * third must hold the AuthController. Any exception while building or starting the task is
     * passed on as its message to the controller's callback, which must be an AuthWebViewSession.
     */
    public final void continueWithToken() {
        AuthController authController = (AuthController) this.third;
        try {
            AuthDataHolder config = authController.config;
            AuthResultHandler resultHandler = new AuthResultHandler(authController, 0);
            UserInfoTask task = new UserInfoTask();
            task.config = config;
            task.callback = resultHandler;
            // The access token is the task's only argument.
            task.execute(new String[]{((AuthState) authController.authState.authState).getAccessToken()});
        } catch (Exception e) {
            String message = e.getMessage();
            ((AuthWebViewSession) authController.callback).onError(message);
        }
    }

    /**
     * Headers are set last and replace any the builder already holds, and each tag is added back
     * under its Class key. OkHttp's method call checks the body against the method, so a POST with
     * a null body throws.
     */
    public final Request.Builder newBuilder() {
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url((HttpUrl) this.second);
        requestBuilder.method((String) this.third, (RequestBody) this.fifth);
        for (Object tag : ((Map) this.extras).entrySet()) {
            requestBuilder.tag((Class) ((Map.Entry) tag).getKey(), ((Map.Entry) tag).getValue());
        }
        requestBuilder.headers((Headers) this.fourth);
        return requestBuilder;
    }

    /**
     * Kind 3 leaves every slot null and kind 6 adds only the empty profile map. Any other kind
     * fills all six slots with fixed id tables, and getTintList searches the ones in second, fifth
     * and extras.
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
