package app.auth.core;

import app.auth.AppSettings;

import org.json.JSONObject;

/**
 * The QR configuration kept in the app settings (kind 3): whether the app is configured by QR
 * code, the landing page and the scanned configuration JSON, under the keys AppSettings reads back
 * from "qrcodesettings".
 */
public final class SessionToken {
    public final int kind;
    public boolean isEnabled = false;
    public Object defaultPageURL = "";
    public Object configJSON = "";
    // Set once the stored configuration has been read or applied without error.
    public boolean success = false;

    public SessionToken(int kind) {
        this.kind = kind;
    }

    /**
     * Writes configStyleQRCode, defaultPageURL and configJSON; a null value leaves its key out.
     */
    public final String serialize() {
        JSONObject json = new JSONObject();
        try {
            json.put("configStyleQRCode", isEnabled);
            json.put("defaultPageURL", defaultPageURL);
            json.put("configJSON", configJSON);
        } catch (Exception e) {
            // put only fails for non-finite numbers, which these values never are.
        }
        return json.toString();
    }

    /**
     * Applies a scanned QR configuration to the settings, as the QR settings screen does; a body
     * that is not a configuration throws.
     */
    public static void store(AppSettings settings, String configJson) throws Exception {
        SettingsEditor.apply(settings, configJson);
    }
}
