/*
 * Draws one rectangle over the barcode scanner preview. On every draw it scales a copy of the
 * stored rectangle from preview coordinates to the current canvas size.
 */
package app.ui.callbacks;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import ap.bpm.ui.activity.BarcodeScannerActivity;

public final class ScannerOverlayView extends View {
    public final Paint paint;
    public final RectF rect;
    public float scale;
    public final BarcodeScannerActivity activity;

    public ScannerOverlayView(BarcodeScannerActivity activity, Context context, final Paint paint, final RectF rect) {
        super(context);
        this.scale = 1.0f;
        this.activity = activity;
        this.paint = paint;
        this.rect = rect;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float scaleX = (float)canvas.getWidth();
        // The horizontal factor is canvas width divided by the activity's primaryMode, and the
        // vertical factor is canvas height divided by previewHeight. With width 1080 and
        // primaryMode 540 the factor is 2, so a left edge of 100 is drawn at 200. Only the
        // horizontal factor is kept in the scale field.
        this.scale = scaleX / activity.primaryMode;
        float scaleY = (float)canvas.getHeight();
        scaleY /= activity.previewHeight;
        // a copy of the rectangle is scaled to the canvas size
        final RectF rect = new RectF(this.rect);
        rect.left *= this.scale;
        rect.top *= scaleY;
        rect.right *= this.scale;
        rect.bottom *= scaleY;
        canvas.drawRect(rect, paint);
    }
}
