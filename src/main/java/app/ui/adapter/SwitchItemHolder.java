/*
 * Caches the views of a team row with an on/off switch, an initials badge, and name and role text,
 * as used by TeamMembershipAdapter. The constructor sets nothing, so the adapter assigns each
 * field after inflating the row.
 */
package app.ui.adapter;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.recyclerview.widget.RecyclerView;

public final class SwitchItemHolder extends RecyclerView.ViewHolder {
		public ConstraintLayout expandLayout;
		public AppCompatTextView nameText;
		public AppCompatTextView roleText;
		public AppCompatTextView countText;

		public SwitchCompat toggle;
		public AppCompatImageView iconView;
		public RelativeLayout badgeLayout;
		public ConstraintLayout rootLayout;
		public View divider;

		public SwitchItemHolder(View itemView){
			super(itemView);
		}
}
