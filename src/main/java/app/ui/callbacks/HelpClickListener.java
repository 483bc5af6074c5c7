package app.ui.callbacks;

import android.view.View;

import ap.bpm.ui.activity.HelpActivity;

/**
 * The help screen's taps, by kind: 0 the next page, or closing after the last; 1 the page before;
 * 2 back and 3 skip (or done) close the help.
 */
public final class HelpClickListener implements View.OnClickListener {
    public final HelpActivity activity;
    public final int kind;

    public HelpClickListener(HelpActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        int current = activity.pager.getCurrentItem();
        switch (kind) {
            case 0:
                if (current + 1 < activity.pageLayouts.length) {
                    activity.pager.setCurrentItem(current + 1);
                    return;
                }
                activity.finish();
                return;
            case 1:
                if (current > 0) {
                    activity.pager.setCurrentItem(current - 1);
                }
                return;
            default:
                activity.finish();
        }
    }
}
