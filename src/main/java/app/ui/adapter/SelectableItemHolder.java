/*
 * Caches the views of both row kinds of SelectableGroupAdapter: a header uses dateText and
 * divider, and an item uses the rest. The fields are assigned after construction, and any view
 * absent from the inflated layout stays null.
 */
package app.ui.adapter;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.recyclerview.widget.RecyclerView;

public final class SelectableItemHolder extends RecyclerView.ViewHolder {
	public AppCompatTextView dateText;
	public AppCompatTextView countText;

	public AppCompatTextView titleText;
	public AppCompatTextView subtitleText;
	public AppCompatTextView detailText;
	public AppCompatImageView iconView;

	public AppCompatCheckBox selectBox;

	public LinearLayout memberLayout;
	public ConstraintLayout itemLayout;
	public View divider;

	public SelectableItemHolder(View itemView) {
		super(itemView);
	}
}
