/*
 * Click listener for the manual configuration screen; the action number given at construction
 * decides the response. Actions 7 and 8 handle the click here. Each inverts a switch's current
 * check state, writes the result to the matching flag on the activity's config, and sets the row's
 * accessibility description from one of two string resources. Every other action number, including
 * any outside 0 to 11, forwards the clicked view to the activity's handleClick.
 */
package app.ui.callbacks;

import android.view.View;

import ap.bpm.ui.activity.ManualConfigActivity;

public final class ManualConfigClickListener implements View.OnClickListener {

    public final ManualConfigActivity activity;
    /**
     * Set once in the constructor and read on every click to pick the branch.
     */
    public final int action;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                // The activity receives only the view, not the action number, so handleClick has
                // to tell the sources apart from the view itself.
                this.activity.handleClick(view);
               break;
            case 1:
                this.activity.handleClick(view);
               break;
            case 2:
                this.activity.handleClick(view);
               break;
            case 3:
                this.activity.handleClick(view);
               break;
            case 4:
                this.activity.handleClick(view);
               break;
            case 5:
                this.activity.handleClick(view);
               break;
            case 6:
                this.activity.handleClick(view);
               break;
            case 7:
                ManualConfigActivity manualConfigActivity = this.activity;
                // The new value is derived from the switch, not from config.enabled, so the switch
                // state leads. Example: the switch is checked, so z is false, the switch is
                // unchecked and enabled becomes false.
                boolean z = !manualConfigActivity.enabledSwitch.isChecked();
                manualConfigActivity.enabledSwitch.setChecked(z);
                manualConfigActivity.config.enabled = z;
                if (z) {
                    // The description is chosen after the toggle, so it always matches the new
                    // switch state.
                    manualConfigActivity.enabledRow.setContentDescription(manualConfigActivity.getResources().getString(2131952324));
                } else {
                    manualConfigActivity.enabledRow.setContentDescription(manualConfigActivity.getResources().getString(2131952310));
                   }
               break;
            case 8:
                ManualConfigActivity manualConfigActivity2 = this.activity;
                // Same toggle pattern as action 7, applied to the checked switch, checkedRow and
                // config.checked.
                boolean z2 = !manualConfigActivity2.checkedSwitch.isChecked();
                manualConfigActivity2.checkedSwitch.setChecked(z2);
                manualConfigActivity2.config.checked = z2;
                if (z2) {
                    manualConfigActivity2.checkedRow.setContentDescription(manualConfigActivity2.getResources().getString(2131952322));
                } else {
                    manualConfigActivity2.checkedRow.setContentDescription(manualConfigActivity2.getResources().getString(2131952308));
                }
               break;
            case 9:
                this.activity.handleClick(view);
               break;
            case 10:
                this.activity.handleClick(view);
               break;
            case 11:
                this.activity.handleClick(view);
               break;
            default:
                this.activity.handleClick(view);
               break;
        }
    }

    /**
     * The action number is stored as given; a value beyond the listed cases takes the default
     * branch.
     */
    public ManualConfigClickListener(ManualConfigActivity manualConfigActivity, int i) {
        this.action = i;

        this.activity = manualConfigActivity;
    }
}
