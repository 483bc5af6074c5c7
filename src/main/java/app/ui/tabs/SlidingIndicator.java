/*
 * Lays out tab views in a row and draws one drawable from the TabLayout behind them.
 * animateIndicatorTo either starts a 0-to-1 animator or retargets the one already running, and
 * TabIndicatorListener writes the target into selectedPosition. snapToSelected and updateIndicator
 * set the drawable's horizontal edges, which draw then reads; onLayout chooses between retargeting
 * and snapping.
 */
package app.ui.tabs;

import N.IndicatorUpdateListener;
import N.q_2;

import indicator.ClientSettings;
import v1.Interpolators;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.tabs.TabLayout;

import java.util.WeakHashMap;

public final class SlidingIndicator extends LinearLayout{
    public static final int DEFAULT_POSITION = 0;
    public ValueAnimator animator = null;
    public float positionOffset = 0.0f;
    public int selectedPosition = -1;
    public final TabLayout tabLayout;

    public SlidingIndicator(TabLayout tabLayout, Context context) {
        super(context);
        this.tabLayout = tabLayout;
        setWillNotDraw(false);
    }

    /**
     * Passing b3 false requires animator to be non-null already, since that branch only swaps its
     * update listener and ignores i2; onLayout makes that call only while animator is running.
     */
    public final void animateIndicatorTo(int slideDirection, int i2, boolean b3) {
        View tab1 = getChildAt(this.selectedPosition);
        View tab2 = getChildAt(slideDirection);
        // With no child at the target index, jump to the current selection instead of animating.
        if (tab2 == null) {
            snapToSelected();
            return;
        }
        IndicatorUpdateListener indicatorUpdateListener = new IndicatorUpdateListener(this, tab1, tab2);
        if (b3) {
            ValueAnimator valueAnimator = new ValueAnimator();
            this.animator = valueAnimator;
            valueAnimator.setInterpolator(Interpolators.fastOutSlowInInterpolator);
            valueAnimator.setDuration(i2);
            valueAnimator.setFloatValues(0.0f, 1.0f);
            valueAnimator.addUpdateListener(indicatorUpdateListener);
            // This listener sets selectedPosition to the target on start and on end, so later
            // calls already see the destination.
            valueAnimator.addListener(new TabIndicatorListener(this, slideDirection));
            valueAnimator.start();
            return;
        }
        this.animator.removeAllUpdateListeners();
        this.animator.addUpdateListener(indicatorUpdateListener);
    }

    @Override
    public final void draw(Canvas canvas) {
        int top;
        int bottom;
        TabLayout tabLayout = this.tabLayout;
        // A negative bounds height falls back to the drawable's intrinsic height.
        int height = tabLayout.p.getBounds().height();
        if (height < 0) {
            height = tabLayout.p.getIntrinsicHeight();
        }
        // C picks vertical placement: 0 bottom, 1 centered, 2 top, 3 full height, else zero
        // height. With view height 48 and drawable 4, case 0 gives 44..48 and case 1 gives 22..26.
        switch (tabLayout.C) {
            case 0:
                top = getHeight() - height;
                bottom = getHeight();
                break;
            case 1:
                top = (getHeight() - height) / 2;
                bottom = (getHeight() + height) / 2;
                break;
            case 2:
                top = 0;
                bottom = height;
                break;
            case 3:
                top = 0;
                bottom = getHeight();
                break;
            default:
                top = 0;
                bottom = 0;
                break;
        }
        // Zero width, as left == right after updateIndicator, skips drawing; drawing before
        // super.draw puts the drawable beneath the child views.
        if (tabLayout.p.getBounds().width() > 0) {
            Rect bounds = tabLayout.p.getBounds();
            tabLayout.p.setBounds(bounds.left, top, bounds.right, bottom);
            Drawable drawable = tabLayout.p;
            int i = tabLayout.q;
            if (i != 0) {
                drawable.setTint(i);
            }
            drawable.draw(canvas);
        }
        super.draw(canvas);
    }

