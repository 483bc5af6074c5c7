/*
 * Keeps one lazily created instance wrapping the object returned by n0_2.c(), into whose field e
 * it stores a kind 0 AuthDataHolder. getDrawable hands every lookup to that object, and
 * applyTintState sets or clears a drawable's color filter from an H0_2's flags and values.
 */
package app.auth.core;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.Log;

import app.auth.core.H0_2;
import app.auth.core.W_2;
import app.auth.core.n0_2;

public final class ResourceTintManager {
    public static final PorterDuff.Mode defaultMode = PorterDuff.Mode.SRC_IN;
    public n0_2 mResourceManager;
    public static ResourceTintManager instance;

    /**
     * Both static methods are synchronized on the class and also lock it explicitly, which is the
     * same monitor, so the null check and the creation cannot interleave.
     */
    public static synchronized ResourceTintManager getInstance() {
        synchronized (ResourceTintManager.class) {
            if (instance == null) {
                createInstance();
            }
        }
        return instance;
    }

    /**
     * Does nothing when an instance already exists; e is assigned while holding the wrapped
     * object's own lock.
     */
    public static synchronized void createInstance() {
        synchronized (ResourceTintManager.class) {
            if (instance == null) {
                instance = new ResourceTintManager();
                instance.mResourceManager = n0_2.c();
                n0_2 mResourceManager = instance.mResourceManager;
                AuthDataHolder authDataHolder = new AuthDataHolder(0);
                synchronized (mResourceManager) {
                    mResourceManager.e = authDataHolder;
                }
            }
        }
    }

    public final synchronized Drawable getDrawable(Context context, int resId) {
        return this.mResourceManager.f(context, resId);
    }

    /**
     * When W_2.a holds and mutate returns a different object, only a debug line is logged and the
     * drawable is left as it was. Otherwise, flag b selects c as the color list and flag a selects
     * d as the mode, with n0_2.f as the default mode. The list's color for tintStateSet, or 0 when
     * no state matches, and the mode go to n0_2.g, and its result becomes the filter; the filter
     * is null if either is missing. With neither flag set, the filter is cleared.
     */
    public static void applyTintState(Drawable drawable, H0_2 tintInfo, int[] tintStateSet) {
        PorterDuff.Mode tintMode = n0_2.f;
        if (W_2.a(drawable) && drawable.mutate() != drawable) {
            Log.d("ResourceManagerInternal", "Mutated drawable is not the same instance as the input.");
        } else if (tintInfo.b || tintInfo.a) {
            ColorStateList colorStateList = null;
            if (tintInfo.b) {
                colorStateList = (ColorStateList) tintInfo.c;
            }
            PorterDuff.Mode mode = n0_2.f;
            if (tintInfo.a) {
                mode = (PorterDuff.Mode) tintInfo.d;
            }
            drawable.setColorFilter((colorStateList == null || mode == null) ? null : n0_2.g(colorStateList.getColorForState(tintStateSet, 0), mode));
        } else {
            drawable.clearColorFilter();
        }
    }

}
