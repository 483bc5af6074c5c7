package app.dialog;

import androidx.lifecycle.Observer;

import java.util.Map;

import app.task.ErrorLogger;

/**
 * The outcome of a reassignment sent from the task actions sheet (kind 0): only the entry for
 * this request counts; the observer then detaches, and the sheet closes on success or says the
 * reassignment failed.
 */
public final class ResultFlagObserver implements Observer<Object> {
    public final TaskActionFragment fragment;
    public final String requestId;
    public final int kind;

    public ResultFlagObserver(TaskActionFragment fragment, String requestId, int kind) {
        this.fragment = fragment;
        this.requestId = requestId;
        this.kind = kind;
    }

    @Override
    public void onChanged(Object value) {
        Map.Entry entry = (Map.Entry) value;
        if (!requestId.equals(entry.getKey())) {
            return;
        }
        fragment.taskViewModel.resultFlags.removeObserver(this);
        if (!Boolean.TRUE.equals(entry.getValue())) {
            ErrorLogger.logApplicationError("Failed to Reassign task");
            new HtmlMessageFragment("Failed to Reassign task").showSheet(fragment.getActivity());
        }
        fragment.closeAndDismiss();
    }
}
