/*
 * Binds queued offline submissions, held as OfflineQueueRow items, to TaskViewHolder rows.
 * onCreateViewHolder inflates a single layout and caches its four views. onBindViewHolder fills
 * the title pair according to the form type, and turns the last-sync time and sync status into the
 * status text, color and background. It then builds spoken descriptions from the texts it has just
 * set. The items and context fields are assigned from outside. A null list counts as zero rows, so
 * no bind runs on it.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import ap.bpm.R;
import ap.bpm.ui.fragments.OutboxFragment;

import app.eform.resources.ErrorReporter;
import app.offline.db.OfflineQueueRow;
import app.util.AppUtils;


import java.util.ArrayList;
import java.util.Calendar;

public final class OutboxAdapter extends RecyclerView.Adapter {
    public ArrayList<OfflineQueueRow> items;

    public Context context;
    public OutboxFragment fragment;

    @Override
    public final int getItemCount() {
        ArrayList<OfflineQueueRow> arrayList = this.items;
        return arrayList != null ? arrayList.size() : 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        TaskViewHolder holder = (TaskViewHolder) viewHolder;
        OfflineQueueRow item = this.items.get(i);
        // Form type "1" shows appName and defName. Every other value, including an empty one,
        // shows taskName and procInstName.
        if (item.formType.equals("1")) {
            holder.label.setText(item.appName);
            holder.detailView.setText(item.defName);
        } else {
            holder.label.setText(item.taskName);
            holder.detailView.setText(item.procInstName);
        }
        long timestamp;

        // lastSynced holds epoch milliseconds as text, since it goes to setTimeInMillis. Null or
        // empty counts as 0. A non-numeric value makes Long.parseLong throw, and nothing here
        // catches it.
        if (item.lastSynced != null && !item.lastSynced.isEmpty()) {
            timestamp = Long.parseLong(item.lastSynced);
        } else {
            timestamp = 0L;
        }
        // Zero or negative times, for example lastSynced "0", show "-" with no background and
        // black text. The background is cleared because holders are recycled and may still carry a
        // previous row's status drawable.
        if (timestamp < 1) {
            holder.statusView.setText("-");
            holder.statusView.setBackground(null);
            holder.statusView.setTextColor(Color.parseColor("#000000"));
        } else {
            Calendar instance = Calendar.getInstance();
            instance.setTimeInMillis(timestamp);
            // ERROR and COMPLETED both show the formatted sync time, each with its own color
            // resource and drawable. While a screen reader is active, a plain background color
            // replaces the drawable.
            if (item.syncStatus.equals("ERROR")) {
                holder.statusView.setText(AppUtils.formatDateTimePattern(instance, true));
                holder.statusView.setTextColor(context.getResources().getColor(2131099925, null));
                if (app.support.util.AppUtils.isScreenReaderActive(context)) {
                    holder.statusView.setBackgroundColor(-1);
                } else {
                    holder.statusView.setBackground(context.getResources().getDrawable(2131230865, null));
                }
            } else if (item.syncStatus.equals("COMPLETED")) {
                holder.statusView.setText(AppUtils.formatDateTimePattern(instance, true));
                holder.statusView.setTextColor(context.getResources().getColor(2131099924, null));
                if (app.support.util.AppUtils.isScreenReaderActive(context)) {
                    holder.statusView.setBackgroundColor(-1);
                } else {
                    holder.statusView.setBackground(context.getResources().getDrawable(2131230864, null));
                }
            } else if (item.syncStatus.equals("INVALID")) {
                // INVALID, like any unmatched status below, shows a string resource instead of the
                // time and clears the background left by a recycled row.
                holder.statusView.setText(2131951886);
                holder.statusView.setBackground(null);
                holder.statusView.setTextColor(context.getResources().getColor(2131099697, null));
            } else {
                holder.statusView.setText(context.getString(2131952036));
                holder.statusView.setBackground(null);
                holder.statusView.setTextColor(Color.parseColor("#000000"));
            }
        }

        // These texts are read back from the views after every setText call, so the description
        // speaks exactly what the row shows. Built earlier, it would speak a recycled row's old
        // texts.
        String string = holder.label.getText().toString() + ", " + holder.detailView.getText().toString() + ", " + context.getResources().getString(2131951892) + " " + holder.statusView.getText().toString() + context.getResources().getString(2131952235);
        holder.itemView.setContentDescription(string);
        // A new listener on each bind captures this row's item, so a recycled holder never acts on
        // the item it showed before.
        holder.itemView.setOnClickListener(new ActionClickListener(this, item, 7));

        String string2 = context.getResources().getString(2131952289) + " " + holder.label.getText().toString() + ", " + holder.detailView.getText().toString() + ", " + holder.statusView.getText().toString() + ", " + context.getResources().getString(2131952334) + context.getResources().getString(2131952235);
        // The container gets its own description, with a different prefix and suffix, and a second
        // listener of the same kind for the same item.
        holder.container.setContentDescription(string2);
        holder.container.setOnClickListener(new ActionClickListener(this, item, 7));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int i) {
        // The view type i is ignored, so every row uses one layout. The views are looked up once
        // here so that binding does no lookups.
        View inflate = ErrorReporter.inflate(recyclerView, 2131558592, recyclerView, false);
        TaskViewHolder taskViewHolder = new TaskViewHolder(inflate);
        taskViewHolder.label = (AppCompatTextView) inflate.findViewById(R.id.label_outbox_primary);
        taskViewHolder.detailView = (AppCompatTextView) inflate.findViewById(R.id.value_outbox_primary);
        taskViewHolder.statusView = (AppCompatTextView) inflate.findViewById(R.id.item_status);
        taskViewHolder.container = (ConstraintLayout) inflate.findViewById(R.id.container_outbox);
        return taskViewHolder;
    }
}
