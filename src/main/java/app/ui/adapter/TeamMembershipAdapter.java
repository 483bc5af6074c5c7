/*
 * Lists teams with a switch showing whether each one has an entry in membershipMap, looked up by
 * display name. Rows with an entry show the stored name, an on switch and on-state texts; the
 * others show the team's own name and an off switch. Each row also gets an oval badge colored by
 * position and holding the name's initials, and its root layout gets a ToggleClickListener2 that
 * flips the switch. The context, teams, map and both color arrays are assigned from outside before
 * binding.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import ap.bpm.R;

import api.workflow.RegisteredUser;

import app.eform.resources.ErrorReporter;
import app.offline.db.TeamMemberInfo;
import app.util.AppUtils;
import app.viewmodel.HistoryViewModel;


import java.util.HashMap;

public final class TeamMembershipAdapter extends RecyclerView.Adapter {
	public Context context;
	public HistoryViewModel viewModel;
    public RegisteredUser[] teams;
    /**
     * Raw map from a team's display name to its TeamMemberInfo; a missing key means the switch
     * starts off.
     */
    public HashMap membershipMap;
    /**
     * The badge fill color and the initials text color at the same index go together, so
     * textColors must be at least as long as colors.
     */
    public int[] colors;
    public int[] textColors;


	@Override
	public final int getItemCount() {
	    return teams!= null ?teams.length :0;
	}

	@Override
	public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolderBase, final int position) {
		SwitchItemHolder holder = (SwitchItemHolder) viewHolderBase;

		// Only the first row shows the divider.
		if(position==0){
			holder.divider.setVisibility(View.VISIBLE);
		} else {
			holder.divider.setVisibility(View.GONE);
		}

		RegisteredUser team= teams[position];
		TeamMemberInfo pinned=(TeamMemberInfo) membershipMap.get(team.getDisplayName());
		holder.toggle.setVisibility(View.VISIBLE);

		if (pinned == null) {
			holder.nameText.setText(team.fullName);
			showStatus(holder, team.fullName);
			holder.toggle.setChecked(false);
			holder.toggle.setText(context.getResources().getString(R.string.team_history_open_state_toggleOff_text));
			holder.toggle.setTextColor(context.getResources().getColor(R.color.tog_color_off, null));
			holder.toggle.setContentDescription(context.getResources().getString(R.string.turn_history_on_text) + team.fullName);
			StringBuilder holderData = new StringBuilder();
			holderData.append(team.fullName);
			holderData.append(context.getResources().getString(2131952234));
			holder.itemView.setContentDescription(holderData.toString());
		} else {
			holder.nameText.setText(pinned.fullName);
			showStatus(holder, pinned.fullName);
			holder.toggle.setChecked(true);
			holder.toggle.setText(context.getResources().getString(R.string.team_history_open_state_toggleOn_text));
			holder.toggle.setTextColor(context.getResources().getColor(R.color.tog_color_on, null));
			holder.toggle.setContentDescription(context.getResources().getString(R.string.turn_history_off_text) + team.fullName);
			StringBuilder holderData = new StringBuilder();
			holderData.append(pinned.fullName);
			holderData.append(context.getResources().getString(2131952234));
			holder.itemView.setContentDescription(holderData.toString());
		}

		// badge colors cycle through the color list
		int colorKey = position % this.colors.length;
		// For example, with four colors, rows 1 and 5 both use index 1 for the fill and the
		// initials color.
		GradientDrawable grad = new GradientDrawable();
		grad.setShape(GradientDrawable.OVAL);
		grad.setColor(this.colors[colorKey]);
		holder.badgeLayout.setBackground(grad);
		holder.countText.setTextColor(this.textColors[colorKey]);


		// The title must be non-null; an empty title hides the role line instead of leaving a
		// blank gap.
		if (team.title.isEmpty()) {
			holder.roleText.setVisibility(View.GONE);
		} else {
			holder.roleText.setVisibility(View.VISIBLE);
			holder.roleText.setText(team.title);
		}


		// The initials end up coming from the team's own name, overwriting what the branch above
		// wrote for a row that has a map entry.
		showStatus(holder, team.fullName);

		holder.expandLayout.setOnClickListener(new ItemClickListener(this, team, holder, 1));
		holder.rootLayout.setOnClickListener(new ToggleClickListener2(this, holder, team));

	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		var itemView = ErrorReporter.inflate(parent, R.layout.member_following_row, parent, false);
		var holder = new SwitchItemHolder(itemView);
		// Several views are looked up by raw resource ids, so those ids must exist in the member
		// row layout or the fields stay null.
		holder.expandLayout = itemView.findViewById(R.id.details_layout);
		holder.nameText = itemView.findViewById(2131363184);
		holder.roleText = itemView.findViewById(2131363182);
		holder.iconView = itemView.findViewById(2131362320);
		holder.countText = itemView.findViewById(2131363183);
		holder.badgeLayout = itemView.findViewById(R.id.badge_layout);
		holder.toggle = itemView.findViewById(R.id.toggle);
		holder.rootLayout = itemView.findViewById(R.id.root_layout);
		holder.divider = itemView.findViewById(2131363217);
		return holder;
	}


	/**
	 * Shows the badge and icon, and writes what AppUtils.initialsOfPath returns for the
	 * upper-cased name into countText. fullName must be non-null.
	 */
	public static void showStatus(SwitchItemHolder holder, String fullName) {
		holder.badgeLayout.setVisibility(View.VISIBLE);
		holder.iconView.setVisibility(View.VISIBLE);
		String currentString = fullName.toUpperCase();

		String initials = AppUtils.initialsOfPath(currentString);
		holder.countText.setText(initials);
	}

}
