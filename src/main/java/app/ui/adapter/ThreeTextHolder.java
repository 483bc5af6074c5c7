/*
 * Holds the three text views of a row; ItemRowAdapter fills them with a name, a process name and a
 * formatted due date.
 */
package app.ui.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ThreeTextHolder extends RecyclerView.ViewHolder {
	public AppCompatTextView primaryText;
	public AppCompatTextView secondaryText;
	public AppCompatTextView countText;

	public ThreeTextHolder(View itemView) {
		super(itemView);
	}

}
