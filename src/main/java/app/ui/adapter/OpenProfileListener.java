/*
 * Opens the profile screen of the team member at one list position when a row is clicked. The
 * position is captured at construction, while the adapter's context, mode and items are read at
 * click time. The item is cast to TeamMemberInfo, and its full name, title, user name and id are
 * passed as intent extras.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import ap.bpm.ui.activity.TeamMemberUserProfileActivity;

import app.offline.db.TeamMemberInfo;

import java.util.ArrayList;

public final class OpenProfileListener implements View.OnClickListener{
    public final CategoryAdapter adapter;
    public final int position;

	public OpenProfileListener(CategoryAdapter adapter, int position) {
		this.adapter= adapter;
		this.position= position;
	}

    @Override
        public final void onClick(View v) {
            Context context= this.adapter.context;
            Intent intent = new Intent(context, TeamMemberUserProfileActivity.class);
            intent.putExtra("mode", this.adapter.mode);
            // The list is raw, so each get needs a cast. The position must still be in range when
            // the click happens, or get throws.
            ArrayList items = this.adapter.items;
            intent.putExtra("followed_user_full_name", ((TeamMemberInfo) items.get(this.position)).fullName);
            intent.putExtra("followed_user_title", ((TeamMemberInfo) items.get(this.position)).title);
            intent.putExtra("followed_user_name", ((TeamMemberInfo) items.get(this.position)).userName);
            intent.putExtra("followed_user_id", ((TeamMemberInfo) items.get(this.position)).userId);
            context.startActivity(intent);
        }
    }
