package app.ui.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import recycler.RecyclerHolderBase;

/**
 * Holder for one name line. The constructor leaves nameView null until it is assigned.
 */
public final class NameHolder extends RecyclerHolderBase {
    public AppCompatTextView nameView;

    public NameHolder(View rootView) {
        super(rootView);
    }
}
