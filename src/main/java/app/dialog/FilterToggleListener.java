/*
 * Styles filter-sheet switches when they change, with the mode chosen at construction. Mode 0
 * swaps the button's text between two string resources, 1 keeps the sort switches mutually
 * exclusive, and any other value only restyles the button.
 */
package app.dialog;

import android.widget.CompoundButton;

public final class FilterToggleListener implements CompoundButton.OnCheckedChangeListener {

    public final ProcessFilterFragment fragment;
    public final int mode;

    public FilterToggleListener(ProcessFilterFragment fragment, int mode)
    {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        switch(mode){
            case 0:
                button.setText(isChecked ? 2131951774 : 2131951684);
                return;
            case 1:
                // Unchecking all five sort switches fires this listener on each one that was on,
                // restyling it. CompoundButton does not re-notify a button from inside its own
                // callback, so re-setting the tapped button keeps its new state without recursion.
                fragment.sortOption4Switch.setChecked(false);
                fragment.sortOption3Switch.setChecked(false);
                fragment.sortOption5Switch.setChecked(false);
                fragment.sortOption2Switch.setChecked(false);
                fragment.sortOption6Switch.setChecked(false);

                button.setChecked(isChecked);

                // Color, trailing drawable and padding are set together, as in the default branch,
                // so toggling back restores the plain look.
                if (isChecked) {
                    button.setTextColor(fragment.getResources().getColor(2131099675, null));
                    button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2131230899, 0);
                    button.setPadding(-10, 0, 40, 0);
                    button.setCompoundDrawablePadding(-10);
                } else {
                    button.setTextColor(fragment.getResources().getColor(2131099788, null));
                    button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    button.setPadding(0, 0, 0, 0);
                    button.setCompoundDrawablePadding(0);
                }
                return;
            default:
                if (button.isChecked()) {
                    button.setTextColor(fragment.getResources().getColor(2131099675, null));
                    button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2131230899, 0);
                    button.setPadding(-10, 0, 40, 0);
                    button.setCompoundDrawablePadding(-10);
                } else {
                    button.setTextColor(fragment.getResources().getColor(2131099788, null));
                    button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    button.setPadding(0, 0, 0, 0);
                    button.setCompoundDrawablePadding(0);
                }
        }
    }
}
