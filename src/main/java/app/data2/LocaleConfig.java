package app.data2;

import java.util.Locale;

/** Configuration
 * information for a single locale*/
public final class LocaleConfig {
    /** The locale object for this item*/
    public Locale locale;

    public String displayName;

    public String tag;

    public boolean visible;

    public boolean checked;

    public boolean selected;

    public boolean enabled;

    public int stringResId;

    /** Set the locale used by this configuration item*/
    public final void setLocale(Locale locale) {
        this.locale = locale;
        stringResId = getStringResId(locale);
    }

    // Maps the locale to its language string resource id; English is also the fallback.
    private int getStringResId(Locale locale) {
        int stringResId;
        // The == branches match only those exact Locale constants. The prefix branches also match
        // regional tags such as "es-MX".
        if (locale == Locale.ENGLISH) {
            stringResId = 2131951813;
        } else if (locale.toLanguageTag().startsWith("ar")) {
            stringResId = 2131951683;
        } else if (locale == Locale.SIMPLIFIED_CHINESE) {
            stringResId = 2131951708;
        } else if (locale == Locale.CHINESE) {
            stringResId = 2131951709;
        } else if (locale.toLanguageTag().startsWith("nl")) {
            stringResId = 2131952011;
        } else if (locale == Locale.JAPANESE) {
            stringResId = 2131951889;
        } else if (locale.toLanguageTag().startsWith("es")) {
            stringResId = 2131951817;
        } else if (locale == Locale.FRANCE) {
            stringResId = 2131951855;
        } else if (locale == Locale.GERMANY) {
            stringResId = 2131951858;
        } else if (locale.toLanguageTag().startsWith("tr")) {
            stringResId = 2131952193;
        } else if (locale.toLanguageTag().startsWith("ca")) {
            stringResId = 2131951704;
        } else {
            stringResId = 2131951813;
        }
        return stringResId;
    }
}
