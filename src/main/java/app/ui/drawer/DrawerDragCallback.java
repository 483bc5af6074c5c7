/*
 * Lets the user drag a drawer child of a DrawerLayout sideways and settle it open or closed. The
 * drag helper asks this callback which views may be captured and how far they may move. As a view
 * moves, its left edge is turned into an open fraction, which is pushed to the layout and also
 * switches the view's visibility. On release it picks a fully open or fully closed left edge and
 * asks the helper to settle there. The dragHelper field must be assigned before onEdgeTouched,
 * onViewDragStateChanged or onViewReleased run, because they use it without a null check.
 */
package app.ui.drawer;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import compat.callbacks.DragCallback;
import compat.drag.DragHelper;

public final class DrawerDragCallback extends DragCallback {
    public final int gravity;
    public DragHelper dragHelper;
    public final DrawerLayout drawerLayout;
    /**
     * A single runnable built around this callback and reused for every post made by
     * postPeekRunnable.
     */
    public final androidx.activity.b_2 peekRunnable;

    public DrawerDragCallback(DrawerLayout drawerLayout, int gravity) {
        this.drawerLayout = drawerLayout;
        peekRunnable = new androidx.activity.b_2(8, this);
        this.gravity = gravity;
    }

    @Override
    public final int clampViewPositionHorizontal(View child, int left) {
        int width;
        int right;
        DrawerLayout drawerLayout = this.drawerLayout;
        // There are two ranges: when a(child, 3) holds (3 is Gravity.LEFT), left runs from -width
        // to 0; otherwise it runs from parentWidth - width to parentWidth. Example: a 300px child
        // in a 1000px layout takes the second branch, so left 1200 clamps to 1000 and left 500
        // clamps to 700.
        if (drawerLayout.a(child, 3)) {
            width = -child.getWidth();
            right = 0;
        } else {
            right = drawerLayout.getWidth();
            width = right - child.getWidth();
        }
        return Math.max(width, Math.min(left, right));
    }

    @Override
    public final int clampViewPositionVertical(View child, int top) {
        // Returning the current top every time locks vertical movement.
        return child.getTop();
    }

    @Override
    public final int getViewHorizontalDragRange(View child) {
        this.drawerLayout.getClass();
        // Children that m() rejects report a drag range of zero; all others report their full
        // width.
        return DrawerLayout.m(child) ? child.getWidth() : 0;
    }

    @Override
    public final boolean tryCaptureView(View child, int pointerId) {
        DrawerLayout drawerLayout = this.drawerLayout;
        drawerLayout.getClass();
        boolean isDrawer = DrawerLayout.m(child);
        boolean capture = false;
        if (isDrawer) {
            int i = this.gravity;
            // Capture needs all three checks to pass: m(child), a(child, gravity) with this
            // callback's own gravity, and h(child) == 0. If any check fails, capture stays false.
            if (drawerLayout.a(child, i) && drawerLayout.h(child) == 0) {
                capture = true;
            }
        }
        return capture;
    }

    @Override
    public final void onEdgeTouched(int edgeFlags, int pointerId) {
        DrawerLayout drawerLayout = this.drawerLayout;
        // If bit 1 of edgeFlags is set, gravity 3 (Gravity.LEFT) is looked up; otherwise gravity 5
        // (Gravity.RIGHT). The view is captured only when d() returns one and h() gives 0 for it.
        View drawerView = drawerLayout.d((edgeFlags & 1) == 1 ? 3 : 5);
        if (drawerView != null && drawerLayout.h(drawerView) == 0) {
            dragHelper.captureChildView(drawerView, pointerId);
        }
    }

    @Override
    public final void onViewCaptured(View capturedChild, int activePointerId) {
        ((DrawerChildParams) capturedChild.getLayoutParams()).peeking = false;
        // Values 3 and 5 swap here, so capturing the drawer on one side passes the opposite side's
        // drawer, if there is one, to b().
        int otherGravity = gravity == 3 ? 5 : 3;
        DrawerLayout drawerLayout = this.drawerLayout;
        View otherDrawer = drawerLayout.d(otherGravity);
        if (otherDrawer != null) {
            drawerLayout.b(otherDrawer);
        }
    }

    @Override
    public final void onViewDragStateChanged(int state) {
        // Each state change is forwarded together with the view the helper currently holds, which
        // may be null.
        this.drawerLayout.t(this.dragHelper.capturedView, state);
    }

    @Override
    public final void onViewPositionChanged(View changedView, int left, int top) {
        float width = (float) changedView.getWidth();
        float offset = (float) left;
        DrawerLayout drawerLayout = this.drawerLayout;
        // The offset is the fraction of the width that is on screen: (width + left) / width when
        // a(view, 3) holds, otherwise (parentWidth - left) / width. Example: width 300 and left
        // -150 give 0.5; parent 1000 and left 850 give (1000-850)/300 = 0.5.
        offset = (drawerLayout.a(changedView, 3) ? width + offset : drawerLayout.getWidth() - offset) / width;
        drawerLayout.r(changedView, offset);
        // An offset of exactly 0 makes the view INVISIBLE (4); any other offset makes it VISIBLE
        // (0).
        changedView.setVisibility(((double) offset) == 0.0d ? 4 : 0);
        drawerLayout.invalidate();
    }

    @Override
    public final void onViewReleased(View releasedChild, float xvel, float yvel) {
        DrawerLayout drawerLayout = this.drawerLayout;
        drawerLayout.getClass();
        // The fraction stored in the layout params is read back here; like onViewCaptured, this
        // requires DrawerChildParams.
        float offset = ((DrawerChildParams) releasedChild.getLayoutParams()).offset;
        int width = releasedChild.getWidth();
        int finalLeft;
        if (drawerLayout.a(releasedChild, 3)) {
            // Velocity decides first, and only at exactly zero velocity does an offset above 0.5
            // choose open (0). Example: xvel 0 with offset 0.6 settles at 0, while xvel -10
            // settles at -width whatever the offset.
            finalLeft = xvel > 0.0f || xvel == 0.0f && offset > 0.5f ? 0 : -width;
        } else {
            // The mirror case starts at the layout's right edge (closed) and subtracts the width
            // to open, when velocity is negative, or zero with an offset above 0.5.
            finalLeft = drawerLayout.getWidth();
            if (xvel < 0.0f || xvel == 0.0f && offset > 0.5f) {
                finalLeft -= width;
            }
        }
        this.dragHelper.settleCapturedViewAt(finalLeft, releasedChild.getTop());
        drawerLayout.invalidate();
    }

    @Override
    public final void postPeekRunnable() {
        // Posts the shared runnable 160 ms later through the layout's message queue.
        this.drawerLayout.postDelayed(this.peekRunnable, 160);
    }
}
