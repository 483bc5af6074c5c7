package app.ui.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import recycler.RecyclerHolderBase;

/**
 * Holder for ItemRowAdapter rows. countText shows the due day and month, not a count.
 */
public final class ThreeTextHolder extends RecyclerHolderBase {
	public AppCompatTextView primaryText;
	public AppCompatTextView secondaryText;
	public AppCompatTextView countText;

	public ThreeTextHolder(View itemView) {
		super(itemView);
	}

}
