/*
 * Holds one text row; the creating adapter, such as LanguageAdapter, sets nameView after
 * inflating, since the constructor does not.
 */
package app.ui.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import androidx.recyclerview.widget.RecyclerView;

public final class NameHolder extends RecyclerView.ViewHolder {
    public AppCompatTextView nameView;

    public NameHolder(View rootView) {
        super(rootView);
    }
}
