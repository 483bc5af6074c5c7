/*
 * Holds references to the views of one work item row, so an adapter can bind text, icons, avatars
 * and selection state without repeated lookups. The constructor only stores the root view. Every
 * field stays null until the adapter that inflates the row assigns it, so any code reading a field
 * relies on that assignment.
 */
package app.ui.adapter;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import ap.bpm.ui.utils.CircularImageView;

import androidx.recyclerview.widget.RecyclerView;

public final class WorkItemViewHolder extends RecyclerView.ViewHolder {

    public AppCompatImageView priorityIcon;
    public AppCompatImageView statusIcon;
    public AppCompatCheckBox selectCheckBox;
    public AppCompatTextView dueText, statusText;
    public AppCompatTextView detailText, extraText, nameText;
    public CircularImageView avatarImage, ownerAvatar;
    public AppCompatTextView processText, taskText, dateText;
    public RelativeLayout leftContainer, rightContainer;
    public CardView cardView;
    public ProgressBar progressBar;
    public ConstraintLayout contentLayout;

    public WorkItemViewHolder(View view) {
        super(view);
    }
}
