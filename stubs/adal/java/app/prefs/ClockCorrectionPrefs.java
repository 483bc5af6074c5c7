// Stand-in for the sign-in library's shared code (MSAL common): opens its shared preferences.
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public final class ClockCorrectionPrefs {
    public static SharedPreferences getPrefs(Context context, String name, Object encryption) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
