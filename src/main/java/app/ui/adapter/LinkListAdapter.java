/*
 * Shows links one title per row, and gives each row a click listener built with the link's url and
 * action 1, plus a spoken description of the title followed by the go string.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import ap.bpm.R;

import api.workflow.LinkInfo;


public final class LinkListAdapter extends RecyclerView.Adapter {
    public LinkInfo[] items;
    public Context context;

    @Override
    public int getItemCount() {
        // A null array shows an empty list instead of failing.
        return (items != null) ? items.length : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TitleHolder titleHolder = (TitleHolder) holder;
        LinkInfo linkInfo = items[position];
        String title = linkInfo.title;
        String uri = linkInfo.url;

        titleHolder.titleView.setText(title);
        View itemView = titleHolder.itemView;
        itemView.setOnClickListener(new ActionClickListener(this,uri,1));
        // Title and go string are joined with no separator between them.
        itemView.setContentDescription(title+context.getResources().getString(R.string.go));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        View view = layoutInflater.inflate(R.layout.adapter_task_help_centre, parent, false);
        TitleHolder titleHolder = new TitleHolder(view);

        // Set here because TitleHolder's constructor leaves the field empty.
        titleHolder.titleView = view.findViewById(R.id.helpTitleTextView);

        return titleHolder;
    }

}
