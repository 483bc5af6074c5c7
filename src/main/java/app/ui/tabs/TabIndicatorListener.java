/*
 * Writes a fixed target position into a SlidingIndicator's selectedPosition both when an animation
 * starts and when it ends. The index therefore already points at the destination while the
 * animation runs, which onLayout relies on when it retargets.
 */
package app.ui.tabs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class TabIndicatorListener extends AnimatorListenerAdapter {
    public final SlidingIndicator indicator;
    public final int position;

    public TabIndicatorListener(SlidingIndicator SlidingIndicator, int i) {
        this.indicator = SlidingIndicator;
        this.position = i;
    }

    @Override
    final public void onAnimationEnd(Animator animator) {
        int i = this.position;
        SlidingIndicator slidingIndicator = this.indicator;
        slidingIndicator.selectedPosition = i;
    }

    @Override
    final public void onAnimationStart(Animator animator) {
        int i = this.position;
        SlidingIndicator slidingIndicator = this.indicator;
        slidingIndicator.selectedPosition = i;
    }
}
