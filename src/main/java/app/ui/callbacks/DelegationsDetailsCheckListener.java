/*
 * Relays a weekday switch's new checked state to the styling method of the delegation details
 * screen that kind selects.
 */
package app.ui.callbacks;

import android.widget.CompoundButton;

import ap.bpm.ui.activity.DelegationsDetailsActivity;

public final class DelegationsDetailsCheckListener implements CompoundButton.OnCheckedChangeListener {

    /** Selects the weekday switch this listener belongs to. */
    public final int kind;

    public final DelegationsDetailsActivity activity;

    public DelegationsDetailsCheckListener(DelegationsDetailsActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Kinds map out of numeric order: 0 to 2 style days four to six, 3 styles Sunday, and 4
        // and 5 style days one and two. Any other value, not only 6, styles day three.
        switch (this.kind) {
            case 0:
                this.activity.styleDayFour(b);
                return;
            case 1:
                this.activity.styleDayFive(b);
                return;
            case 2:
                this.activity.styleDaySix(b);
                return;
            case 3:
                this.activity.styleDaySunday(b);
                return;
            case 4:
                this.activity.styleDayOne(b);
                return;
            case 5:
                this.activity.styleDayTwo(b);
                return;
            default: {
                this.activity.styleDayThree(b);
                return;
            }
        }
    }
}
