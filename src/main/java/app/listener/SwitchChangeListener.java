package app.listener;

import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import app.dialog.TaskFilterFragment;

/**
 * The task filter's sort switches: one sort at a time, so turning one on turns the others off.
 */
public final class SwitchChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final TaskFilterFragment fragment;

    public SwitchChangeListener(int kind, TaskFilterFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (!isChecked) {
            return;
        }
        for (SwitchCompat other : new SwitchCompat[]{fragment.sortOption1Switch, fragment.sortOption2Switch, fragment.sortOption3Switch, fragment.sortOption4Switch}) {
            if (other != button) {
                other.setChecked(false);
            }
        }
    }
}
