/*
 * Shows map entries as coloured cards, one per element of entries, where each element is a
 * Map.Entry whose key must be a String. The key becomes the title, the spoken description and,
 * through initialsOfPath, the short text on the card. The row's listener gets the whole entry with
 * action 2. Background and text colours come from two palettes chosen by position.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import ap.bpm.R;

import app.util.AppUtils;


import java.util.ArrayList;
import java.util.Map;

public final class MapEntryAdapter extends RecyclerView.Adapter {
    public Context context;
    /**
     * Raw list of Map.Entry objects; a null list gives zero rows.
     */
    public ArrayList entries;
    public int[] backgroundColors;
    public int[] textColors;

    @Override
    public int getItemCount() {
        return (entries != null) ? entries.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ColoredCardHolder cardHolder = (ColoredCardHolder) holder;

        Map.Entry item = (Map.Entry) entries.get(position);

        cardHolder.titleView.setText((CharSequence) item.getKey());

        View itemView = cardHolder.itemView;
        itemView.setOnClickListener(new ActionClickListener(this,item,2));
        itemView.setContentDescription((String) item.getKey()+context.getResources().getString(R.string.go));

        // Colours repeat through the palette: with three colours, row 4 takes index 1.
        // backgroundColors must not be empty, and textColors must be at least as long.
        int pos = position % backgroundColors.length;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(backgroundColors[pos]);
        // Eight values give an x and a y radius of 16 pixels for each of the four corners.
        drawable.setCornerRadii(new float[]{16,16,16,16,16,16,16,16});

        cardHolder.cardView.setBackground(drawable);

        String initial = AppUtils.initialsOfPath((String)item.getKey());
        cardHolder.subtitleView.setText(initial);
        cardHolder.subtitleView.setTextColor(textColors[pos]);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        View view = layoutInflater.inflate(R.layout.adapter_app_card, parent, false);
        ColoredCardHolder cardHolder = new ColoredCardHolder(view);

        cardHolder.titleView = view.findViewById(R.id.titleTextView);
        AppCompatImageView iconView = view.findViewById(R.id.imageView);
        cardHolder.cardView=view.findViewById(R.id.cardView);
        cardHolder.subtitleView=view.findViewById(R.id.textView);
        return cardHolder;
    }
}
