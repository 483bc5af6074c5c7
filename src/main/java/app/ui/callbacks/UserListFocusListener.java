/*
 * Focus handler for the user list screen. Gaining focus shows the RecyclerView and hides both the
 * empty layout and the list container, while losing focus changes nothing.
 */
package app.ui.callbacks;

import android.view.View;

import ap.bpm.ui.activity.UserListActivity;

public final class UserListFocusListener implements View.OnFocusChangeListener {
    public final UserListActivity activity;

    public UserListFocusListener(UserListActivity userListActivity) {
        this.activity = userListActivity;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        UserListActivity userListActivity = this.activity;
        if (hasFocus) {
            userListActivity.recyclerView.setVisibility(View.VISIBLE);
            userListActivity.emptyLayout.setVisibility(View.GONE);
            userListActivity.listContainer.setVisibility(View.GONE);
            return;
        }
        // Losing focus leaves visibility alone, so the views keep the state that the last focus
        // gain set.
        int defaultValue = UserListActivity.DEFAULT_VALUE;
        userListActivity.getClass();
    }
}
