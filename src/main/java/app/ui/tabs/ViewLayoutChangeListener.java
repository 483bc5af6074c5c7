/*
 * Forwards layout changes of one stored view to its TabItemView, but only while that view is
 * visible.
 */
package app.ui.tabs;

import android.view.View;

public final class ViewLayoutChangeListener implements View.OnLayoutChangeListener {
    public final TabItemView tabItemView;
    public final View view;

    public ViewLayoutChangeListener(TabItemView tabItemView, View view) {
        this.tabItemView = tabItemView;
        this.view = view;
    }

    @Override
    public final void onLayoutChange(View view, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
        View view2 = this.view;
        if (view2.getVisibility() == 0) {
            this.tabItemView.onChildLayoutChange(view2);
        }
    }
}
