package app.ui.callbacks;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import ap.bpm.ui.activity.HelpActivity;
import ap.bpm.ui.activity.TourScreenActivity;

/**
 * Follows the page shown on the help screen (kind 0) or the tour (kind 1): back shows after the
 * first page, next until the last, where the help screen's done button or the tour's start
 * button and footer show instead. The help screen also moves its dots.
 */
public final class HelpPageListener implements ViewPager.OnPageChangeListener {
    public final Object activity;
    public final int kind;

    public HelpPageListener(Object activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onPageSelected(int position) {
        if (kind == 0) {
            HelpActivity help = (HelpActivity) activity;
            boolean last = position == help.pageLayouts.length - 1;
            help.showDots(position);
            help.secondPanel.setVisibility(position > 0 ? View.VISIBLE : View.GONE);
            help.firstPanel.setVisibility(last ? View.GONE : View.VISIBLE);
            help.doneButton.setVisibility(last ? View.VISIBLE : View.GONE);
        } else {
            TourScreenActivity tour = (TourScreenActivity) activity;
            boolean last = position == tour.slideLayouts.length - 1;
            tour.secondPanel.setVisibility(position > 0 ? View.VISIBLE : View.GONE);
            tour.firstPanel.setVisibility(last ? View.GONE : View.VISIBLE);
            tour.getStartedButton.setVisibility(last ? View.VISIBLE : View.GONE);
            tour.footerText.setVisibility(last ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
