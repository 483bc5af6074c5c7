package app.eform.resources;

import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import app.task.ErrorLogger;
import app.task.ThemeColor;

import java.util.HashMap;

/**
 * The app's small shared helpers: error reports to the log, the colour themes, accessibility text
 * and view inflation.
 */
public final class ErrorReporter {
    public static final String TAG = "ErrorReporter";

    // Writes the message and the error to logcat and to the application error log.
    public static void report(Throwable error, StringBuilder message) {
        String text = message.append(error).toString();
        Log.e(TAG, text, error);
        ErrorLogger.logApplicationError(text);
    }

    public static void report(Throwable error) {
        report(error, new StringBuilder());
    }

    // Files one colour theme under the server's theme id: its background colour and the drawable
    // named like the theme.
    public static void addTheme(String name, String colorHex, HashMap themes, String themeId) {
        themes.put(themeId, new ThemeColor(colorHex, name));
    }

    public static void applyTextColor(Fragment fragment, int colorId, Resources.Theme theme, TextView view) {
        view.setTextColor(ResourcesCompat.getColor(fragment.getResources(), colorId, theme));
    }

    // The text read out for a view: what it says, then what it is, e.g. "About, version, heading".
    public static void applyDescription(Resources resources, int roleId, StringBuilder description, View view) {
        description.append(", ").append(resources.getString(roleId));
        view.setContentDescription(description.toString());
    }

    public static View inflate(ViewGroup parent, int layoutId, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, root, attachToRoot);
    }

    // Fails with NullPointerException on a missing listener.
    public static void checkListener(Object listener) {
        listener.getClass();
    }

    // Runs a queued item that can run; anything else, null included, is passed over.
    public static void handle(Object item) {
        if (item instanceof Runnable) {
            ((Runnable) item).run();
        }
    }

    public static String concat(Object... parts) {
        StringBuilder text = new StringBuilder();
        for (Object part : parts) {
            text.append(part);
        }
        return text.toString();
    }

    // The default screen as stored (0-based) to its number (1-based).
    public static int viewFromIndex(int index) {
        return index + 1;
    }

    // The sign-in library's prompt behaviour, numbered from 1.
    public static String promptToString(int prompt) {
        switch (prompt) {
            case 1:
                return "Auto";
            case 2:
                return "Always";
            case 3:
                return "REFRESH_SESSION";
            default:
                return "FORCE_PROMPT";
        }
    }

    // The value a share of the way from start to end.
    public static float interpolate(float end, float start, float fraction, float base) {
        return base + (end - start) * fraction;
    }
}
