package app.auth.core;

import app.auth.AppSettings;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Applies a QR configuration (the JSON that AppSettings rebuilds from older settings) to the
 * settings: the server, the provider with its fields from "configuredAuthProviders", the locale,
 * the start page and logging; the JSON itself is kept as the QR configuration.
 */
public final class SettingsEditor {
    public static void apply(AppSettings settings, String configJson) throws Exception {
        JSONObject json = new JSONObject(configJson);
        settings.currentServer = json.getString("agilePointServerURL");
        String qrProvider = json.optString("defaultProvider", "");
        if (!qrProvider.isEmpty()) {
            // QR data names two providers differently from the settings.
            settings.authSettings.setAuthProvider(qrProvider.equals("OIDC") ? "IdentityServer"
                    : qrProvider.equals("PingFed") ? "PingFederated" : qrProvider);
            JSONArray providers = json.optJSONArray("configuredAuthProviders");
            if (providers != null && providers.length() > 0) {
                JSONObject entry = null;
                for (int i = 0; i < providers.length() && entry == null; i++) {
                    if (qrProvider.equals(providers.getJSONObject(i).optString("provider"))) {
                        entry = providers.getJSONObject(i);
                    }
                }
                if (entry == null) {
                    throw new Exception("maa_invalid_qr_auth");
                }
                settings.authSettings.clientId = entry.optString("clientId", "");
                settings.authSettings.resourceId = entry.optString("resourceId", "");
                settings.authSettings.redirectUri = entry.optString("redirectUri", "");
                settings.authSettings.issuerUri = entry.optString("issuerUri", "");
                settings.authSettings.domain = entry.optString("domain", settings.authSettings.domain);
            }
        }
        if (json.has("defaultLocale")) {
            settings.locale = Locale.forLanguageTag(json.getString("defaultLocale"));
        }
        if (json.has("defaultPage")) {
            settings.defaultView = json.getInt("defaultPage") + 1;
        }
        settings.enableLog = json.optBoolean("isEnableLogsToAndroid", settings.enableLog);
        if (settings.qrConfig == null) {
            settings.qrConfig = new SessionToken(3);
        }
        settings.qrConfig.configJSON = configJson;
        settings.qrConfig.defaultPageURL = json.optString("relativeLandingPageEndpoint", "");
    }
}
