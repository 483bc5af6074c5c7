package H1;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

import com.microsoft.identity.common.java.util.e_2;

/**
 * Helper to create color overlays for surfaces at various elevations.
 */
public final class a_2 {
    public final float d;
    public final boolean a;
    public final int b;
    public final int c;

    public a_2(final Context context) {
        // get references to values set within the theme
        TypedValue elevationOverlayEnabled = e_2.Q(context, 2130968904);
        // Type 18 is TypedValue.TYPE_INT_BOOLEAN. A missing or non-boolean attribute turns
        // overlays off.
        this.a = elevationOverlayEnabled != null &&
                elevationOverlayEnabled.type == 18 &&
                elevationOverlayEnabled.data != 0;

        TypedValue overlay = e_2.Q(context, 2130968903);
        // A missing attribute gives 0 for the overlay color and for the surface color.
        this.b = overlay != null ? overlay.data : 0;

        TypedValue surface = e_2.Q(context, 2130968788);
        this.c = surface != null ? surface.data : 0;

        // Elevation is divided by this density, so the overlay strength follows dp rather than
        // pixels.
        this.d = context.getResources().getDisplayMetrics().density;
    }

    /***
     * Blends the overlay color onto the given color when overlays are enabled and the
     * opaque form of the color is the surface color; the color's alpha is kept.
     * @param bgOpacity The color to overlay
     * @param flags The elevation that sets the strength of the overlay
     * @return The overlaid color, or the given color unchanged
     */
    public final int a(int bgOpacity, float flags) {
        int fg = bgOpacity;
        if (this.a && G.a_2.c(bgOpacity, 255) == this.c) {
            float zero = 0.0F;
            // Zero or negative density or elevation gives no overlay. With elevation equal to
            // density, the result is (ln 2 × 4.5 + 2) / 100 ≈ 0.051. The value is capped at 1.
            float overlayOpacity = !(this.d <= zero) && !(flags <= zero) ?
                    Math.min(
                        ((float) Math
                                .log1p(flags / this.d) * 4.5F + 2.0F) / (float) 100.0F,
                            1.0F) :
                    zero;

            fg = G.a_2.c(bgOpacity, 255);

            // The alpha of the given color is read here so it can be put back after blending.
            final int alpha = Color.alpha(bgOpacity);
            final int color = G.a_2.c(e_2.K(overlayOpacity, fg, this.b), alpha);
            fg = color;
        }
        return fg;
    }
}
