/*
 * Filters entries by name in the two steps android.widget.Filter runs: performFiltering builds the
 * match list from the adapter's items off the UI thread, and publishResults stores it in the
 * adapter's filtered fields and refreshes the list. Both entries() and publishResults use task
 * items when they are present and e-forms otherwise, so the two steps work on the same source
 * list.
 */
package app.filter;

import android.widget.Filter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import api.workflow.MailDeliverable;
import app.data2.IconLabel;
import app.ui.adapter.AppListAdapter;
import app.ui.adapter.TaskFilterAdapter;

/**
 * Narrows a list to the entries whose name contains the typed text, ignoring case: kind 1 the
 * apps of an AppListAdapter, kind 2 the tasks and e-forms of a TaskFilterAdapter. Empty text
 * shows the whole list again.
 */
public final class AppFilter extends Filter {
    public final RecyclerView.Adapter adapter;
    public final int kind;

    public AppFilter(RecyclerView.Adapter adapter, int kind) {
        this.adapter = adapter;
        this.kind = kind;
    }

    @Override
    protected FilterResults performFiltering(CharSequence text) {
        // Both sides are lower-cased in Locale.ROOT, so case is ignored the same way on every
        // device locale. Null text counts as empty.
        String needle = text == null ? "" : text.toString().toLowerCase(Locale.ROOT);
        List<Object> matches = new ArrayList<>();
        for (Object entry : entries()) {
            if (name(entry).toLowerCase(Locale.ROOT).contains(needle)) {
                matches.add(entry);
            }
        }
        FilterResults results = new FilterResults();
        // Empty text gives null values, which the adapter fields take as no filter. The count
        // still holds every entry: five items give a count of 5.
        results.values = needle.isEmpty() ? null : matches;
        results.count = matches.size();
        return results;
    }

    @Override
    protected void publishResults(CharSequence text, FilterResults results) {
        List list = (List) results.values;
        if (kind == 1) {
            AppListAdapter apps = (AppListAdapter) adapter;
            apps.filterText = text;
            apps.filteredItems = list;
        } else {
            TaskFilterAdapter tasks = (TaskFilterAdapter) adapter;
            // Only the list that matches the current source gets the results. The other list is
            // nulled, so switching between tasks and e-forms leaves no stale matches.
            tasks.filteredTasks = tasks.taskItems != null ? list : null;
            tasks.filteredEForms = tasks.taskItems == null ? list : null;
        }
        adapter.notifyDataSetChanged();
    }

    private Object[] entries() {
        if (kind == 1) {
            MailDeliverable[] items = ((AppListAdapter) adapter).items;
            return items == null ? new Object[0] : items;
        }
        TaskFilterAdapter tasks = (TaskFilterAdapter) adapter;
        Object[] items = tasks.taskItems != null ? tasks.taskItems : tasks.eFormItems;
        return items == null ? new Object[0] : items;
    }

    private static String name(Object entry) {
        // A missing name becomes empty, so that entry matches only empty text.
        String name = entry instanceof IconLabel ? ((IconLabel) entry).text : ((MailDeliverable) entry).processDefinitionDisplayName;
        return name == null ? "" : name;
    }
}
