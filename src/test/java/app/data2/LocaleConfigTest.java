package app.data2;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The language setting shows the name that LocaleConfig picks by its numeric string id, so those
 * ids must resolve to the right language in the app's resources.
 */
@RunWith(RobolectricTestRunner.class)
public class LocaleConfigTest {
    private String languageName(Locale locale) {
        Context context = RuntimeEnvironment.getApplication();
        LocaleConfig config = new LocaleConfig();
        config.setLocale(locale);
        return context.getString(config.stringResId);
    }

    @Test
    public void exactConstantsAndRegionalTagsPickTheirLanguage() {
        assertEquals("Chinese (Simplified)", languageName(Locale.SIMPLIFIED_CHINESE));
        assertEquals("German", languageName(Locale.GERMANY));
        // Prefix branches take regional variants too.
        assertEquals("Spanish", languageName(Locale.forLanguageTag("es-MX")));
    }

    @Test
    public void otherLocalesFallBackToEnglish() {
        // Only the exact Locale.GERMANY constant matches, not the plain language.
        assertEquals("English", languageName(Locale.GERMAN));
        assertEquals("English", languageName(Locale.ITALIAN));
    }
}
