/*
 * Observer for the team members screen. Kind 0 handles an error string. Any other kind handles a
 * load-finished flag and shows the members held by the activity's HistoryViewModel. Every path
 * with no members to show ends in showMembers(null, null).
 */
package app.ui.callbacks;

import androidx.lifecycle.Observer;

import ap.bpm.ui.activity.TeamMembersActivity;
import api.workflow.RegisteredUser;
import app.dialog.HtmlMessageFragment;
import app.task.ErrorLogger;
import app.viewmodel.HistoryViewModel;

public final class TeamMembersObserver implements Observer {
    public final int kind;
    public final TeamMembersActivity target;

    public TeamMembersObserver(TeamMembersActivity teamMembersActivity, int kind) {
        this.kind = kind;
        this.target = teamMembersActivity;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        int kind = this.kind;
        TeamMembersActivity target = this.target;
        switch (kind) {
            case 0: {
                String error = (String) value;
                int defaultValue = TeamMembersActivity.DEFAULT_VALUE;
                target.getClass();
                // An empty error is treated as no error: nothing is logged or shown, but the list
                // is still cleared below.
                if (!error.isEmpty()) {
                    String message = "Team Management, Team Delegations".concat(error);
                    ErrorLogger.logApplicationError(message);
                    new HtmlMessageFragment(message).showSheet(target);
                }
                target.showMembers(null, null);
                return;
            }
            default: {
                Boolean loaded = (Boolean) value;
                int defaultValue = TeamMembersActivity.DEFAULT_VALUE;
                // Members are shown only when the flag is true and historyItems is non-null with
                // at least one entry. For example, a true flag with an empty array, a false flag
                // or a null flag all fall through to the empty state.
                boolean hasMembers = false;
                if (loaded != null) {
                    target.getClass();
                    if (loaded.booleanValue()) {
                        HistoryViewModel historyViewModel = target.viewModel;
                        RegisteredUser[] registeredUsers = historyViewModel.historyItems;
                        if (registeredUsers != null && registeredUsers.length > 0) {
                            hasMembers = true;
                        }
                        if (hasMembers) {
                            target.showMembers(historyViewModel.historyItems, historyViewModel.historyUsers);
                            return;
                        }
                    }
                }
                target.showMembers(null, null);
                return;
            }
        }
    }
}
