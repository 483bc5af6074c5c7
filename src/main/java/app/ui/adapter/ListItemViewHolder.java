package app.ui.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import app.recycler.RecyclerHolderBase;

/**
 * A title and subtitle row. Both fields are set when the holder is created.
 */
public final class ListItemViewHolder extends RecyclerHolderBase {
    public AppCompatTextView titleView;
    public AppCompatTextView subtitleView;

    public ListItemViewHolder(View view) {
        super(view);
    }
}
