/*
 * Observes LiveData for the task fragment, with the mode chosen at construction selecting one of
 * three actions. Mode 0 stores the offline EFormTaskInfo[] as (TRUE, tasks) under "offlineCache"
 * in pendingResults and calls applyResults. Mode 1 re-sorts the task list adapter's current items
 * by the saved sort setting and redraws the list. Every other mode makes the fragment request its
 * data again. The observed value is only read in mode 0.
 */
package app.dialog;

import ap.bpm.ui.fragments.MyTasksFragment;
import app.auth.AppSettings;
import app.offline.db.EFormTaskInfo;
import app.task.TaskSortField;
import app.ui.adapter.TaskListAdapter;
import app.data2.IconLabel;
import app.sorting.ItemComparator;

import java.util.AbstractMap;
import java.util.Arrays;

public final class OfflineCacheObserver implements androidx.lifecycle.Observer {

    public final int mode;
    public final MyTasksFragment fragment;

    public OfflineCacheObserver(MyTasksFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object value) {

        switch (this.mode) {
            case 0:
                EFormTaskInfo[] tasks = (EFormTaskInfo[]) value;

                AbstractMap.SimpleEntry pair = new AbstractMap.SimpleEntry(Boolean.TRUE, tasks);
                this.fragment.pendingResults.replace("offlineCache", pair);
                this.fragment.applyResults();
                break;
            case 1:
                // If the list has no adapter yet, mode 1 does nothing.
                final TaskListAdapter taskListAdapter = (TaskListAdapter)this.fragment.taskList.getAdapter();
                if (taskListAdapter != null) {
                    // The current sort setting is both stored on the adapter and kept locally for
                    // the comparator.
                    TaskSortField sortField = taskListAdapter.dataHolder = AppSettings.instance.taskSorting;
                    taskListAdapter.cachedItems = taskListAdapter.cachedItems;
                    IconLabel[] items = taskListAdapter.items;
                    // Arrays.sort reorders the adapter's own array in place, so
                    // notifyDataSetChanged shows the new order; a null or empty array skips
                    // sorting but the list is still refreshed.
                    if (items != null && items.length > 0) {
                        Arrays.sort(items, new ItemComparator(sortField));
                    }
                    taskListAdapter.notifyDataSetChanged();
                }
                break;
            default:
                this.fragment.requestData();
                break;



        }
    }
}
