/*
 * Holds references to a task row's label, status text, detail text and container layout. The
 * constructor only hands the row view to RecyclerView.ViewHolder, so the four fields stay null
 * until something assigns them.
 */
package app.ui.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.recyclerview.widget.RecyclerView;

public final class TaskViewHolder extends RecyclerView.ViewHolder {

    public AppCompatTextView label;
    public AppCompatTextView statusView;
    public AppCompatTextView detailView;
    public ConstraintLayout container;
    public TaskViewHolder(View itemView)
    {
        super(itemView);
    }
}
