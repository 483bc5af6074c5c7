package app.delegate;

import android.view.View;

import androidx.fragment.app.DialogFragment;

import app.auth.AppSettings;
import app.dialog.BaseDialogFragment;
import app.dialog.TaskFilterFragment;
import app.eform.resources.FilterField;
import app.task.TaskSortField;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * The task filter's apply button: the statuses (overdue, new, unread, completed), priority, due
 * day and text switched on, and the sort chosen, become the user's task filter and sort (kept in
 * the settings), and the task list loads again with them. Nothing switched on leaves no filter.
 */
public final class DelegateClickListener implements View.OnClickListener {
    public final int kind;
    public final DialogFragment dialog;

    public DelegateClickListener(int kind, DialogFragment dialog) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        TaskFilterFragment filter = (TaskFilterFragment) dialog;
        HashMap<FilterField, Object> filters = new HashMap<>();
        ArrayList<String> statuses = new ArrayList<>();
        if (filter.overdueSwitch.isChecked()) statuses.add("Overdue");
        if (filter.newSwitch.isChecked()) statuses.add("New");
        // Unread: handed to the user (Assigned), the one status the work list knows that no
        // other switch takes.
        if (filter.unreadSwitch.isChecked()) statuses.add("Assigned");
        if (filter.completedSwitch.isChecked()) statuses.add("Completed");
        if (!statuses.isEmpty()) filters.put(FilterField.Status, statuses.toArray(new String[0]));
        if (filter.prioritySwitch.isChecked()) filters.put(FilterField.Priority, new String[]{"High"});
        if (filter.dueDateSwitch.isChecked()) filters.put(FilterField.DueDate, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        String text = String.valueOf(filter.rawTextField.getText()).trim();
        if (!text.isEmpty()) filters.put(FilterField.RawText, text);
        AppSettings settings = AppSettings.instance;
        settings.taskFilters = filters;
        settings.taskSorting = filter.sortOption1Switch.isChecked() ? TaskSortField.DueDate
                : filter.sortOption3Switch.isChecked() ? TaskSortField.TaskName
                : filter.sortOption2Switch.isChecked() ? TaskSortField.Priority
                : filter.sortOption4Switch.isChecked() ? TaskSortField.AppName
                : TaskSortField.Default;
        settings.prefs.edit().putString("userSelectedTaskFilter", AppSettings.serializeTaskFilters(filters))
                .putInt("userSelectedTaskSorting", settings.taskSorting.ordinal()).apply();
        dialog.dismiss();
        ((BaseDialogFragment) dialog.getParentFragment()).closeSheet();
    }
}
