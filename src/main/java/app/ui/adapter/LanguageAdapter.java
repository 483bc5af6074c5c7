/*
 * Lists languages for picking one: row i shows names[i] and stores tags[i] as the view's tag, and
 * that tag goes to the row's click listener with action 3. The row at selectedIndex is drawn
 * green, and when nothing is selected the "en_" row is green instead. Rows are recycled, so every
 * other row gets back the colours captured from the first inflated row.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import ap.bpm.R;

import androidx.core.content.ContextCompat;


public final class LanguageAdapter extends RecyclerView.Adapter {
    public Context context;
    public String[] names;
    /**
     * Parallel to names and must be at least as long, since the row count comes from names alone.
     */
    public String[] tags;
    public int initialIndex;
    /**
     * Row to highlight, or -1 when nothing is chosen yet.
     */
    public int selectedIndex;
    // The screen that opened the picker, handed back with the choice.
    public int source;
    // Text colours of a freshly inflated row, restored on rows that are not highlighted.
    private ColorStateList defaultColors;

    @Override
    public int getItemCount() {
        return names.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NameHolder nameHolder = (NameHolder) holder;
        nameHolder.nameView.setText(names[position]);
        String tag = tags[position];
        nameHolder.nameView.setTag(tag);
        if (position == selectedIndex) {
            nameHolder.nameView.setTextColor(ContextCompat.getColor(context, R.color.color_green));
        } else if (selectedIndex == -1 && tag.equalsIgnoreCase("en_")) {
            // Nothing selected yet: highlight the "en_" entry
            nameHolder.nameView.setTextColor(ContextCompat.getColor(context, R.color.color_green));
        } else if (defaultColors != null) {
            nameHolder.nameView.setTextColor(defaultColors);
        }

        View itemView = nameHolder.itemView;
        itemView.setOnClickListener(new ActionClickListener(this,tag,3));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        View view = layoutInflater.inflate(R.layout.adapter_language_selection,parent, false);
        NameHolder nameHolder = new NameHolder(view);

        nameHolder.nameView = view.findViewById(R.id.languageTextView);
        // Captured once, before any bind has changed a colour, so it holds the layout's own text
        // colours.
        if (defaultColors == null) {
            defaultColors = nameHolder.nameView.getTextColors();
        }

        return nameHolder;
    }
}
