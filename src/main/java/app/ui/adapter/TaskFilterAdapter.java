/*
 * Lists either task items or eForm items, chosen by itemType, and binds each into a
 * ListItemViewHolder. A filtered list that is non-null and non-empty takes the place of its full
 * array. The filter is an AppFilter assigned from outside and returned by getFilter. Taps go to
 * ActionClickListener with kind 8 for task rows and kind 9 for eForm rows.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import ap.bpm.R;

import api.workflow.ItemType;
import api.workflow.MailDeliverable;

import app.data2.IconLabel;
import app.eform.resources.ErrorReporter;

import app.filter.AppFilter;


import java.util.List;

public final class TaskFilterAdapter extends RecyclerView.Adapter implements Filterable {
    public Context context;
    public List<MailDeliverable> filteredEForms;
    public List<IconLabel> filteredTasks;
    public AppFilter filter;
    public MailDeliverable[] eFormItems;
    public ItemType itemType;
    public RecyclerView recyclerView;
    public IconLabel[] taskItems;

    @Override
    public final int getItemCount() {
        List<IconLabel> list = this.filteredTasks;
        if (list != null && list.size() > 0) {
            return this.filteredTasks.size();
        }
        List<MailDeliverable> list2 = this.filteredEForms;
        if (list2 == null || list2.size() <= 0) {
            if (this.itemType == ItemType.task) {
                IconLabel[] personTaskItemArr = this.taskItems;
                return personTaskItemArr != null ? personTaskItemArr.length : 0;
            }
            MailDeliverable[] taskForEFormItemArr = this.eFormItems;
            return taskForEFormItemArr != null ? taskForEFormItemArr.length : 0;
        }
        return this.filteredEForms.size();
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Kept in the public field; nothing in this class reads it.
        this.recyclerView = recyclerView;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        ListItemViewHolder listItemViewHolder = (ListItemViewHolder) holder;
        // Binding uses a filtered list only when it is non-null and non-empty, as the count does.
        // An index past its end is caught below, and the row keeps whatever it showed before.
        try {
            if (this.itemType == ItemType.task) {
                List<IconLabel> list = this.filteredTasks;
                IconLabel personTaskItem = (list != null && !list.isEmpty()) ? list.get(i) : this.taskItems[i];
                listItemViewHolder.titleView.setText(personTaskItem.icon.name);
                listItemViewHolder.subtitleView.setText(personTaskItem.icon.processDefinitionDisplayName);
                listItemViewHolder.itemView.setOnClickListener(new ActionClickListener(this, personTaskItem, 8));
                return;
            }
            List<MailDeliverable> list2 = this.filteredEForms;
            MailDeliverable taskForEFormItem = (list2 != null && !list2.isEmpty()) ? list2.get(i) : this.eFormItems[i];
            // eForm rows set the title color and hide the subtitle on each bind. Task rows touch
            // neither the color nor the subtitle's visibility.
            listItemViewHolder.titleView.setTextColor(this.context.getResources().getColor(2131099788, null));
            listItemViewHolder.titleView.setText(taskForEFormItem.applicationDisplayName);
            listItemViewHolder.subtitleView.setVisibility(View.GONE);
            listItemViewHolder.itemView.setOnClickListener(new ActionClickListener(this, taskForEFormItem, 9));
        } catch (IndexOutOfBoundsException unused) {
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int i) {
        // Both item kinds use one layout, and the two views are looked up once per holder here.
        View inflate = ErrorReporter.inflate(recyclerView, 2131558597, recyclerView, false);
        ListItemViewHolder listItemViewHolder = new ListItemViewHolder(inflate);
        listItemViewHolder.titleView = (AppCompatTextView) inflate.findViewById(R.id.txtFilterApplication);
        listItemViewHolder.subtitleView = (AppCompatTextView) inflate.findViewById(R.id.txt_filter_description);
        return listItemViewHolder;
    }

    @Override
    public final Filter getFilter() {
        // Returns whatever AppFilter was assigned; this class never creates one.
        return this.filter;
    }
}
