/*
 * Keeps the single label view of a text row; the constructor leaves it null for the creator to
 * set.
 */
package app.ui.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import androidx.recyclerview.widget.RecyclerView;

public final class SingleTextHolder extends RecyclerView.ViewHolder {
	public AppCompatTextView label;

	public SingleTextHolder(View itemView) {
		super(itemView);
	}

}
