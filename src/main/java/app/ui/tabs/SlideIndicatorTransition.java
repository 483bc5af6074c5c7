/*
 * Moves a drawable's left and right edges from one tab's indicator bounds to another's at
 * different eased rates, so the leading edge runs ahead and the shape stretches mid-slide. The
 * drawable keeps its top and bottom; only its horizontal edges are rewritten.
 */
package app.ui.tabs;

import indicator.ClientSettings;
import v1.Interpolators;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.google.android.material.tabs.TabLayout;

public final class SlideIndicatorTransition extends ClientSettings {
    @Override
    public final void updateIndicatorForOffset(TabLayout tabLayout, View view, View view2, float f, Drawable drawable) {
        RectF startBounds = ClientSettings.getIndicatorBounds(tabLayout, view);
        RectF endBounds = ClientSettings.getIndicatorBounds(tabLayout, view2);
        float left;
        float sin;
        // Moving right, the right edge follows sin and the left follows 1-cos; at f=0.5 these are
        // about 0.707 and 0.293, so going from 0..100 to 200..300 gives 59..241.
        if (startBounds.left < endBounds.left) {
            double d = (double) f * 3.141592653589793d / 2.0d;
            left = (float) (1.0d - Math.cos(d));
            sin = (float) Math.sin(d);
        } else {
            double d2 = (double) f * 3.141592653589793d / 2.0d;
            left = (float) Math.sin(d2);
            sin = (float) (1.0d - Math.cos(d2));
        }
        int i = (int) startBounds.left;
        int i2 = (int) endBounds.left;
        LinearInterpolator linearInterpolator = Interpolators.linearInterpolator;
        int newLeft = Math.round(left * ((float) (i2 - i))) + i;
        int top = drawable.getBounds().top;
        int i3 = (int) startBounds.right;
        drawable.setBounds(newLeft, top, Math.round(sin * ((float) ((int) endBounds.right - i3))) + i3, drawable.getBounds().bottom);
    }

    public SlideIndicatorTransition(int i, Object o) {
        super(i, o);
    }
}
