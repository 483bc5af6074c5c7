/*
 * Feeds the help or tour pages to a ViewPager by inflating one layout resource per position from
 * the screen's array. Each inflated page view is its own key: instantiateItem adds it to the
 * container, isViewFromObject compares by identity, and destroyItem removes it.
 */
package app.ui.callbacks;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import ap.bpm.ui.activity.HelpActivity;
import ap.bpm.ui.activity.TourScreenActivity;

/**
 * The pages of the help screen (kind 0) or of the tour (kind 1), one layout each.
 */
public final class HelpPagerAdapter extends PagerAdapter {
    public final Object activity;
    public final int kind;

    public HelpPagerAdapter(Object activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    /**
     * The array is read again on every call, so the screen must set it before the pager asks for
     * the count. Any kind other than 0 is treated as the tour.
     */
    private int[] layouts() {
        return kind == 0 ? ((HelpActivity) activity).pageLayouts : ((TourScreenActivity) activity).slideLayouts;
    }

    @Override
    public int getCount() {
        return layouts().length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflating with attachToRoot false still takes the container's layout params, and addView
        // then attaches the page exactly once.
        View page = LayoutInflater.from(container.getContext()).inflate(layouts()[position], container, false);
        container.addView(page);
        return page;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
