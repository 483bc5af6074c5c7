/*
 * Holds the container, icon and two text views of one list row; the constructor leaves every field
 * null, so the holder's creator must assign them.
 */
package app.ui.adapter;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ImageTextHolder extends RecyclerView.ViewHolder {
	public RelativeLayout container;
	public AppCompatImageView iconView;
	public AppCompatTextView titleText;
	public AppCompatTextView subtitleText;

	public ImageTextHolder(View itemView) {
		super(itemView);
	}

}
