/*
 * Click handler for the team management screen. Action 0 opens DelegationsActivity with the
 * integer extra "source" set to 1. Any other action opens TeamMembersActivity with no extras. Both
 * start from the fragment and use its host activity as the intent context.
 */
package app.dialog;

import android.content.Intent;
import android.view.View;

import ap.bpm.ui.activity.DelegationsActivity;
import ap.bpm.ui.activity.TeamMembersActivity;
import ap.bpm.ui.fragments.TeamManageFragment;

public final class TeamManageClickListener implements View.OnClickListener {

    public final int action;
    public final TeamManageFragment fragment;

    public TeamManageClickListener(TeamManageFragment teamManageFragment, int action) {
        this.action = action;
        this.fragment = teamManageFragment;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        TeamManageFragment teamManageFragment = this.fragment;
        if (action == 0) {
            int flag = TeamManageFragment.defaultFlag;
            Intent intent = new Intent(teamManageFragment.getActivity(), DelegationsActivity.class);
            intent.putExtra("source", 1);
            teamManageFragment.startActivity(intent);
            return;
        }
        // Every action other than 0 ends here.
        int flag = TeamManageFragment.defaultFlag;
        Intent membersIntent = new Intent(teamManageFragment.getActivity(), TeamMembersActivity.class);
        teamManageFragment.startActivity(membersIntent);
    }
}
