/*
 * Routes a click to one of CreateTaskFragment's actions by the flag fixed at construction: 0 picks
 * a date, 1 adds a note, 2 sends the report and 3 creates the custom item, while any other flag
 * cancels.
 */
package app.dialog;

import android.view.View;

public final class CreateTaskClickListener implements View.OnClickListener {
    public final int action;

    public final CreateTaskFragment fragment;

    public CreateTaskClickListener(CreateTaskFragment parent, int flag) {
        this.action = flag;
        fragment = parent;
    }

    @Override
    public void onClick(View view) {
        switch(action){
            case 0:
                fragment.selectTime();
                break;
            case 1:
                fragment.addNote();
                break;
            case 2:
                fragment.sendReport();
                break;
            case 3:
                fragment.createCustom();
                break;
            default:
                // Cancel puts the form panel back and hides the progress panel before closing, so
                // the view returns to its form state.
                fragment.formPanel.setVisibility(View.VISIBLE);
                fragment.progressPanel.setVisibility(View.GONE);
                fragment.closeForm();
                break;
        }
    }
}
