/*
 * Holds the views of one coloured card row; the constructor only passes the root view up, so the
 * creating adapter must set the three fields before binding.
 */
package app.ui.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;

import androidx.recyclerview.widget.RecyclerView;

public final class ColoredCardHolder extends RecyclerView.ViewHolder {
    public AppCompatTextView titleView;
    public AppCompatTextView subtitleView;
    public CardView cardView;

    public ColoredCardHolder(View rootView) {
        super(rootView);
    }
}
