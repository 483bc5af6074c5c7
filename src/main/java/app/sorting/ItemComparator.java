package app.sorting;

import java.util.Calendar;
import java.util.Comparator;

import api.workflow.ProcessInstance;
import api.workflow.WorkItem2;
import app.data2.IconLabel;
import app.task.SortOrder;
import app.task.TaskSortField;

/**
 * Orders task rows by the chosen sort field, or process instances by start date in the chosen
 * order. Tasks: Default by assignment, oldest first; DueDate soonest first; TaskName and AppName
 * by name ignoring case; Priority high first. Missing dates go last.
 */
public final class ItemComparator implements Comparator<Object> {
    public final TaskSortField field;
    public final SortOrder order;

    public ItemComparator(TaskSortField field) {
        this.field = field;
        this.order = null;
    }

    public ItemComparator(SortOrder order) {
        this.field = null;
        this.order = order;
    }

    @Override
    public int compare(Object first, Object second) {
        if (order != null) {
            int byStart = byDate(((ProcessInstance) first).startedDate, ((ProcessInstance) second).startedDate);
            return order == SortOrder.Ascending ? byStart : -byStart;
        }
        WorkItem2 a = ((IconLabel) first).icon;
        WorkItem2 b = ((IconLabel) second).icon;
        switch (field) {
            case DueDate:
                return byDate(a.dueDate, b.dueDate);
            case TaskName:
                return String.valueOf(a.displayName).compareToIgnoreCase(String.valueOf(b.displayName));
            case Priority:
                return Integer.compare(rank(a.priority), rank(b.priority));
            case AppName:
                return String.valueOf(a.applicationDisplayName).compareToIgnoreCase(String.valueOf(b.applicationDisplayName));
            default:
                return byDate(a.assignedDate, b.assignedDate);
        }
    }

    private static int byDate(Calendar a, Calendar b) {
        return Long.compare(a == null ? Long.MAX_VALUE : a.getTimeInMillis(), b == null ? Long.MAX_VALUE : b.getTimeInMillis());
    }

    private static int rank(String priority) {
        if ("High".equalsIgnoreCase(priority)) {
            return 0;
        }
        if ("Low".equalsIgnoreCase(priority)) {
            return 2;
        }
        return 1;
    }
}
