/*
 * Shows one card per string in auth_types, each with a provider icon and label, and highlights the
 * card equal to selected_auth. Tapping a card hands its key to ActionClickListener with action 0.
 * The caller must fill context, auth_types and selected_auth before the list binds, because
 * getItemCount and onBindViewHolder read them directly.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ap.bpm.R;

import app.support.util.AppUtils;


/**
 * {@link RecyclerView.Adapter} that holds the list of different supported authentication types available
 * and allows selecting one of them.
 *
 */
public final class AuthTypeAdapter extends RecyclerView.Adapter {

    /**
     * Supplies colors and strings during binding and is passed on to the click handler, which
     * casts it to Activity.
     */
    public Context context;
    public String target_text;
    public String selected_auth;
    public String[] auth_types;

    /**
     * Every row inflates the same layout regardless of view type, and its child views are looked
     * up once and kept in the holder for later binds.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int action) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.layout_main_settings, parent, false);
        AuthTypeViewHolder holder = new AuthTypeViewHolder(v);
        holder.container = v.findViewById(R.id.information_container_view);
        holder.titleText = v.findViewById(R.id.title_text);
        holder.icon = v.findViewById(R.id.icon_image_view);
        holder.card = v.findViewById(R.id.auth_type_card);

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        AuthTypeViewHolder holder = (AuthTypeViewHolder) viewHolder;
        String key = auth_types[position];
        int icon;

        // Both WAAD variants share one icon; an unknown key gets 0, which leaves the image view
        // empty.
        switch(key) {

            case "AgilePointID": { icon = R.drawable.ic_agpt; break; }
            case "Salesforce": { icon = R.drawable.ic_salesforce; break; }
            case "Okta": { icon = R.drawable.ic_okta; break; }
            case "ACS": { icon = R.drawable.ic_acs; break; }
            case "ActiveDirectory": { icon = R.drawable.ic_active_directory; break; }
            case "PingFederated": { icon = R.drawable.ic_pingify; break; }
            case "WAAD":
            case "WAADChina": { icon = R.drawable.ic_waad; break; }
            case "Google": { icon = R.drawable.ic_google; break; }
            case "IdentityServer": { icon = R.drawable.ic_identity_server; break; }
            default: icon = 0;
        }

        int description = AppUtils.getProviderLabelId(key);
        holder.titleText.setText(description);
        // target_text holds the label of the most recently bound row and feeds the unselected
        // content description below.
        target_text = holder.titleText.getText().toString();
        holder.icon.setImageResource(icon);

        // Selected card: shows the information container and a 2 px primary-color stroke, and its
        // content description is the key followed by the selected string.
        if (key.equals(selected_auth)) {
            holder.container.setVisibility(View.VISIBLE);
            holder.itemView.setContentDescription(key + context.getResources().getString(R.string.selected) );
            holder.card.setStrokeColor(context.getColor(R.color.agpt_primary_color));
            holder.card.setStrokeWidth(2);
        }
        else {
            // Unselected styling is set explicitly because a recycled holder may still carry the
            // selected card's visibility and stroke.
            holder.container.setVisibility(View.GONE);
            holder.card.setCardBackgroundColor(context.getColor(R.color.agpt_white_color));
            holder.card.setStrokeWidth(0);
            holder.itemView.setContentDescription(target_text + ' ' + context.getResources().getString(R.string.not_selected));
        }

        holder.itemView.setOnClickListener(new ActionClickListener(this, key, 0));
    }

    @Override
    public int getItemCount() {
        return auth_types.length;
    }
}
