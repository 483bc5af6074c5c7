package app.ui.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds row views. The constructor assigns none of them, so the creating code must set each before
 * binding.
 */
public final class AppViewHolder extends RecyclerView.ViewHolder
{
    public ConstraintLayout rootLayout, actionLayout;
    public AppCompatCheckBox checkBox;
    public AppCompatImageView iconView;
    public AppCompatTextView openDetailsButton, titleText, subtitleText, downloadButton, statusText;

    public AppViewHolder(View itemView) {
        super(itemView);
    }
}
