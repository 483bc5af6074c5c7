package ap.bpm.ui.utils;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.support.util.ShapeOutlineProvider;

/**
 * An image shown in a circle: the view is clipped to the largest circle centred in it, unless
 * disableCircularTransformation is set.
 */
public class CircularImageView extends AppCompatImageView {
    public boolean disableCircularTransformation;
    public final RectF circleBounds = new RectF();

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOutlineProvider(new ShapeOutlineProvider(this));
        setClipToOutline(true);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        float diameter = Math.min(width, height);
        circleBounds.set((width - diameter) / 2f, (height - diameter) / 2f, (width + diameter) / 2f, (height + diameter) / 2f);
        invalidateOutline();
    }
}
