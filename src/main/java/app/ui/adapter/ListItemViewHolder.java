/*
 * Holds the title and subtitle text views of one filter row; TaskFilterAdapter assigns both fields
 * right after creating it.
 */
package app.ui.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ListItemViewHolder extends RecyclerView.ViewHolder {
    public AppCompatTextView titleView;
    public AppCompatTextView subtitleView;

    public ListItemViewHolder(View view) {
        super(view);
    }
}
