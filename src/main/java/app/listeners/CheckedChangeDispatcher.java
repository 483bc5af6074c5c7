package app.listeners;

import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import ap.bpm.ui.activity.DelegationsDetailsActivity;

/**
 * The delegation's "every day" switch (kind 3): turning it on or off turns every weekday switch
 * the same way.
 */
public final class CheckedChangeDispatcher implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final DelegationsDetailsActivity activity;

    public CheckedChangeDispatcher(int kind, DelegationsDetailsActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        for (SwitchCompat day : new SwitchCompat[]{activity.dayOneSwitch, activity.dayTwoSwitch, activity.dayThreeSwitch, activity.dayFourSwitch, activity.dayFiveSwitch, activity.daySixSwitch, activity.daySundaySwitch}) {
            day.setChecked(isChecked);
        }
    }
}
