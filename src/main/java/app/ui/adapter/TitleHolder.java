package app.ui.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import recycler.RecyclerHolderBase;

/**
 * Holder for one title line. The constructor leaves titleView null until it is assigned.
 */
public final class TitleHolder extends RecyclerHolderBase {
    public AppCompatTextView titleView;

    public TitleHolder(View rootView) {
        super(rootView);
    }
}
