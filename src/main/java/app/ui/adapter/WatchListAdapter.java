/*
 * Lists subscriptions, each showing a title and a process name parsed from the item's objectInfo
 * JSON. Callers set context and items through the public fields. The whole row gets a
 * BottomSheetClickListener of kind 0 and its inner layout one of kind 1; both open the same action
 * sheet. Because that listener casts context, context must be the watch-list activity.
 */
package app.ui.adapter;

import android.view.ViewGroup;

import api.workflow.Subscription;
import app.eform.resources.ErrorReporter;
import app.task.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

public final class WatchListAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter {

    public android.content.Context context;
    public Subscription[] items;

    @Override
    public final int getItemCount() {
        return items != null ? items.length : 0;
    }

    @Override
    public final androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder(
        ViewGroup parent, int viewType
    ) {
        final android.view.View view = ErrorReporter.inflate(
            parent, 2131558646, parent, false
        );
        WatchListViewHolder holder = new WatchListViewHolder(view);

        holder.title = view.findViewById(2131363195);
        holder.subtitle = view.findViewById(2131363194);
        holder.layout = view.findViewById(2131362032);

        return holder;
    }

    @Override
    public final void onBindViewHolder(
        androidx.recyclerview.widget.RecyclerView.ViewHolder holder0, int position
    ) {
        WatchListViewHolder holder = (WatchListViewHolder) holder0;
        final Subscription item = items[position];
        holder.title.setText(item.title);

        String jsonString = item.objectInfo;
        // The process name stays empty when objectInfo cannot be parsed or has no "processname"
        // key; the error is logged and the row still binds.
        String processName = "";
        try {
            JSONObject json = new JSONObject(jsonString);
            processName = json.getString("processname");
        } catch (JSONException exception) {
            ErrorLogger.logApplicationError(
                "Unable to parse watch list items" + exception.getMessage()
            );
        }
        holder.subtitle.setText(processName);

        // Each bind creates new listeners, so a recycled holder always points at its current item.
        holder.itemView.setOnClickListener(
            new BottomSheetClickListener(this, item, 0)
        );
        holder.layout.setOnClickListener(
            new BottomSheetClickListener(this, item, 1)
        );

        // The inner layout is announced as the title plus one resource string, and the whole row
        // as "title, process name" plus another.
        holder.layout.setContentDescription(
            item.title + context.getResources().getString(2131952435)
        );

        holder.itemView.setContentDescription(
            item.title + ", " + processName + context.getResources().getString(2131952235)
        );
    }

}
