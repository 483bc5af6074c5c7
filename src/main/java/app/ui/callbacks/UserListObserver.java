/*
 * Observer for the user list screen. Kind 0 receives an error message and any other kind receives
 * a RegisteredUser array. Both end by handing showUsers what should be displayed.
 */
package app.ui.callbacks;

import androidx.lifecycle.Observer;

import ap.bpm.ui.activity.UserListActivity;
import api.workflow.RegisteredUser;
import app.dialog.HtmlMessageFragment;
import app.task.ErrorLogger;

public final class UserListObserver implements Observer {
    public final int kind;
    public final UserListActivity target;

    public UserListObserver(UserListActivity userListActivity, int kind) {
        this.kind = kind;
        this.target = userListActivity;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        int kind = this.kind;
        UserListActivity userListActivity = this.target;
        switch (kind) {
            case 0: {
                String error = (String) value;
                int defaultValue = UserListActivity.DEFAULT_VALUE;
                userListActivity.getClass();
                // An empty message falls back to a string resource, so the log and the sheet
                // always have text. The list is then cleared by passing null.
                if (error.isEmpty()) {
                    error = userListActivity.getString(2131952203);
                }
                ErrorLogger.logApplicationError(error);
                new HtmlMessageFragment(error).showSheet(userListActivity);
                userListActivity.showUsers(null);
                return;
            }
            default: {
                RegisteredUser[] registeredUsers = (RegisteredUser[]) value;
                int defaultValue = UserListActivity.DEFAULT_VALUE;
                // The array is passed on unchanged, even when null or empty.
                userListActivity.showUsers(registeredUsers);
                return;
            }
        }
    }
}
