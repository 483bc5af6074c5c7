/*
 * Holds view references for one provider card; AuthTypeAdapter assigns the fields right after
 * inflating the row and reads them on every bind.
 */
package app.ui.adapter;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

public final class AuthTypeViewHolder extends RecyclerView.ViewHolder {

    public RelativeLayout container;
    public AppCompatTextView titleText;
    public AppCompatImageView icon;
    public MaterialCardView card;

    public AuthTypeViewHolder(View view) {
        super(view);
    }
}
