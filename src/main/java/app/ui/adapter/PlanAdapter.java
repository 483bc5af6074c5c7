/*
 * Shows plan items in one of two layouts, chosen once by viewType. A value of 0 gives a compact
 * row with type, time, date and title. Any other value gives a detailed row with a due time, a
 * type label, a completion state and a second tappable container. The constructor sorts the items,
 * onCreateViewHolder fills only the holder fields of the chosen layout, and onBindViewHolder
 * writes to them. Taps go to PlanItemClickListener with kinds 0, 1 or 2. The viewModel field
 * starts null; that listener sets it and PlanResultObserver reads it.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import ap.bpm.R;

import app.task.SortComparator;

import api.workflow.ItemType;
import api.workflow.TaskItem;

import app.auth.AppSettings;
import app.eform.resources.ErrorReporter;
import app.util.AppUtils;
import app.viewmodel.ReportViewModel;


import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public final class PlanAdapter extends RecyclerView.Adapter {
    public TaskItem[] items;
    /**
     * Final for the adapter's life, so the holder fields that onCreateViewHolder fills always
     * match the ones onBindViewHolder reads.
     */
    public final int viewType;
    public ReportViewModel viewModel = null;

    public final Context context;

    public PlanAdapter(Context context, TaskItem[] items, int viewType, int unusedFlag) {
        this.context = context;
        this.viewType = viewType;
        this.items = items;
        // Arrays.sort reorders the caller's own array in place, so the caller sees the sorted
        // order too.
        Arrays.sort(items, new SortComparator(8));
    }

    @Override
    public final int getItemCount() {
        TaskItem[] taskWorkItemArr = this.items;
        return taskWorkItemArr != null ? taskWorkItemArr.length : 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        String string;
        PlanViewHolder holder = (PlanViewHolder) viewHolder;
        TaskItem item = this.items[i];
        ItemType ItemType = api.workflow.ItemType.formBasedApplication;
        ItemType ItemType2 = ItemType.processBasedApplication;
        ItemType ItemType3 = ItemType.task;
        ItemType ItemType4 = ItemType.noteToSelf;
        int i2 = this.viewType;
        Context context = this.context;
        View view = holder.itemView;
        // Compact layout. An item type outside the four known ones sets no text on typeView.
        if (i2 == 0) {
            ItemType ItemType5 = item.taskType;
            if (ItemType5 == ItemType4) {
                holder.typeView.setText(2131952026);
            } else if (ItemType5 == ItemType3) {
                holder.typeView.setText(2131952146);
            } else if (ItemType5 == ItemType2 || ItemType5 == ItemType) {
                holder.typeView.setText(2131951678);
            }
            // titleView shows the time and dateView the date of the same scheduled moment. A null
            // schedule gives null date text.
            holder.titleView.setText(AppUtils.formatTime(item.taskScheduledDateTime));
            Calendar taskScheduledDateTime = item.taskScheduledDateTime;
            if (taskScheduledDateTime == null) {
                string = null;
            } else {
                TimeZone timeZone = TimeZone.getDefault();
                // This changes the zone of the item's own Calendar, so the item keeps the device
                // zone after binding.
                taskScheduledDateTime.setTimeZone(timeZone);
                String languageTag = AppSettings.instance.locale.toLanguageTag();
                // Any language tag beginning with zh takes this branch. It writes month and day in
                // the default locale, then a fixed suffix and a space, then the weekday
                // abbreviation.
                if (languageTag.startsWith("zh-CN") || languageTag.startsWith("zh-TW") || languageTag.startsWith("zh-HK") || languageTag.startsWith("zh")) {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE");
                    DateFormat dateFormat = new SimpleDateFormat("MMMd", Locale.getDefault());
                    dateFormat.setTimeZone(timeZone);
                    StringBuilder sb = new StringBuilder();
                    sb.append(dateFormat.format(taskScheduledDateTime.getTime()));
                    sb.append("\u65e5 ");
                    sb.append(simpleDateFormat.format(taskScheduledDateTime.getTime()));
                    string = sb.toString();
                } else {
                    // Other languages get the weekday, day number and month abbreviation,
                    // formatted in the device default locale.
                    DateFormat dateFormat2 = new SimpleDateFormat("E d MMM");
                    dateFormat2.setTimeZone(timeZone);
                    string = dateFormat2.format(taskScheduledDateTime.getTime());
                }
            }
            holder.dateView.setText(string);
            holder.statusView.setText(item.taskTitle);
            // Kind 0 decides the action from the item's type when the row is tapped.
            view.setOnClickListener(new PlanItemClickListener(this, item, 0));
            view.setContentDescription(item.taskTitle + context.getResources().getString(2131952234));
        } else {
            // Detailed layout: the title, taskUrl as the subtitle, and the same type-label mapping
            // as above, written to dueView.
            holder.detailsView.setText(item.taskTitle);
            holder.subtitleView.setText(item.taskUrl);
            ItemType ItemType6 = item.taskType;
            if (ItemType6 == ItemType4) {
                holder.dueView.setText(2131952026);
            } else if (ItemType6 == ItemType3) {
                holder.dueView.setText(2131952146);
            } else if (ItemType6 == ItemType2 || ItemType6 == ItemType) {
                holder.dueView.setText(2131951678);
            }
            Calendar taskScheduledDateTime2 = item.taskScheduledDateTime;
            // today becomes 00:00:00.000 and daysEnd 23:59:59.999 of the current day. Calendar
            // fields 11 to 14 are hour of day, minute, second and millisecond.
            Calendar today = Calendar.getInstance();
            today.set(11, 0);
            today.set(12, 0);
            today.set(13, 0);
            today.set(14, 0);
            Calendar daysEnd = Calendar.getInstance();
            daysEnd.set(11, 23);
            daysEnd.set(12, 59);
            daysEnd.set(13, 59);
            daysEnd.set(14, 999);
            // Only the time is shown for items scheduled today
            String formattedDate = taskScheduledDateTime2 == null ? null
                    : taskScheduledDateTime2.getTimeInMillis() > daysEnd.getTimeInMillis() || taskScheduledDateTime2.getTimeInMillis() < today.getTimeInMillis()
                    ? AppUtils.formatDate(taskScheduledDateTime2) + ", " + AppUtils.formatTime(taskScheduledDateTime2)
                    : AppUtils.formatTime(taskScheduledDateTime2);
            // For example, an item at 09:30 today lies between the two bounds and shows only the
            // time. The same time tomorrow is past daysEnd and shows the date, a comma and the
            // time.
            holder.dueDateView.setText(formattedDate);
            // Kind 1 opens the details screen whatever the item type.
            view.setOnClickListener(new PlanItemClickListener(this, item, 1));
            // Built after dueDateView and dueView are set, because it reads their texts back.
            view.setContentDescription(item.taskTitle + ", " + item.taskUrl + ", " + context.getResources().getString(2131952053) + " " + holder.dueDateView.getText().toString() + ", " + context.getResources().getString(2131952055) + ": " + holder.dueView.getText().toString() + context.getResources().getString(2131952235));
            holder.itemContainer.setContentDescription(item.taskTitle + ", " + item.taskUrl + context.getResources().getString(2131952285));
            // Status is compared in lower case. A completed item shows the icon, hides the
            // container and replaces the row description. It returns before the container gets a
            // listener, so only the row stays tappable.
            if (item.status.toLowerCase().equals("completed")) {
                holder.completedIcon.setVisibility(View.VISIBLE);
                holder.detailsView.setTextColor(context.getColor(2131099675));
                holder.subtitleView.setTextColor(context.getColor(2131099788));
                holder.itemContainer.setVisibility(View.GONE);
                view.setContentDescription(item.taskTitle + ", " + item.taskUrl + ", " + context.getResources().getString(2131952337));
                return;
            }
            // INVISIBLE, unlike GONE, keeps the icon's space in the layout. Text colors are set in
            // both branches, so a recycled row never keeps another color.
            holder.completedIcon.setVisibility(View.INVISIBLE);
            holder.detailsView.setTextColor(context.getColor(2131099675));
            holder.subtitleView.setTextColor(context.getColor(2131099788));
            holder.itemContainer.setVisibility(View.VISIBLE);
            // Kind 2 opens the bottom sheet for this item.
            holder.itemContainer.setOnClickListener(new PlanItemClickListener(this, item, 2));
            holder.itemContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int i) {
        int i2 = this.viewType;
        // The per-position type i is ignored, and the layout follows the adapter-wide viewType.
        View inflate = ErrorReporter.inflate(recyclerView, i2 == 0 ? 2131558648 : 2131558595, recyclerView, false);
        PlanViewHolder planViewHolder = new PlanViewHolder(inflate);
        // Only the chosen layout's fields are assigned. The others stay null and are never read,
        // because viewType cannot change.
        if (i2 == 0) {
            planViewHolder.typeView = (AppCompatTextView) inflate.findViewById(R.id.label_item);
            planViewHolder.dateView = (AppCompatTextView) inflate.findViewById(R.id.value_item);
            planViewHolder.titleView = (AppCompatTextView) inflate.findViewById(R.id.value_primary_item);
            planViewHolder.statusView = (AppCompatTextView) inflate.findViewById(R.id.label_primary_item);
        } else {
            planViewHolder.detailsView = (AppCompatTextView) inflate.findViewById(R.id.txt_notification_title);
            planViewHolder.subtitleView = (AppCompatTextView) inflate.findViewById(R.id.txt_notification_subtitle);
            AppCompatTextView appCompatTextView = (AppCompatTextView) inflate.findViewById(R.id.txt_element_three);
            AppCompatImageView appCompatImageView = (AppCompatImageView) inflate.findViewById(R.id.btn_approved_toggle);
            planViewHolder.dueDateView = (AppCompatTextView) inflate.findViewById(R.id.txt_notification_label);
            planViewHolder.dueView = (AppCompatTextView) inflate.findViewById(R.id.txt_element_four);
            planViewHolder.completedIcon = (AppCompatImageView) inflate.findViewById(R.id.btn_reject_toggle);
            planViewHolder.itemContainer = (ConstraintLayout) inflate.findViewById(R.id.container_plan_for_the_day_reject_toggle);
        }
        return planViewHolder;
    }
}
