/*
 * Holds the paints, path and gradient tables used to draw a shadow. The constructor creates the
 * paints and then calls setShadowColor, which derives three alpha variants of one base color and
 * applies the strongest to shadowPaint. The stop and color arrays are static, so every instance
 * shares them.
 */
package app.shadow;

import android.graphics.Paint;
import android.graphics.Path;

import app.graphics.ColorAlpha;

public final class ShadowRenderer {

    public int midAlpha;
    public final Path shadowPath = new Path();
    public int endAlpha;
    public final Paint edgePaint;
    public final Paint fillPaint;

    public int mainAlpha;

    /**
     * Stop positions paired index by index with spotColors; being static, a change made through
     * one renderer is seen by all.
     */
    public static final float[] spotStops = new float[]{0.0F, 0.5F, 1.0F};
    public static final int[] spotColors = new int[3];

    public final Paint shadowPaint;
    public static final int[] ambientColors = new int[4];
    public static final float[] ambientStops = new float[]{0.0F, 0.0F, 0.5F, 1.0F};
    public final Paint clearPaint;

    // derives the gradient colors from the base color at decreasing alpha
    public final void setShadowColor(int color) {
        mainAlpha = ColorAlpha.withAlpha(color, 68);
        midAlpha = ColorAlpha.withAlpha(color, 20);
        endAlpha = ColorAlpha.withAlpha(color, 0);
        shadowPaint.setColor(mainAlpha);
    }

    public ShadowRenderer() {
        shadowPaint = new Paint();
        clearPaint = new Paint();
        setShadowColor(-16777216);
        clearPaint.setColor(0);
        Paint paint = new Paint(4);
        fillPaint = paint;
        paint.setStyle(Paint.Style.FILL);
        // Built as a copy of fillPaint after its style is set, so edgePaint starts with the same
        // flags and FILL style.
        edgePaint = new Paint(fillPaint);
    }
}
