/*
 * RecyclerView adapter that shows task rows in one of two modes chosen by showingSearch: search
 * mode binds EFormTaskInfo entries from searchResults, normal mode binds IconLabel entries from
 * items. onCreateViewHolder inflates task_item_row and caches its child views in an AppViewHolder,
 * and onBindViewHolder fills text, dates, priority color, id tag, checkbox and an optional offline
 * action button. formatRelativeTime turns each date into a relative string. Selection state
 * (selectionMode, selectAll, selectedTags) is read during binding and changed by
 * toggleItemSelection, which relies on the workItemId tag that binding stores on each row.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.RecyclerView;

import ap.bpm.R;
import ap.bpm.ui.fragments.MyTasksFragment;

import app.auth.AppSettings;
import app.auth.AppSettings2;
import app.auth.FormatSettings;
import app.data2.IconLabel;
import app.offline.db.EFormTaskInfo;
import common.MultiRoleDelegate;
import app.task.TaskSortField;
import app.util.AppUtils;
import app.eform.resources.ErrorReporter;
import app.viewmodel.MainViewModel;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.concurrent.TimeUnit;

public final class TaskListAdapter extends RecyclerView.Adapter {
    /**
     * When true, binding checks every row's checkbox whatever selectedTags holds;
     * toggleItemSelection resets it as soon as one row is unchecked.
     */
    public boolean selectAll;
    public Context context;
    public TaskSortField dataHolder;
    /**
     * Keyed by procDefId with ArrayList<String> values; a row gets its offline action button only
     * if the list for its procDefId contains the row's text.
     */
    public Hashtable tasksByGroup;
    /**
     * Keyed by workItemId with EFormTaskInfo values; used to pick the action icon and to decide
     * whether the row is tagged for cache reset.
     */
    public Hashtable tasksById;
    public IconLabel[] items; // Tasks
    public boolean selectionMode;
    /**
     * workItemIds of the rows that are currently checked.
     */
    public HashSet<String> selectedTags;
    public MyTasksFragment fragment;
    public ArrayList<IconLabel> cachedItems;
    public ArrayList<EFormTaskInfo> searchResults;
    public boolean showingSearch;

    /**
     * In search mode the count is the searchResults size, or 0 when it is null. Otherwise
     * cachedItems size wins whenever it is non-null, then items length, then 0.
     */
    @Override
    public int getItemCount() {
        if(showingSearch){
            if(searchResults == null){
                return 0;
            }
            return searchResults.size();
        }else{
            if(cachedItems != null){
                return cachedItems.size();

            }

            if(items != null){
                return items.length;
            }
        }

        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        AppViewHolder vh = (AppViewHolder) viewHolder;
        FormatSettings formatSettings = FormatSettings.getInstance();

        if(showingSearch){
            // Search mode reads from searchResults even though items may also be set; position
            // must be within the list sized by getItemCount.
            EFormTaskInfo searchTask = searchResults.get(position);
            vh.initialsText.setText(searchTask.workItemDisplayName);
            vh.downloadStatusIcon.setText(searchTask.description);

            // A missing due date shows "-" instead of going through formatRelativeTime.
            if(searchTask.dueDate==null){
                vh.downloadButton.setText("-");
            }else{
                Calendar date = Calendar.getInstance();
                date.setTimeInMillis(searchTask.dueDate);
                String formattedDate =formatRelativeTime(date, false);
                vh.downloadButton.setText(formattedDate);
            }


            //format the DateCreated to date time
            java.util.Calendar CreateCalendar = java.util.Calendar
                    .getInstance();
            CreateCalendar.setTimeInMillis(searchTask.createdDate);

            String formattedDateCreated =formatRelativeTime(CreateCalendar, true);
            vh.openDetailsButton.setText(formattedDateCreated);
            // Only the three exact strings change the background; any other priority leaves
            // whatever background the recycled view already had.
            if(searchTask.priority.equals("High")){
                vh.titleText.setBackgroundResource(R.color.rounded_textview_red);
            }else if(searchTask.priority.equals("Normal")){
                vh.titleText.setBackgroundResource(R.color.rounded_textview_green);
            }else if(searchTask.priority.equals("Low")){
                vh.titleText.setBackgroundResource(R.color.rounded_textview_gray);
            }

            //add the task id to the view
            vh.itemView.setTag(R.string.entity_id, searchTask.workItemId);
            //hide the root layout
            vh.rootLayout.setVisibility(View.GONE);

            //add Click listener to the item row
            if(formatSettings.defaultText !=null && !formatSettings.defaultText.isEmpty()){
                vh.itemView.setOnClickListener(new ActionClickListener(this, searchTask, 5));
            }else{
                vh.itemView.setOnClickListener(new ClickActionListener(this, 0));
            }
        }else{
            IconLabel item = items[position];
            // Normal mode: every field comes from item.icon, and the dates pass straight to
            // formatRelativeTime, which formats both due and created dates.
            vh.rootLayout.setVisibility(View.VISIBLE);
            vh.initialsText.setText(item.icon.name);
            vh.downloadStatusIcon.setText(item.icon.processDefinitionDisplayName);

            String formattedDueDate = formatRelativeTime(item.icon.dueDate, false);
            vh.downloadButton.setText(formattedDueDate);

            String formattedDateCreated = formatRelativeTime(item.icon.createdDate, true);
            vh.openDetailsButton.setText(formattedDateCreated);
            // set the priority color
            if(item.icon.priority.equals("High")){
                vh.titleText.setBackgroundResource(R.color.rounded_textview_red);
            }else if(item.icon.priority.equals("Normal")){
                vh.titleText.setBackgroundResource(R.color.rounded_textview_green);
            }else if(item.icon.priority.equals("Low")){
                vh.titleText.setBackgroundResource(R.color.rounded_textview_gray);
            }
            //add the task id to the view
            vh.itemView.setTag(R.string.entity_id, item.icon.workItemId);
            // Outside selection mode the checkbox is hidden. Inside it, selectAll forces checked;
            // otherwise the box reflects whether this row's workItemId is in selectedTags.
            if (selectionMode)
            {
                vh.checkBox.setVisibility(View.VISIBLE);

                if (selectAll == false)
                {
                    String tag = item.icon.workItemId;
                    if (!selectedTags.contains(tag))
                    {
                        vh.checkBox.setChecked(false);
                    }
                    else
                    {
                        vh.checkBox.setChecked(true);
                    }
                }
                else
                {
                    vh.checkBox.setChecked(true);
                }
            }
            else
            {
                vh.checkBox.setVisibility(View.GONE);
            }

            vh.checkBox.setOnClickListener(new ActionClickListener(this, vh, 6));

            //add Click listener to the item row
            if(item.text.startsWith("eForm")){
                vh.itemView.setOnClickListener(new ItemClickListener(this, item, vh, 0));
            }else{
                vh.itemView.setOnClickListener(new ClickActionListener(this, 1));
            }

            vh.itemView.setOnLongClickListener(new ItemLongClickListener(this, vh, 0));

            ActionClickListener3 tasksClickListener = new ActionClickListener3(this, item, 0);

            vh.rootLayout.setOnClickListener(tasksClickListener);

            //display action button and add click listener to the button
            //check if offline mode is enabled
            if(AppSettings.instance.offlineEnabled && AppSettings2.current.enableOfflineMobileEForms){
                if(tasksByGroup.size() > 0){
                    String status = item.icon.status;
                    if(status != null && !status.toLowerCase().equals("new")){
                        //check if the current group lists this item
                        ArrayList<String> tasksResult = (ArrayList<String>) tasksByGroup.get(item.icon.procDefId);
                        if (tasksResult!=null && tasksResult.size() > 0 && tasksResult.contains(item.text)) {
                            vh.actionLayout.setVisibility(View.VISIBLE);

                            // Icon choice: check mark when a stored entry exists and its defId
                            // matches procDefId, sync icon when the entry's defId differs, offline
                            // icon when no entry exists for this workItemId.
                            if(tasksById.size() > 0 && tasksById.containsKey(item.icon.workItemId)){
                                EFormTaskInfo info = (EFormTaskInfo) tasksById.get(item.icon.workItemId);
                                if(info.defId.equals(item.icon.procDefId))
                                {
                                    vh.themeIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_check_mark, null));
                                }
                                else
                                {
                                    vh.themeIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_icons8_synchronize_2, null));
                                }
                                // Rows whose stored entry has a non-empty responseId are tagged so
                                // later code can tell that a cache reset is allowed.
                                if(info.responseId != null && !info.responseId.isEmpty()){
                                    vh.itemView.setTag(R.string.TagAllowCacheReset, true);
                                }
                            }else{
                                vh.themeIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_offline_action, null));
                            }

                            if(formatSettings.defaultText !=null && !formatSettings.defaultText.isEmpty()){
                                vh.actionLayout.setOnClickListener(new ActionClickListener3(this, item, 1));
                                // Returning here skips the hide step below, so the action button
                                // set up above stays visible.
                                return;
                            }
                            vh.actionLayout.setOnClickListener(new ClickActionListener(this, 2));
                            return;
                        }
                    }
                }
            }
            //hide the action row and the button click listener is null
            vh.actionLayout.setVisibility(View.GONE);
            vh.actionLayout.setOnClickListener(null);
        }
    }

    /**
     * Does nothing outside selection mode. The row is selected when its checkbox is hidden or its
     * tag is not yet in selectedTags; otherwise it is deselected. Deselecting also clears
     * selectAll so the next bind stops force-checking every row. The title then shows the count: 2
     * gives "2 items selected", while 1 or 0 use the singular "item".
     */
    public void toggleItemSelection(AppViewHolder holderItem)
    {
        if (selectionMode)
        {
            // This is the workItemId tag that onBindViewHolder sets on the row.
            String currentTag = (String) holderItem.itemView.getTag(R.string.entity_id);
            AppCompatCheckBox checkBox = (AppCompatCheckBox) holderItem.checkBox;

            if (checkBox.getVisibility() == View.GONE || !selectedTags.contains(currentTag))
            {
                checkBox.setVisibility(View.VISIBLE);
                selectedTags.add(currentTag);
                checkBox.setChecked(true);
            }
            else
            {
                checkBox.setChecked(false);
                selectedTags.remove(currentTag);
                if (selectAll)
                {
                    selectAll = false;
                }
            }

            if (selectedTags.size() > 1)
            {
                MyTasksFragment.activeTask.setTitle(selectedTags.size() + " items selected");
            }
            else
            {
                MyTasksFragment.activeTask.setTitle(selectedTags.size() + " item selected");
            }

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // The row is inflated with the parent for layout params but not attached, which
        // RecyclerView requires.
        View v = ErrorReporter.inflate(parent, R.layout.task_item_row, parent, false);
        AppViewHolder vh = new AppViewHolder(v);

        vh.checkBox = (AppCompatCheckBox)v.findViewById(R.id.completed_check_box);
        CardView cardView = (CardView) v.findViewById(R.id.CompletedCardView);
        vh.initialsText = (AppCompatTextView) v.findViewById(R.id.InitialsText);
        vh.downloadStatusIcon = (AppCompatTextView) v.findViewById(R.id.download_status_icon_text_view);
        AppCompatImageView completedIcon = (AppCompatImageView) v.findViewById(R.id.completed_icon);
        vh.downloadButton=(AppCompatTextView)v.findViewById(R.id.download_status_button_text_view);
        vh.openDetailsButton=(AppCompatTextView)v.findViewById(R.id.main_button_text_view);
        vh.titleText = (AppCompatTextView)v.findViewById(R.id.title_text_view);
        vh.themeIcon = (AppCompatImageView)v.findViewById(R.id.image_view1);
        vh.rootLayout = (ConstraintLayout)v.findViewById(R.id.rootLayoutHolder);
        vh.actionLayout = (ConstraintLayout)v.findViewById(R.id.action_layout);
        //get (or create) the view model for the context
        MainViewModel model = (MainViewModel) new MultiRoleDelegate((ViewModelStoreOwner) context).getViewModel(MainViewModel.class);

        return vh;
    }

    /**
     * Format the date to the date field relative time
     * @param dateTime the date time to convert
     * @param isCreatedDate whether the date is a creation date
     * @return Return the relative time (now - date)
     */
    public String formatRelativeTime(Calendar dateTime, boolean isCreatedDate){
        //if the date time is the default date
        if(dateTime.getTimeInMillis() == 62135596800000L){
            return context.getString(R.string.not_set);
        }

        //get the current date time
        Calendar currentDateTime = Calendar.getInstance();

        Object objectTime;
        //calculate the time different in day first
        long differentTime = currentDateTime.getTimeInMillis() - dateTime.getTimeInMillis();
        // TimeUnit.convert truncates toward zero, so 25 hours gives 1 day, 23 hours gives 0 days,
        // and -90 minutes gives -1 hour.
        long differentTimeInDay = TimeUnit.DAYS.convert(differentTime, TimeUnit.MILLISECONDS);
        // A zero day count means the date is within 24 hours on either side, so the result is
        // given in hours, or in minutes when under one hour.
        if(differentTimeInDay==0){
            //if same date, check the different hour
            long differentTimeInHours= TimeUnit.HOURS.convert(differentTime, TimeUnit.MILLISECONDS);
            if(differentTimeInHours==0){
                //check the different minute
                long differentTimeInMinute= TimeUnit.MINUTES.convert(differentTime, TimeUnit.MILLISECONDS);
                objectTime = new AbstractMap.SimpleEntry<TimeUnit,Long>(TimeUnit.MINUTES,differentTimeInMinute);
            }else{
                objectTime = new AbstractMap.SimpleEntry<TimeUnit,Long>(TimeUnit.HOURS,differentTimeInHours);
            }
        }
        else{
            //if more than 30 days or less than -30 day, show the date else show the diff in days between date or date created and current date
            if(differentTimeInDay>30||differentTimeInDay<-30){
                objectTime = AppUtils.formatDate(dateTime);
            }else{
                objectTime = new AbstractMap.SimpleEntry<TimeUnit,Long>(TimeUnit.DAYS,differentTimeInDay);
            }
        }

        //check if the object type string , return the string
        if(objectTime instanceof  String){
            return (String)objectTime;
        }else{

            //the result is in days, hours or minutes
            AbstractMap.SimpleEntry<TimeUnit,Long> mapResult = (AbstractMap.SimpleEntry<TimeUnit, Long>)objectTime;
            long value = mapResult.getValue();
            if(mapResult.getKey().equals(TimeUnit.DAYS)){
                // For created dates a positive value reads "created N days_ago", and zero or
                // negative reads "created_in |N| days_ago". For example, 3 days in the past gives
                // value 3 and the first form.
                if(isCreatedDate==true){
                    if(value>0){
                        return context.getResources().getString(R.string.created)+ " "+value+" "+context.getResources().getString(R.string.days_ago);
                    }else{
                        return context.getResources().getString(R.string.created_in) + " "+ Math.abs(value)+ " "+context.getResources().getString(R.string.days_ago);

                    }
                }else{
                    // Due dates keep the sign, so a task due in two days (differentTime negative)
                    // shows "-2 day".
                    return value+" "+ context.getResources().getString(R.string.day);
                }

            }else if(mapResult.getKey().equals(TimeUnit.HOURS)){
                if(isCreatedDate==true){
                    if(value>0){
                        return context.getResources().getString(R.string.created)+ " "+value+" "+context.getResources().getString(R.string.hours_ago);
                    }else{
                        return context.getResources().getString(R.string.created_in) + " "+ Math.abs(value)+ " "+context.getResources().getString(R.string.hours_ago);
                    }
                }else{
                    return value+" "+ context.getResources().getString(R.string.hour);
                }

            }else if(mapResult.getKey().equals(TimeUnit.MINUTES)){
                if(isCreatedDate==true){
                    // A creation only seconds old has value 0 and therefore takes the created_in
                    // form.
                    if(value>0){
                        return context.getResources().getString(R.string.created)+" "+ value+ " "+context.getResources().getString(R.string.minutes_ago);
                    }else{
                        return context.getResources().getString(R.string.created_in)+" "+ Math.abs(value)+ " "+context.getResources().getString(R.string.minutes_ago);
                    }
                }else{
                    return value+" "+ context.getResources().getString(R.string.minute);
                }
            }else{
                //default is return "-"
                return "-";
            }
        }
    }
}
