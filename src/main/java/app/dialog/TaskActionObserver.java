/*
 * Reacts to Map.Entry results whose String key is the request id of one action from
 * TaskActionClickListener. Entries with any other key are ignored. On a match, the observer first
 * removes every observer the fragment has on that LiveData, making the handling one-shot. Actions
 * 0 and 2 expect a Boolean value and close the dialog on success. Actions 1 and 3 and the default
 * branch expect a message, which they log and show in an HtmlMessageFragment sheet.
 */
package app.dialog;

import android.view.View;

import ap.bpm.R;
import ap.bpm.ui.fragments.MyTasksFragment;
import app.task.ErrorLogger;
import androidx.appcompat.view.ActionMode;

import java.util.Map;

public final class TaskActionObserver implements androidx.lifecycle.Observer {

  public final int action;
  public final TaskActionFragment fragment;
  public final String requestId;

  public TaskActionObserver(TaskActionFragment fragment, String requestId, int action) {
    this.action = action;
    this.fragment = fragment;
    this.requestId = requestId;
  }

  @Override
  public final void onChanged(Object obj) {
    int action = this.action;
    String requestId = this.requestId;
    TaskActionFragment fragment = this.fragment;
    // The value's type depends on the action, so a mismatched payload fails at the cast below.
    Map.Entry entry = (Map.Entry) obj;
    switch (action) {
      case 0:
        if (((String) entry.getKey()).equals(requestId)) {
          // removeObservers detaches all of this fragment's observers on resultFlags, not only
          // this one.
          fragment.taskViewModel.resultFlags.removeObservers(fragment);
          boolean value = (Boolean) entry.getValue();
          if (value) {
            // On success, signState is set to true, the dialog closes, and any active task action
            // mode in MyTasksFragment is finished.
            fragment.taskViewModel.signState.setValue(true);
            fragment.closeAndDismiss();
            ActionMode actionModeHandle = MyTasksFragment.activeTask;
            if (actionModeHandle != null) {
              actionModeHandle.finish();
            }
          } else {
            // 8 is the value of View.GONE, so the confirmation panel gives way to the task info
            // again.
            fragment.statusLayout.setVisibility(8);
            fragment.taskInfoLayout.setVisibility(View.VISIBLE);
            ErrorLogger.logApplicationError("Unable to perform reassign of task");
          }
          // Only this branch hides the loading dialog, and it does so on both outcomes.
          fragment.dialogHelper.hide();
          break;
        }
        break;
      case 1:
        if (((String) entry.getKey()).equals(requestId)) {
          fragment.taskViewModel.formState.removeObservers(fragment);
          String value = (String) entry.getValue();
          // An empty message is replaced by the generic failure text. The message is then logged
          // and shown after the dialog closes.
          if (value.isEmpty()) {
            value = fragment.getString(R.string.generic_failure);
          }
          ErrorLogger.logApplicationError(value);
          fragment.closeAndDismiss();
          new HtmlMessageFragment(value).showSheet(fragment.getActivity());
          fragment.statusLayout.setVisibility(8);
          fragment.taskInfoLayout.setVisibility(View.VISIBLE);
          break;
        }
        break;

      case 2:
        if (((String) entry.getKey()).equals(requestId)) {
          fragment.taskViewModel.dataState.removeObservers(fragment);
          boolean value = (Boolean) entry.getValue();
          if (value) {
            // A successful result is handled the same way as action 0.
            fragment.taskViewModel.signState.setValue(true);
            fragment.closeAndDismiss();
            ActionMode actionModeHandle = MyTasksFragment.activeTask;
            if (actionModeHandle != null) {
              actionModeHandle.finish();
            }
          } else {
            fragment.statusLayout.setVisibility(8);
            fragment.taskInfoLayout.setVisibility(View.VISIBLE);
            // On failure, the info panel is restored and the error is logged, but the dialog stays
            // open.
            ErrorLogger.logApplicationError("Unable to cancel process");
          }
          break;
        }
        break;
      case 3:
        if (((String) entry.getKey()).equals(requestId)) {
          fragment.taskRepository.reportsD.removeObservers(fragment);
          String value = (String) entry.getValue();
          // An empty message from the planned-task request falls back to the unknown_issue string.
          if (value.isEmpty()) {
            value = fragment.getResources().getString(R.string.unknown_issue);
          }
          fragment.closeAndDismiss();
          ErrorLogger.logApplicationError("Failed to add Task to Planed Tasks: " + value);
          new HtmlMessageFragment(value).showSheet(fragment.getActivity());
        }
        break;
      default:
        // This branch serves action 4, the subscription request. An empty result falls back to a
        // fixed watchlist failure text.
        if (((String) entry.getKey()).equals(requestId)) {
          fragment.taskViewModel.extraStateTwo.removeObservers(fragment);
          String result = (String) entry.getValue();
          if (result.isEmpty()) {
            result = "Failed to add Task to Watchlist";
          }
          fragment.closeAndDismiss();
          ErrorLogger.logApplicationError("Failed to add Task to Watchlist: " + result);
          new HtmlMessageFragment(result).showSheet(fragment.getActivity());
          break;
        }
        break;
    }
  }
}
