package ap.bpm.ui.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * A doughnut of the app's process instances: one arc per share in fractions, drawn clockwise from
 * the top in the colour at the same index, in a ring of the given size and thickness (pixels).
 */
public class DoughnutChartMyAppInfo extends View {
    public ArrayList<Integer> colors = new ArrayList<>();
    public ArrayList<Float> fractions = new ArrayList<>();
    public int size;
    public int thickness;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DoughnutChartMyAppInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStrokeWidth(thickness);
        float inset = thickness / 2f;
        RectF ring = new RectF(inset, inset, size - inset, size - inset);
        float start = -90f;
        for (int i = 0; i < fractions.size(); i++) {
            float sweep = fractions.get(i) * 360f;
            paint.setColor(colors.get(i));
            canvas.drawArc(ring, start, sweep, false, paint);
            start += sweep;
        }
    }
}
