/*
 * Gives views their outline for shadows and clipping. The shape comes from the view passed to the
 * constructor, not from the one passed to getOutline, and the mode decides how that stored view is
 * cast.
 */
package app.support.util;

import android.graphics.Outline;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewOutlineProvider;

import ap.bpm.ui.utils.CircularImageView;

import com.google.android.material.chip.Chip;

public final class ShapeOutlineProvider extends ViewOutlineProvider {
    public int mode;
    public final View view;

    public ShapeOutlineProvider(View view, int mode) {
        super();
        this.mode = mode;
        this.view = view;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        int mode = this.mode;
        View ownerView = this.view;
        // Mode 0 outlines a CircularImageView, any other mode a Chip.
        switch (mode) {
            case 0:
                CircularImageView circularImageView = (CircularImageView) ownerView;
                // When the circular transformation is turned off, the outline falls back to that
                // of the view's background.
                if (circularImageView.disableCircularTransformation) {
                    ViewOutlineProvider.BACKGROUND.getOutline(view, outline);
                    return;
                } else {
                    Rect rect = new Rect();
                    circularImageView.circleBounds.roundOut(rect);
                    // Example: circleBounds of 0.4..99.6 rounds out to 0..100, which gives a
                    // 100-wide rect with radius 50, a full circle.
                    outline.setRoundRect(rect, rect.width() / 2.0f);
                    return;
                }
            default:
                android.graphics.drawable.Drawable chipBackground = ((Chip) ownerView).getChipDrawable();
                if (chipBackground != null) {
                    chipBackground.getOutline(outline);
                    return;
                } else {
                    // With no chip drawable, the outline is made fully transparent, so it casts no
                    // visible shadow.
                    outline.setAlpha(0.0f);
                    return;
                }
        }
    }

    /**
     * Shorthand for mode 0, the CircularImageView case.
     */
    public ShapeOutlineProvider(CircularImageView circularImageView) {
        this(circularImageView, 0);
    }
}
