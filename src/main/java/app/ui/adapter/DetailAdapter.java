/*
 * Binds detail rows with a coloured oval of initials plus a title and subtitle. In mode 1 the rows
 * come from a list of UserInfo, and in any other mode from a RegisteredUser array. The constructor
 * loads two colour palettes from array resources into int arrays. For modes other than 1 it also
 * sorts the given categories array in place with SortComparator(10), so the caller's array is
 * reordered. Each bind colours the oval by position modulo the fill palette, hides the toggle and
 * inner layout, and attaches an ActionClickListener of kind 13 for members or 14 for categories.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import api.workflow.RegisteredUser;
import app.eform.resources.ErrorReporter;
import app.offline.db.UserInfo;
import app.util.AppUtils;
import app.task.SortComparator;

import java.util.ArrayList;
import java.util.Arrays;

public final class DetailAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter {

    public int mode = 0;    // 1 - team members, 0 and 2 - categories

    public final Context context;
    public final int variant;

    public final int[] fillColors;
    public final int[] textColors;

    public RegisteredUser[] categories;
    public ArrayList items;

    public DetailAdapter(
        Context context,
        int mode,
        RegisteredUser[] categories,
        ArrayList items,
        int variant
    ) {
        this.categories = categories;
        this.context = context;
        this.items = items;
        this.variant = variant;

        // Color fills
        TypedArray fillsTemplate
            = context.getResources().obtainTypedArray(2130903047);;
        // Palette entries that cannot be read as a colour fall back to Color.TRANSPARENT.
        fillColors = new int[fillsTemplate.length()];
        for(int i = 0, c = fillColors.length; i < c; i++) {
            fillColors[i] = fillsTemplate.getColor(i, Color.TRANSPARENT);
        }
        // After recycle() the TypedArray must not be read again, so the colours are copied out
        // before this call.
        fillsTemplate.recycle();

        // Text colors
        TypedArray textsTemplate
            = context.getResources().obtainTypedArray(2130903048);
        // The text palette is indexed with the same value as the fill palette, so it needs at
        // least as many entries.
        textColors = new int[textsTemplate.length()];
        for(int i = 0, c = textColors.length; i < c; i++) {
            textColors[i] = textsTemplate.getColor(i, Color.TRANSPARENT);
        }
        textsTemplate.recycle();

        // mode is set here, after the palettes are loaded, and is tested at once to decide whether
        // to sort.
        this.mode = mode;
        if (this.mode != 1) {
            if(
                this.categories != null
                && this.categories.length > 0
            ) {
                // The sort runs only once, in the constructor; an array later assigned to the
                // public categories field is not sorted.
                Arrays.sort(this.categories, new SortComparator(10));
            }
        }
    }

    @Override
    public final int getItemCount() {
        return mode == 1 ?
            (items != null ? items.size() : 0) :
            (categories != null ? categories.length : 0);
    }

    @Override
    public final androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder(
        ViewGroup parent, int viewType
    ) {
        View view = ErrorReporter.inflate(
            parent, 2131558645, parent, false
        );
        DetailViewHolder holder = new DetailViewHolder(view);

        holder.title = view.findViewById(2131363184);
        holder.subtitle = view.findViewById(2131363182);
        holder.icon = view.findViewById(2131362320);
        holder.value = view.findViewById(2131363183);
        holder.container = view.findViewById(2131362649);
        holder.toggle = view.findViewById(2131362713);
        holder.layout = view.findViewById(2131362031);

        return holder;
    }

    @Override
    public final void onBindViewHolder(
        androidx.recyclerview.widget.RecyclerView.ViewHolder holder0, int position
    ) {
        DetailViewHolder holder = (DetailViewHolder) holder0;
        // Example: with 3 fill colours, position 4 gets index 1. An empty fill palette makes this
        // throw ArithmeticException.
        int color = position % fillColors.length;
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.OVAL);
        bg.setColor(fillColors[color]);
        holder.container.setBackground(bg);
        int textColor = textColors[color];
        holder.value.setTextColor(textColor);
        // The toggle and inner layout are hidden on every bind because holders are reused between
        // rows.
        holder.toggle.setVisibility(View.GONE);
        holder.layout.setVisibility(View.GONE);

        // setup
        Context context = this.context;
        TextView subtitle = holder.subtitle;
        TextView title = holder.title;

        if (mode == 1) {
            // team member
            final UserInfo item = (UserInfo) items.get(position);
            title.setText(item.fullName);
            subtitle.setText(item.userName);

            // The row is read out as "full name, user name" followed by a resource string.
            holder.itemView.setContentDescription(
                new StringBuilder()
                .append(item.fullName)
                .append(", ")
                .append(item.userName)
                .append(
                    context.getResources()
                    .getString(2131952235)
                )
                .toString()
            );

            // The full name is passed to initialsOfPath without being uppercased.
            String initials
                = AppUtils.initialsOfPath(item.fullName);

            holder.container.setVisibility(View.VISIBLE);
            holder.icon.setVisibility(View.VISIBLE);

            holder.value.setText(initials);
            // The member object is passed with kind 13.
            holder.itemView.setOnClickListener(new ActionClickListener(this, item, 13));

        } else if(
            mode == 0
            || mode == 2
        ) {
            final RegisteredUser category = categories[position];
            title.setText(category.fullName);
            subtitle.setText(
                category.getDisplayName()
            );

            holder.itemView.setContentDescription(
                new StringBuilder()
                .append(category.fullName)
                .append(", ")
                .append(category.getDisplayName())
                .append(
                    context.getResources()
                    .getString(2131952235)
                )
                .toString()
            );

            // The initials come from fullName, while the subtitle shows getDisplayName().
            String displayName
                = category.fullName;

            String initials
                = AppUtils.initialsOfPath(displayName);

            holder.container.setVisibility(View.VISIBLE);
            holder.icon.setVisibility(View.VISIBLE);
            holder.value.setText(initials);

            // The category object is passed with kind 14. Modes other than 0, 1 and 2 reach
            // neither branch and leave the row's text unset.
            holder.itemView.setOnClickListener(
                new ActionClickListener(this, category, 14)
            );
        }
    }

}
