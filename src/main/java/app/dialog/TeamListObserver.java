/*
 * Observer that routes one HistoryViewModel LiveData value into TeamListFragment.showResults,
 * chosen by type. Types 0 and 2 take an error string, show it in a sheet, log it and switch to the
 * empty state. Type 1 takes a RegisteredUser array. Type 3, and any other value, takes an
 * ArrayList of users.
 */
package app.dialog;

import androidx.lifecycle.Observer;

import ap.bpm.R;
import app.task.ErrorLogger;
import api.workflow.RegisteredUser;

import java.util.ArrayList;

public final class TeamListObserver implements Observer {

    public final int type;
    public final TeamListFragment fragment;

    public TeamListObserver(TeamListFragment teamListFragment, int type) {
        this.type = type;
        this.fragment = teamListFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        int type = this.type;
        TeamListFragment teamListFragment = this.fragment;
        if (type == 0) {
            String message = (String) obj;
            // An empty message is replaced by the generic operation-error string, so the sheet and
            // the log never get blank text.
            if (message.isEmpty()) {
                message = teamListFragment.getString(R.string.app_operation_status_error);
            }
            new HtmlMessageFragment(message).showSheet(teamListFragment.getActivity());
            ErrorLogger.logApplicationError(message);
            teamListFragment.showResults(null, null);
        } else if (type != 1) {
            if (type == 2) {
                String message = (String) obj;
                if (message.isEmpty()) {
                    message = teamListFragment.getString(R.string.app_operation_status_error);
                }
                new HtmlMessageFragment(message).showSheet(teamListFragment.getActivity());
                ErrorLogger.logApplicationError(message);
                teamListFragment.showResults(null, null);
            } else {
                // Handles type 3 and any value not matched above, passing the list as the second
                // source.
                teamListFragment.showResults(null, (ArrayList) obj);
            }
        } else {
            teamListFragment.showResults((RegisteredUser[]) obj, null);
        }
    }
}
