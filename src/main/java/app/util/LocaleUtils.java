package app.util;

import java.util.Locale;

/**
 * Locales from the language tags that settings, the QR configuration and the language list
 * store.
 */
public final class LocaleUtils {
    public static Locale parseLocale(String tag) {
        return Locale.forLanguageTag(tag);
    }

    public static Locale fromTag(String tag) {
        return parseLocale(tag);
    }
}