    @Override
    final public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        ValueAnimator valueAnimator = this.animator;
        // A running animation is retargeted to its own destination with a fresh listener rather
        // than restarted or snapped.
        if (valueAnimator != null && valueAnimator.isRunning()) {
            animateIndicatorTo(this.selectedPosition, -1, false);
            return;
        }
        // If we've been layed out, update the indicator position
        snapToSelected();
    }

    @Override
    final public void onMeasure(int i, int i2) {
        int i3;
        int i4;
        super.onMeasure(i, i2);
        // Only this width measure mode triggers the equal-width pass below.
        if (View.MeasureSpec.getMode(i) != 1073741824) {
            return;
        }
        TabLayout tabLayout = this.tabLayout;
        if (tabLayout.A == 1 || tabLayout.D == 2) {
            int pixels;
            int childCount = getChildCount();
            int measuredWidth = 0;
            // Finds the widest visible child; a zero result leaves the first measurement as it is.
            for (i3 = 0; i3 < childCount; i3++) {
                View childAt = getChildAt(i3);
                if (childAt.getVisibility() == 0) {
                    measuredWidth = Math.max(measuredWidth, childAt.getMeasuredWidth());
                }
            }
            if (measuredWidth <= 0) {
                return;
            }
            pixels = (int) com.microsoft.identity.common.java.util.e_2.l(getContext(), 16);
            // Fits when all children at the widest width fit after pixels is taken off each side;
            // 4 children of 100 in 500 with pixels 40 need 400 <= 420.
            i3 = measuredWidth * childCount <= (getMeasuredWidth() - pixels) - pixels ? 1 : 0;
            if (i3 != 0) {
                // Tracks whether any child's layout params had to change
                i4 = 0;
                for (pixels = 0; pixels < childCount; pixels++) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getChildAt(pixels).getLayoutParams();
                    if (layoutParams.width != measuredWidth || layoutParams.weight != 0.0f) {
                        layoutParams.width = measuredWidth;
                        layoutParams.weight = 0.0f;
                        i4 = 1;
                    }
                }
            } else {
                // Otherwise A is set to 0 and m(false) is called, and a second measure always
                // follows.
                tabLayout.A = 0;
                tabLayout.m(false);
                i4 = 1;
            }
            if(i4 == 0){
                return;
            }
            super.onMeasure(i, i2);
        }
    }

    @Override
    public final void onRtlPropertiesChanged(int layoutDirection) {
        super.onRtlPropertiesChanged(layoutDirection);
    }

    /**
     * Copies only the horizontal edges of the selected child's bounds and keeps the drawable's top
     * and bottom, which draw sets.
     */
    public final void snapToSelected() {
        TabLayout tabLayout = this.tabLayout;
        View childAt = getChildAt(this.selectedPosition);
        ClientSettings clientSettings = tabLayout.I;
        Drawable drawable = tabLayout.p;
        clientSettings.getClass();
        RectF bounds = ClientSettings.getIndicatorBounds(tabLayout, childAt);
        drawable.setBounds((int) bounds.left, drawable.getBounds().top, (int) bounds.right, drawable.getBounds().bottom);
    }

    public final void updateIndicator(View view, View view2, float offset) {
        TabLayout tabLayout = this.tabLayout;
        // A missing or unmeasured start view sets left and right both to -1, giving zero width so
        // draw skips the drawable.
        if (view == null || view.getWidth() <= 0) {
            Drawable drawable = tabLayout.p;
            drawable.setBounds(-1, drawable.getBounds().top, -1, tabLayout.p.getBounds().bottom);
        } else {
            tabLayout.I.updateIndicatorForOffset(tabLayout, view, view2, offset, tabLayout.p);
        }
        WeakHashMap weakHashMap = q_2.a;
        // Schedules a redraw on the next animation frame so draw picks up the new bounds.
        postInvalidateOnAnimation();
    }
}
