/*
 * Handles a click on a team row by flipping its switch and updating the switch text, color and
 * spoken hint to match. Turning the switch on starts a UserDataTask for the team with the view
 * model's history callback; turning it off calls addHistoryUser with the team's display name. Both
 * branches fetch HistoryViewModel from the adapter's context, which must be a TeamMembersActivity,
 * and store it on the adapter.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;

import ap.bpm.R;
import ap.bpm.ui.activity.TeamMembersActivity;

import api.workflow.RegisteredUser;

import app.eform.resources.UserDataTask;
import app.viewmodel.HistoryViewModel;

import androidx.lifecycle.ViewModelProvider;

public final class ToggleClickListener2 implements View.OnClickListener{
    public final TeamMembershipAdapter adapter;
    public final SwitchItemHolder holder;
    public final RegisteredUser team;

    public ToggleClickListener2(TeamMembershipAdapter adapter, SwitchItemHolder holder, RegisteredUser team){
        this.adapter= adapter;
        this.holder= holder;
        this.team= team;
    }

    @Override
    public final void onClick(View v) {

        // The new state comes from the switch itself, so the row's current check state decides the
        // branch, not membershipMap.
        boolean checked = !holder.toggle.isChecked();
        holder.toggle.setChecked(checked);

        if(checked) {
            Context context = adapter.context;
            TeamMembersActivity activity = (TeamMembersActivity) context;
            // ViewModelProvider returns the activity's existing HistoryViewModel if one exists, so
            // repeated clicks share one instance.
            this.adapter.viewModel = (HistoryViewModel) new ViewModelProvider((androidx.lifecycle.ViewModelStoreOwner) activity).get(HistoryViewModel.class);
            holder.toggle.setText(context.getResources().getString(R.string.team_history_open_state_toggleOn_text));
            holder.toggle.setTextColor(context.getResources().getColor(R.color.tog_color_on, null));
            holder.toggle.setContentDescription(context.getResources().getString(R.string.turn_history_off_text) + team.fullName);
            HistoryViewModel viewModel = this.adapter.viewModel;
            // The task is given the application rather than the activity as its context.
            new UserDataTask(3, viewModel.getApplication(), team, 2, viewModel.historyCallbackC).execute();
        }
        else {
            Context context = adapter.context;
            TeamMembersActivity activity = (TeamMembersActivity) context;
            this.adapter.viewModel = (HistoryViewModel) new ViewModelProvider((androidx.lifecycle.ViewModelStoreOwner) activity).get(HistoryViewModel.class);
            holder.toggle.setText(context.getResources().getString(R.string.team_history_open_state_toggleOff_text));
            holder.toggle.setTextColor(context.getResources().getColor(R.color.tog_color_off, null));
            holder.toggle.setContentDescription(context.getResources().getString(R.string.turn_history_on_text) + team.fullName);
            this.adapter.viewModel.addHistoryUser(team.getDisplayName());
        }
    }
}
