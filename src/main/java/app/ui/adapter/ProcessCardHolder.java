/*
 * Holds the views of one process card row as public fields. Its constructor only passes the root
 * view to RecyclerView.ViewHolder, so the adapter that creates it must find and assign each view
 * before binding.
 */
package app.ui.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.recyclerview.widget.RecyclerView;

public final class ProcessCardHolder extends RecyclerView.ViewHolder {
    public AppCompatImageView iconView;
    public AppCompatTextView dateView;
    public ConstraintLayout topLayout;
    public ConstraintLayout bottomLayout;
    public AppCompatImageView statusIconView;
    public AppCompatTextView titleView;
    public CardView cardView;

    public ProcessCardHolder(View rootView) {
        super(rootView);
    }
}
