/*
 * Draws a ring-shaped progress chart: a grey full disc, then a coloured wedge sized by the
 * value-to-total share, then a white inner disc that hollows them into a ring, with centred text
 * on top. The constructor reads its settings from XML attributes. `setProgress` stores the value
 * and angle and calls `invalidate()` so that `onDraw` repaints. Each draw recomputes `radius` and
 * `thickness` from the canvas width, so values set by attributes or setters are replaced when the
 * chart is drawn.
 */
package ap.bpm.ui.utils;

import androidx.core.content.res.ResourcesCompat;

import app.support.util.AppUtils;

import ap.bpm.R;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class DoughnutChartMyTeam extends View {

    public final Context context;
    public final Paint paint;
    public int progressColor = Color.parseColor("#008334");
    public final int backgroundColor = Color.parseColor("#F1F2F4");
    public final Float completedTextSize = 30f;
    public Float valueTextSize = 60f;
    /**
     * Side length of the square the discs are drawn in, not half of it; `onDraw` sets it to the
     * canvas width.
     */
    public int radius;
    public int thickness;
    public boolean valueTextVisible = false;

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setThickness(int thickness) {
        this.thickness = thickness;
    }


    /**
     * Wedge size in degrees, normally 0 to 360; only `setProgress` derives it.
     */
    public Float sweepAngle = 0f;
    public int value = 0;

    public void setValueTextSize(float valueTextSize) {
        this.valueTextSize = valueTextSize;
    }

    /**
     * Example: total 100 and value 25 give 25/100 → 25% → 90 degrees. `value` is truncated to an
     * int for display.
     */
    public final void setProgress(float total, float value) {

        // Replacing a zero total with 1 avoids dividing by zero, so the angle becomes value×360.
        if (total == 0)
            total = 1;
        this.value= (int)value;
        // Share of the total expressed in degrees
        this.sweepAngle = ((value / total) * 100) * 360 / 100;
        invalidate();
    }

    public int getRadius() {
        return radius;
    }

    public int getThickness() {
        return thickness;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public DoughnutChartMyTeam(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        // `attrs` must be non-null, so the view has to be built with an attribute set, as XML
        // inflation does.
        int attributeCount = attrs.getAttributeCount();
        for (int index = 0; index < attributeCount; ++index) {
            // Names are lowercased so that matching ignores case; attributes with other names are
            // ignored.
            final String attrName = attrs.getAttributeName(index).toLowerCase();
            if (attrName.equals("doughnut_chart_radius")) {
                // If the attribute is not a resource reference, the default integer resource is
                // read instead.
                final int attrResourceId = attrs.getAttributeResourceValue(index, R.integer.doughnut_chart_default_radius);
                this.setRadius(getResources().getInteger(attrResourceId));
            } else if (attrName.equals("doughnut_chart_thickness")) {
                final int attrResourceId = attrs.getAttributeResourceValue(index, R.integer.doughnut_chart_default_thickness);
                this.setThickness(getResources().getInteger(attrResourceId));
            } else if (attrName.equals("doughnut_chart_value_text_size")) {
                final int attrResourceId = attrs.getAttributeResourceValue(index, R.dimen.doughnut_chart_default_value_text_size);
                this.setValueTextSize(getResources().getDimension(attrResourceId));
            } else if (attrName.equals("doughnut_chart_value_text_visible")) {
                // A value that cannot be read as a boolean falls back to true.
                this.valueTextVisible = attrs.getAttributeBooleanValue(index, true);
            } else if (attrName.equals("doughnut_chart_color")) {
                // A result of 0 means no colour resource was given, so the default green is kept.
                final int attrResourceId = attrs.getAttributeResourceValue(index, 0);
                if (attrResourceId != 0) {
                    this.progressColor = getResources().getColor(attrResourceId, null);
                }
            }
        }

        paint = new Paint();
        paint.setAntiAlias(true);

    }

    @Override
    public final void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        Context context = this.context;
        final Canvas c = canvas;
        final int w = c.getWidth();
        // With `COMPLEX_UNIT_PX`, `applyDimension` returns the width unchanged, so the square's
        // side equals the canvas width.
        final float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, w, getResources().getDisplayMetrics());
        final int h = c.getHeight();
        final float py = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, w, getResources().getDisplayMetrics());
        final int resPx = Math.round(px);
        this.setRadius(resPx);
        // Example: width 300 gives radius 300 and thickness 60, so the white disc spans 60 to 240
        // and leaves a 60-pixel ring.
        Double thickness = getRadius()*0.2;

            // The view's context must be an `Activity`, or this cast throws a
            // `ClassCastException`.
            if(AppUtils.isTablet((Activity) getContext())) {
                thickness = getRadius() * 0.2;
            }
        this.setThickness(thickness.intValue());

        RectF rectf = new RectF();
        rectf.set(0, 0, getRadius(), getRadius());

        paint.setColor(backgroundColor);
        canvas.drawArc(rectf, 0, 360, true, paint);

        // A full share is drawn as a complete disc from 0 degrees. Smaller positive shares start
        // at -85 degrees, just short of the top. Zero or negative shares draw no wedge.
        if (sweepAngle == 360) {
            RectF rectfF = new RectF();
            rectfF.set(0, 0, getRadius(), getRadius());
            paint.setColor(progressColor);
            canvas.drawArc(rectfF, 0, 360, true, paint);
        } else if (sweepAngle > 0) {
            RectF rectf1 = new RectF();
            rectf1.set(0, 0, getRadius(), getRadius());
            paint.setColor(progressColor);
            canvas.drawArc(rectf1, -85, sweepAngle * 1, true, paint);
        }

        // Painting white over the centre turns the two discs into a ring; the order of the three
        // draws matters.
        RectF rectf2 = new RectF();
        rectf2.set(getThickness(), getThickness(), getRadius() - getThickness(), getRadius() - getThickness());
        paint.setColor(Color.WHITE);
        canvas.drawArc(rectf2, 0, 360, true, paint);

        String text = null;
        float x = 0;
        float y = 0;
        if (valueTextVisible) {

            String valueText = value + "";

            // Integer division centres the text, for example 300 / 2 = 150.
            x = (getRadius() / 2);
            y = (getRadius() / 2);

            paint.setColor(Color.DKGRAY);
            paint.setTextSize(valueTextSize);
            paint.setTextAlign(Paint.Align.CENTER);
            // Font-loading failures are ignored, so the text still draws with the paint's previous
            // typeface.
            try {
                paint.setTypeface(Typeface.create(ResourcesCompat.getFont(context, R.font.dm_sans_bold), Typeface.BOLD));
            } catch (Exception ignored) {
            }
            // The number is drawn here, and the "Completed" label is drawn below it at the end of
            // `onDraw`.
            canvas.drawText(valueText, x, y, paint);

            text = "Completed";
            // On tablets the label moves up 20 pixels and shrinks to 30×0.3 = 9.
            y = y + 50;

            paint.setColor(Color.DKGRAY);
            Float completedTextSizeTmp = completedTextSize;
            Double completedTextSizeTemp;
            if (AppUtils.isTablet((Activity) getContext())) {
                y = y - 20;
                completedTextSizeTemp = completedTextSizeTmp * 0.3;
                completedTextSizeTmp = completedTextSizeTemp.floatValue();
            }
            try {
                paint.setTypeface(Typeface.create(ResourcesCompat.getFont(context, R.font.dm_sans_bold), Typeface.NORMAL));
            } catch (Exception ignored) {
            }
            paint.setTextSize(completedTextSizeTmp);
        }
else{
            text = value + "";

            x = (getRadius() / 2);
            y = (getRadius() / 2) ;
            // `drawText` uses `y` as the baseline. Shifting it down by a third of the text size
            // puts the digits near the vertical centre, for example 150 + 60/3 = 170.
            y = y + valueTextSize / 3;
            paint.setColor(Color.DKGRAY);
            paint.setTextSize(valueTextSize);
            paint.setTextAlign(Paint.Align.CENTER);
            try {
                paint.setTypeface(Typeface.create(ResourcesCompat.getFont(context, R.font.dm_sans_bold), Typeface.BOLD));
            } catch (Exception ignored) {
            }
        }

        // Draws the label or the lone value, using the paint state the branch above left behind.
        canvas.drawText(text, x, y, paint);
        canvas.save();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
