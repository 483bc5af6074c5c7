/*
 * Binds rows that show a coloured oval of initials above a name, built from RegisteredUser
 * categories or TeamMemberInfo members depending on mode. No constructor is shown, so callers must
 * set context, both colour arrays, the data and mode through the public fields before the list is
 * drawn. The colour index is the position modulo the fill array's length, and the same index
 * selects the text colour. textColors therefore needs at least as many entries as fillColors.
 * Member rows get an OpenProfileListener with their position, and category rows get an
 * ActionClickListener carrying the category and kind 12.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import api.workflow.RegisteredUser;
import app.eform.resources.ErrorReporter;
import app.offline.db.TeamMemberInfo;
import app.util.AppUtils;

import java.util.ArrayList;

public final class CategoryAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter {

    public Context context;
    public int[] textColors;
    public int[] fillColors;
    public RegisteredUser[] categories;
    public ArrayList items;
    public int mode = 0;    // 0 - categories, 1 - team members

    @Override
    public final int getItemCount() {
        // Mode 1 counts items and any other mode counts categories; a null source yields zero rows
        // rather than an exception.
        return mode == 1 ?
            (items != null ? items.size() : 0) :
            (categories != null ? categories.length : 0);
    }

    @Override
    public final androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder(
        ViewGroup parent, int viewType
    ) {
        // The row is inflated with attachToRoot false because RecyclerView attaches it to the
        // parent itself.
        View view = ErrorReporter.inflate(
            parent, 2131558622, parent, false
        );
        ImageTextHolder holder = new ImageTextHolder(view);

        holder.container = view.findViewById(2131362646);
        holder.iconView = view.findViewById(2131362315);
        holder.titleText = view.findViewById(2131363161);
        holder.subtitleText = view.findViewById(2131363162);

        return holder;
    }

    @Override
    public final void onBindViewHolder(
        androidx.recyclerview.widget.RecyclerView.ViewHolder holder0, int position
    ) {
        ImageTextHolder holder = (ImageTextHolder) holder0;
        int mode = this.mode;
        Context context = this.context;
        int[] textColors = this.textColors;
        int[] fillColors = this.fillColors;

        // Any non-zero mode binds from items, and each entry is cast to TeamMemberInfo.
        if (mode != 0) {
            TeamMemberInfo item = (TeamMemberInfo) items.get(position);
            holder.subtitleText.setText(item.fullName);

            // Example: with 5 fill colours, position 7 gets index 2, and the same index is then
            // used in textColors. An empty fillColors makes this modulo throw ArithmeticException.
            int color = position % fillColors.length;
            // The name is uppercased before initials are taken, so a null fullName throws here.
            String initials
                = AppUtils.initialsOfPath(item.fullName.toUpperCase());

            // Visibility is set on every bind because a recycled holder keeps whatever state its
            // last row left.
            holder.container.setVisibility(View.VISIBLE);
            holder.iconView.setVisibility(View.VISIBLE);
            holder.titleText.setText(initials);

            // A new drawable is made for each bind, so rows never share one mutable background.
            GradientDrawable bg = new GradientDrawable();
            bg.setShape(GradientDrawable.OVAL);
            bg.setColor(fillColors[color]);
            holder.container.setBackground(bg);

            int textColor = textColors[color];
            holder.titleText.setTextColor(textColor);

            // set listeners
            holder.itemView.setOnClickListener(new OpenProfileListener(this, position));
            // The resource string is appended with no separator after the name.
            holder.itemView.setContentDescription(
                item.fullName + context.getResources().getString(2131952234));

        } else {
            // Category rows reuse the same colour and initials steps, but their listener gets the
            // category object rather than the position.
            final RegisteredUser category = categories[position];
            holder.subtitleText.setText(category.fullName);

            int color = position % fillColors.length;
            String initials
                = AppUtils.initialsOfPath(category.fullName.toUpperCase());

            holder.container.setVisibility(View.VISIBLE);
            holder.iconView.setVisibility(View.VISIBLE);
            holder.titleText.setText(initials);

            GradientDrawable bg = new GradientDrawable();
            bg.setShape(GradientDrawable.OVAL);
            bg.setColor(fillColors[color]);
            holder.container.setBackground(bg);

            int textColor = textColors[color];
            holder.titleText.setTextColor(textColor);

            // set listeners
            holder.itemView.setOnClickListener(new ActionClickListener(this, category, 12));
            holder.itemView.setContentDescription(
                category.fullName + context.getResources().getString(2131952235));
        }
    }
}
