/*
 * Picks the theme for a view's Context from its style attributes. A ThemedContext is built from
 * the styleAttrs entry, and an extra style from android:theme, or from a second app attribute, may
 * be layered on top of it.
 */
package app.ui.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import app.ui.context.ThemedContext;

public abstract class ThemeOverlays {
    /**
     * Index 0 is android:theme and index 1 is an app attribute; createThemedContext reads both and
     * uses index 1 only when index 0 is unset.
     */
    public static final int[] themeAttrs = {android.R.attr.theme, 2130969486};
    public static final int[] styleAttrs = {2130969185};

    /**
     * Wraps the context in the theme overlay named by the attributes, unless the context already uses it.
     */
    public static Context createThemedContext(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attrs, styleAttrs, defStyleAttr, defStyleRes);
        int resourceId = obtainStyledAttributes.getResourceId(0, 0);
        obtainStyledAttributes.recycle();
        // A ThemedContext that already carries the same resource id is returned unwrapped, so
        // repeated calls do not stack identical overlays; a resource id of 0 also returns the
        // context untouched.
        boolean alreadyThemed = context instanceof ThemedContext && ((ThemedContext) context).themeResId == resourceId;
        if (resourceId != 0 && !alreadyThemed) {
            ThemedContext themedContext = new ThemedContext(context, resourceId);
            obtainStyledAttributes = context.obtainStyledAttributes(attrs, themeAttrs);
            resourceId = obtainStyledAttributes.getResourceId(0, 0);
            int resourceId2 = obtainStyledAttributes.getResourceId(1, 0);
            obtainStyledAttributes.recycle();
            // When both theme attributes are 0, no extra style is applied, but the new
            // ThemedContext is still returned.
            if (resourceId == 0) {
                resourceId = resourceId2;
            }
            if (resourceId != 0) {
                // The second argument, force = true, lets this style override values the overlay
                // already set.
                themedContext.getTheme().applyStyle(resourceId, true);
            }
            return themedContext;
        }
        return context;
    }
}
