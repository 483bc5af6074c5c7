/*
 * Holds the views of one detail row; the constructor only hands the row to
 * RecyclerView.ViewHolder, so every field stays null until DetailAdapter assigns it after
 * inflation.
 */
package app.ui.adapter;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

public final class DetailViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

    public androidx.appcompat.widget.AppCompatTextView title;
    public androidx.appcompat.widget.AppCompatTextView subtitle;
    public androidx.appcompat.widget.AppCompatTextView value;
    public RelativeLayout container;
    public androidx.appcompat.widget.AppCompatImageView icon;
    public SwitchCompat toggle;
    public ConstraintLayout layout;

    public DetailViewHolder(View view) {
        super(view);
    }
}
