/*
 * Shows delegations as workflow rows: who handed the work over and to whom, the start and end
 * dates, a coloured initials avatar for each person and a status line. Status comes from
 * item.status and, for active delegations, from comparing the dates with the current time, giving
 * cancelled, not started, in time, overdue or completed. Each bind writes the chosen status into
 * the shared statusText field before the spoken descriptions read it. Clicks on the row and on the
 * menu icon go to DelegationClickListener with actions 0 and 1.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import ap.bpm.R;


import api.workflow.Delegation;


import app.support.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public final class ProcessListAdapter extends RecyclerView.Adapter {
    public Context context;
    /**
     * A null array gives zero rows; each element's status must be non-null, since it is
     * lower-cased during binding.
     */
    public Delegation[] items;
    /**
     * Reused across binds as scratch: every status branch sets it, and the content descriptions at
     * the end of onBindViewHolder read it.
     */
    public String statusText;
    /**
     * Avatar palettes indexed together; both must be non-empty and textColors at least as long as
     * backgroundColors.
     */
    public int[] backgroundColors;
    public int[] textColors;

    @Override
    public int getItemCount() {
        return (items != null) ? items.length : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WorkItemViewHolder itemHolder = (WorkItemViewHolder) holder;
        Delegation item = items[position];
        String assignedFrom = item.fromUserFullName;
        // A null or empty full name falls back to the plain user name field.
        if (assignedFrom == null || assignedFrom.isEmpty()) {
            assignedFrom = item.fromUser;
        }
        itemHolder.nameText.setText(assignedFrom);
        String assignedTo = item.toUserFullName;
        if (assignedTo == null || assignedTo.isEmpty()) {
            assignedTo = item.toUser;
        }
        itemHolder.dateText.setText(assignedTo);

        // Day and short month only, so 5 March shows as 05 Mar in the default locale.
        SimpleDateFormat dateOnlyFormat = new SimpleDateFormat("dd MMM");

        String assignedDate = app.util.AppUtils.formatWithZone(item.startDate, item.startDateRaw,dateOnlyFormat);
        itemHolder.processText.setText(assignedDate);
        String endDate = app.util.AppUtils.formatWithZone(item.endDate,item.startDateRaw,dateOnlyFormat);
        itemHolder.taskText.setText(endDate);

        // The right avatar carries the assignee's initials and the left avatar the delegator's.
        itemHolder.rightContainer.setVisibility(View.VISIBLE);
        itemHolder.avatarImage.setVisibility(View.VISIBLE);
        String intial = app.util.AppUtils.initialsOfPath(assignedTo);
        itemHolder.dueText.setText(intial);

        itemHolder.leftContainer.setVisibility(View.VISIBLE);
        itemHolder.ownerAvatar.setVisibility(View.VISIBLE);
        String initials = app.util.AppUtils.initialsOfPath(assignedFrom);
        itemHolder.detailText.setText(initials);
        // With four colours, row 5 uses index 1 here and index 3 for the left avatar.
        int pos = position % backgroundColors.length;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(backgroundColors[pos]);


        itemHolder.rightContainer.setBackground(drawable);
        itemHolder.dueText.setTextColor(textColors[pos]);

        // The second avatar takes a palette entry two places further on
        int leftPos=(position+2)%backgroundColors.length;
        GradientDrawable drawable1 = new GradientDrawable();
        drawable1.setShape(GradientDrawable.OVAL);
        drawable1.setColor(backgroundColors[leftPos]);

        itemHolder.leftContainer.setBackground(drawable1);
        itemHolder.detailText.setTextColor(textColors[leftPos]);

        // Status is matched by lower-casing it. Cancelled and any status other than active both
        // show the extra text card with progress zeroed and hidden; they differ in the text and in
        // the menu icon, which is gone only for cancelled.
        if (item.status.toLowerCase().equals("cancelled")) {
            itemHolder.contentLayout.setVisibility(View.VISIBLE);
            itemHolder.statusText.setVisibility(View.INVISIBLE);
            itemHolder.cardView.setVisibility(View.VISIBLE);
            itemHolder.statusText.setText(context.getResources().getString(R.string.process_status_cancelled));
            itemHolder.extraText.setVisibility(View.VISIBLE);
            itemHolder.extraText.setText(context.getResources().getString(R.string.process_status_cancelled));
            // Read back from the view so the spoken description uses the same text.
            statusText = itemHolder.extraText.getText().toString();
            itemHolder.progressBar.setProgress(0);
            itemHolder.progressBar.setVisibility(View.INVISIBLE);
            itemHolder.priorityIcon.setVisibility(View.GONE);
            itemHolder.statusIcon.setVisibility(View.GONE);
        } else {
            if (item.status.toLowerCase().equals("active")) {
                itemHolder.priorityIcon.setVisibility(View.VISIBLE);
                itemHolder.cardView.setVisibility(View.GONE);
                // Whole days between start and end. TimeUnit.DAYS.convert truncates, so 36 hours
                // count as one day, and Math.toIntExact throws ArithmeticException if the count
                // does not fit an int.
                long diff = item.endDate.getTimeInMillis() - item.startDate.getTimeInMillis();
                int total = Math.toIntExact(TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS));
                // Whole days since the start, zero or negative while the start is still in the
                // future.
                diff = Calendar.getInstance().getTimeInMillis() - item.startDate.getTimeInMillis();
                int completed = Math.toIntExact(TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS));
                // Adding one keeps max above zero even when start and end fall on the same day;
                // for a 10-day span with 3 days gone, max is 11 and progress 4.
                itemHolder.progressBar.setMax(total + 1);
                itemHolder.progressBar.setProgress(completed + 1);
                // Active delegations are checked in order: a start still ahead is not started, an
                // end still ahead is in time, anything else is overdue; each test reads the
                // current time anew.
                if (item.startDate.after(Calendar.getInstance())) {
                    itemHolder.statusText.setVisibility(View.VISIBLE);
                    // With a screen reader on, the not-started text is black instead of amber.
                    itemHolder.statusText.setTextColor(context.getColor(AppUtils.isScreenReaderActive(context)?R.color.black:R.color.color_amber_avatar));
                    itemHolder.statusText.setText(context.getString(R.string.not_started));
                    itemHolder.extraText.setVisibility(View.GONE);
                    itemHolder.progressBar.setVisibility(View.VISIBLE);
                    itemHolder.statusIcon.setVisibility(View.GONE);
                    statusText = itemHolder.statusText.getText().toString();
                    // mutate() gives this bar its own drawable state, so the colour filter does
                    // not spread to other bars sharing the drawable.
                    Drawable progressDrawable = itemHolder.progressBar.getProgressDrawable().mutate();
                    progressDrawable.setColorFilter(context.getColor(R.color.color_gold), PorterDuff.Mode.SRC_IN);
                    itemHolder.progressBar.setProgressDrawable(progressDrawable);
                } else if (item.endDate.after(Calendar.getInstance())) {
                    itemHolder.statusText.setVisibility(View.VISIBLE);
                    itemHolder.statusText.setTextColor(context.getColor(R.color.color_green));
                    itemHolder.statusText.setText(context.getString(R.string.in_time));
                    itemHolder.progressBar.setVisibility(View.VISIBLE);
                    statusText = itemHolder.statusText.getText().toString();
                    itemHolder.statusIcon.setVisibility(View.GONE);
                    Drawable progressDrawable = itemHolder.progressBar.getProgressDrawable().mutate();
                    itemHolder.progressBar.setProgressTintList(ColorStateList.valueOf(context.getColor(R.color.colorPrimary)));
                    progressDrawable.setColorFilter(context.getColor(R.color.colorPrimaryDark), PorterDuff.Mode.SRC_IN);
                    itemHolder.progressBar.setProgressDrawable(progressDrawable);
                } else {
                    itemHolder.statusText.setVisibility(View.VISIBLE);
                    itemHolder.statusText.setTextColor(context.getResources().getColor(R.color.red, null));
                    itemHolder.statusText.setText(context.getResources().getString(R.string.overdue_status));
                    statusText = itemHolder.statusText.getText().toString();
                    itemHolder.extraText.setVisibility(View.GONE);
                    itemHolder.progressBar.setVisibility(View.VISIBLE);
                    // Only the overdue case shows the status icon.
                    itemHolder.statusIcon.setVisibility(View.VISIBLE);
                    Drawable progressDrawable = itemHolder.progressBar.getProgressDrawable().mutate();
                    progressDrawable.setColorFilter(context.getColor(R.color.red), PorterDuff.Mode.SRC_IN);
                    itemHolder.progressBar.setProgressDrawable(progressDrawable);
                    itemHolder.progressBar.setProgressTintList(ColorStateList.valueOf(context.getColor(R.color.red)));
                }
            } else {
                // Any status other than cancelled or active is shown as completed, with the menu
                // icon kept visible.
                itemHolder.contentLayout.setVisibility(View.VISIBLE);
                itemHolder.statusText.setVisibility(View.INVISIBLE);
                itemHolder.cardView.setVisibility(View.VISIBLE);
                itemHolder.extraText.setVisibility(View.VISIBLE);
                itemHolder.extraText.setText(context.getResources().getString(R.string.completed));
                statusText = itemHolder.extraText.getText().toString();
                itemHolder.progressBar.setProgress(0);
                itemHolder.progressBar.setVisibility(View.INVISIBLE);
                itemHolder.priorityIcon.setVisibility(View.VISIBLE);
                itemHolder.statusIcon.setVisibility(View.GONE);
            }
        }
        String uuid = item.delegationId;
        View view = itemHolder.itemView;

        // The key of a keyed tag must be a resource id, which the string resource supplies; the
        // view's plain tag stays free.
        view.setTag(R.string.workflow_list_item_meta, uuid);
        // Rows in this list never offer selection, so the checkbox in the shared layout is hidden.
        itemHolder.selectCheckBox.setVisibility(View.GONE);

        // Row clicks use action 0 and menu-icon clicks action 1, both with the same delegation.
        view.setOnClickListener(new DelegationClickListener(this,item,0));
        // Spoken text for the row: delegator, assignee, both dates, status and the go string; the
        // menu icon below gets the same text ending in the details string instead.
        view.setContentDescription(context.getResources().getString(R.string.delegation_name)+" "+assignedFrom+" "+context.getResources().getString(R.string.delegation_assigned_to)+" "+assignedTo+" "+
                context.getResources().getString(R.string.delegation_delivered_at)+" "+app.util.AppUtils.formatWithZone(item.startDate,item.startDateRaw,dateOnlyFormat)+", "+
                context.getResources().getString(R.string.delegation_current_step_due)+" "+app.util.AppUtils.formatWithZone(item.endDate,item.startDateRaw,dateOnlyFormat)+" "+
                context.getResources().getString(R.string.delegation_status)+ statusText+context.getResources().getString(R.string.go));
        itemHolder.priorityIcon.setContentDescription(context.getResources().getString(R.string.delegation_name)+" "+assignedFrom+" "+context.getResources().getString(R.string.delegation_assigned_to)+" "+ assignedTo+" "+
                context.getResources().getString(R.string.delegation_delivered_at)+" "+app.util.AppUtils.formatWithZone(item.startDate,item.startDateRaw,dateOnlyFormat)+", "+
                context.getResources().getString(R.string.delegation_current_step_due)+" "+app.util.AppUtils.formatWithZone(item.endDate,item.startDateRaw,dateOnlyFormat)+" "+
                context.getResources().getString(R.string.delegation_status)+ statusText+context.getResources().getString(R.string.details));
        itemHolder.priorityIcon.setOnClickListener(new DelegationClickListener(this,item,1));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        // onBindViewHolder uses every view looked up here, so each id must exist in this layout.
        View view = layoutInflater.inflate(R.layout.adapter_workflow_list, parent, false);
        WorkItemViewHolder itemHolder = new WorkItemViewHolder(view);

        // Field names follow the holder, not the content: nameText holds the delegator and
        // dateText the assignee.
        itemHolder.avatarImage = view.findViewById(R.id.dueCircularImage);
        itemHolder.ownerAvatar = view.findViewById(R.id.ownerCircularImageDetail);
        itemHolder.nameText = view.findViewById(R.id.workflowNameText);
        itemHolder.dateText = view.findViewById(R.id.itemTimeText);
        itemHolder.processText = view.findViewById(R.id.workflowProcessText);
        itemHolder.taskText = view.findViewById(R.id.workflowTaskText);
        itemHolder.statusText = view.findViewById(R.id.statusTextView);
        itemHolder.statusIcon = view.findViewById(R.id.workflowStatusImage);
        itemHolder.progressBar = view.findViewById(R.id.progressBar);
        itemHolder.cardView = view.findViewById(R.id.extraTextCardView);
        itemHolder.priorityIcon = view.findViewById(R.id.menuImage);
        itemHolder.leftContainer=view.findViewById(R.id.leftContainer);
        itemHolder.rightContainer=view.findViewById(R.id.rightContainer);
        itemHolder.detailText=view.findViewById(R.id.fromText);
        itemHolder.dueText=view.findViewById(R.id.taskDueText);
        itemHolder.selectCheckBox=view.findViewById(R.id.selectCheckBox);
        itemHolder.contentLayout=view.findViewById(R.id.constraintLayout2);
        itemHolder.extraText=view.findViewById(R.id.extraText);

        return itemHolder;
    }

}
