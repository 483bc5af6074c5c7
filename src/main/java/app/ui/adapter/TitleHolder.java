package app.ui.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder for one title line. The constructor leaves titleView null until it is assigned.
 */
public final class TitleHolder extends RecyclerView.ViewHolder {
    public AppCompatTextView titleView;

    public TitleHolder(View rootView) {
        super(rootView);
    }
}
