/*
 * Holds the cached child views of a task-list row; the task-list click and long-click listeners
 * cast their holder to this type. The constructor sets no fields, and all are public for
 * assignment after construction.
 */
package app.ui.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.recyclerview.widget.RecyclerView;

public final class AppViewHolder extends RecyclerView.ViewHolder
{
    public ConstraintLayout rootLayout, actionLayout;
    public AppCompatCheckBox checkBox;
    public AppCompatImageView iconView;
    public AppCompatTextView openDetailsButton, titleText, subtitleText, downloadButton, statusText;
    // Set by the task list: the initials, the download status text and the theme icon.
    public AppCompatTextView initialsText, downloadStatusIcon;
    public AppCompatImageView themeIcon;

    public AppViewHolder(View itemView) {
        super(itemView);
    }
}
