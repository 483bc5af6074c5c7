/*
 * Click handler for the delegations screen whose action depends on the kind fixed at construction.
 * Kind 0 flips the delegation switch and reloads the list, kind 1 opens the delegation details
 * screen, and any other kind goes back. Every kind acts on the activity the listener was built
 * with.
 */
package app.ui.callbacks;

import android.content.Intent;
import android.view.View;

import ap.bpm.ui.activity.DelegationsActivity;
import ap.bpm.ui.activity.DelegationsDetailsActivity;
import app.auth.FormatSettings;

public final class DelegationsClickListener implements View.OnClickListener {
    public final int kind;
    public final DelegationsActivity target;

    public DelegationsClickListener(DelegationsActivity delegationsActivity, int kind) {
        this.kind = kind;
        this.target = delegationsActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int kind = this.kind;
        DelegationsActivity delegationsActivity = this.target;
        switch (kind) {
            case 0: {
                int defaultSource = DelegationsActivity.DEFAULT_SOURCE;
                delegationsActivity.getClass();
                FormatSettings formatSettings = FormatSettings.getInstance();
                // The new state is read from the switch rather than from the click, so a click on
                // the container toggles the switch itself. The state is copied into the shared
                // FormatSettings flag before loadDelegations runs.
                boolean isChecked = !delegationsActivity.delegationSwitch.isChecked();
                delegationsActivity.delegationSwitch.setChecked(isChecked);
                formatSettings.flag = isChecked;
                // The content description is picked from one of two string resources after the
                // state changes, so screen readers announce the new state.
                if (delegationsActivity.delegationSwitch.isChecked()) {
                    delegationsActivity.switchContainer.setContentDescription(delegationsActivity.getResources().getString(2131952320));
                } else {
                    delegationsActivity.switchContainer.setContentDescription(delegationsActivity.getResources().getString(2131952306));
                }
                delegationsActivity.loadDelegations();
                return;
            }
            case 1: {
                int defaultSource = DelegationsActivity.DEFAULT_SOURCE;
                delegationsActivity.getClass();
                Intent intent = new Intent(delegationsActivity, DelegationsDetailsActivity.class);
                intent.putExtra("source", delegationsActivity.source);
                // Passes the activity's current source as the "source" extra, and the result comes
                // back to onActivityResult with request code 2009.
                delegationsActivity.startActivityForResult(intent, 2009);
                return;
            }
            default: {
                int defaultSource = DelegationsActivity.DEFAULT_SOURCE;
                delegationsActivity.onBackPressed();
                return;
            }
        }
    }
}
