/*
 * Holds the views of either plan layout. PlanAdapter assigns only the fields for its viewType, so
 * the other fields stay null for the holder's life.
 */
package app.ui.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.recyclerview.widget.RecyclerView;

public final class PlanViewHolder extends RecyclerView.ViewHolder {
    public AppCompatImageView completedIcon;
    public AppCompatTextView dateView, detailsView, dueDateView, dueView, statusView, subtitleView, titleView, typeView;
    public ConstraintLayout itemContainer;

    public PlanViewHolder(View view) {
        super(view);
    }
}
