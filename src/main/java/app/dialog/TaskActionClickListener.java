/*
 * Handles clicks in TaskActionFragment, with the constructor's action code choosing the behaviour.
 * Codes 0 and 1 swap the task info panel for a confirmation question and record the pending choice
 * in selectedIndex. The default branch then carries out that choice. Codes 2 and 3 open other
 * activities, 4 subscribes the user to the process instance, and 5 saves a planned task. Code 6
 * restores the panel and closes the dialog. Each request gets a random UUID, which the matching
 * TaskActionObserver compares against incoming results.
 */
package app.dialog;

import android.content.Intent;
import android.text.Html;
import android.view.View;

import ap.bpm.R;
import ap.bpm.ui.activity.EFormWebViewActivity;
import ap.bpm.ui.activity.ProcessViewerActivity;
import ap.bpm.ui.activity.UserListActivity;
import api.workflow.ItemType;
import api.workflow.Subscription;
import api.workflow.TaskItem;
import api.workflow.WorkItem2;
import app.auth.AppSettings;
import app.eform.resources.DataCacheTask;
import app.eform.resources.ServiceCallTask;
import app.viewmodel.EntryCallback2;
import app.viewmodel.FormStatusCallback;
import app.viewmodel.MainViewModel;

import java.util.Calendar;
import java.util.UUID;

import org.json.JSONObject;

public final class TaskActionClickListener implements View.OnClickListener {

  /**
   * Values 0 to 6 have their own branch, and any other value runs the confirmation in the default
   * branch.
   */
  public final int action;
  public final TaskActionFragment fragment;

  public TaskActionClickListener(TaskActionFragment fragment, int action) {
    this.action = action;
    this.fragment = fragment;
  }

  @Override public final void onClick(View view) {
    int action = this.action;
    TaskActionFragment fragment = this.fragment;

    switch (action) {
      case 0:
        // When showActions is set, the question includes the task count. For example, 3 tasks
        // gives the view_process text followed by "3 tasks?". Html.fromHtml renders any markup in
        // the string resource.
        if (fragment.showActions) {
          fragment.taskInfoLayout.setVisibility(View.GONE);
          fragment.statusLayout.setVisibility(View.VISIBLE);
          fragment.viewProcessText.setText(Html.fromHtml(fragment.getString(R.string.view_process) + " " + fragment.taskList.size() + " tasks?",
              Html.FROM_HTML_MODE_LEGACY
          ));
        } else {
          fragment.taskInfoLayout.setVisibility(View.GONE);
          fragment.statusLayout.setVisibility(View.VISIBLE);
          fragment.viewProcessText.setText(Html.fromHtml(fragment.getString(R.string.view_process_qn),
              Html.FROM_HTML_MODE_LEGACY
          ));
        }
        // The default branch reads this index to decide what the confirm button does, and the
        // question then takes focus.
        fragment.selectedIndex = 1;
        fragment.viewProcessText.requestFocus();
        break;
      case 1:
        if (fragment.showActions) {
          fragment.taskInfoLayout.setVisibility(View.GONE);
          fragment.statusLayout.setVisibility(View.VISIBLE);
          fragment.viewProcessText.setText(Html.fromHtml(fragment.getString(R.string.view_entry) + " " + fragment.taskList.size() + " tasks?",
              Html.FROM_HTML_MODE_LEGACY
          ));
        } else {
          fragment.taskInfoLayout.setVisibility(View.GONE);
          fragment.statusLayout.setVisibility(View.VISIBLE);
          fragment.viewProcessText.setText(Html.fromHtml(fragment.getString(R.string.view_entry_qn),
              Html.FROM_HTML_MODE_LEGACY
          ));
        }
        // Index 2 makes the default branch open the user list instead of requesting items.
        fragment.selectedIndex = 2;
        fragment.viewProcessText.requestFocus();
        break;
      case 2:
        Intent processIntent = new Intent(fragment.getActivity().getApplicationContext(),
            ProcessViewerActivity.class
        );
        processIntent.putExtra("ProcInstID", fragment.procInstId);
        processIntent.putExtra("ProcInstName", fragment.procInstName);
        processIntent.putExtra("procDefId", fragment.procDefId);
        // The process viewer is started with request code 1, and the dialog is closed.
        fragment.startActivityForResult(processIntent, 1);
        fragment.closeAndDismiss();
        break;
      case 3:
        Intent formIntent = new Intent(fragment.getActivity().getApplicationContext(),
            EFormWebViewActivity.class
        );
        formIntent.putExtra("pid", fragment.procInstId);
        formIntent.putExtra("procInstName", fragment.procInstName);
        fragment.startActivity(formIntent);
        fragment.closeAndDismiss();
        break;
      case 4:
        // This UUID is passed to both EntryCallback2 and the TaskActionObserver, so the observer
        // reacts only to the result of this subscription.
        String callback = UUID.randomUUID().toString();
        String processName = fragment.taskTitle;
        String initiatedBy = fragment.taskStatus;
        MainViewModel taskViewModel = fragment.taskViewModel;
        AppSettings settings = AppSettings.instance;
        // subscribe the current user to this process instance
        Subscription[] subscriptions = {new Subscription()};
        Subscription subscription = subscriptions[0];
        subscription.title = fragment.procInstName;
        subscription.status = "true";
        subscription.objectId = fragment.procInstId;
        subscription.objectType = "ProcessInstance";
        subscription.subscriber = settings.authSettings.getQualifiedUsername();
        subscriptions[0].subscriptionType = "User";
        // objectInfo carries processname and initiatedby as JSON. A failed put is ignored, leaving
        // whatever fields were already added.
        JSONObject details = new JSONObject();
        try {
          details.put("processname", processName);
          details.put("initiatedby", initiatedBy);
        } catch (Exception ignored) {
        }
        subscriptions[0].objectInfo = details.toString();
        new ServiceCallTask(1, "", subscriptions, null,
            new EntryCallback2(taskViewModel, callback, 0)).execute();

        var subscriptionState = taskViewModel.extraStateTwo;
        // Each observer is attached only when hasObservers() is false.
        if (!subscriptionState.hasObservers()) {
          // Action 4 selects the observer's default branch, which reports watchlist failures.
          TaskActionObserver observer =
              new TaskActionObserver(fragment, callback, 4);
          subscriptionState.observe(fragment, observer);
        }

        var listState = taskViewModel.extraState;
        if (!listState.hasObservers()) {
          listState.observe(fragment, new ToggleObserver(fragment, 1));
        }
        break;
      case 5:
        // The loading dialog is shown before the planned-task request starts.
        fragment.dialogHelper.show("");

        var callback2 = UUID.randomUUID().toString();
        var reportViewModel = fragment.taskRepository;

        if (!reportViewModel.reportsD.hasObservers()) {
          // Action 3 selects the observer branch that reports failures to add a planned task.
          TaskActionObserver observer =
              new TaskActionObserver(fragment, callback2, 3);
          reportViewModel.reportsD.observe(fragment, observer);
        }

        var reportState = reportViewModel.reportsC;
        if (!reportState.hasObservers()) {
          reportState.observe(fragment, new ToggleObserver(fragment, 0));
        }

        // The planned task is built from the pending request's WorkItem2. It uses userId as owner,
        // procInstName as title and workItemId as URL, and is scheduled for the current time with
        // no reminder offset.
        TaskItem saveTask = new TaskItem();
        saveTask.taskType = ItemType.task;
        saveTask.status = "Planned";

        WorkItem2 processItem = fragment.pendingRequest.icon;
        saveTask.taskOwner = processItem.userId;
        saveTask.taskTitle = processItem.procInstName;

        saveTask.taskUrl = processItem.workItemId;
        saveTask.taskScheduledDateTime = Calendar.getInstance();
        saveTask.markAsHighPriority = null;
        saveTask.notify = null;
        saveTask.remindBeforeMinutes = 0;
        new DataCacheTask(1,
            null,
            null,
            saveTask,
            null,
            new FormStatusCallback(reportViewModel, callback2, 1)
        ).execute();
        break;
      case 6:
        // Cancelling restores the info panel and clears the pending choice before closing.
        fragment.taskInfoLayout.setVisibility(View.VISIBLE);
        fragment.statusLayout.setVisibility(View.GONE);
        fragment.selectedIndex = 0;
        fragment.closeAndDismiss();
        break;
      default:
        // Confirmation for index 1 shows the info panel and the loading dialog. With a non-empty
        // taskList, the list is sent with an empty process id; otherwise procInstId is sent with
        // no list.
        if (fragment.selectedIndex == 1) {
          fragment.taskInfoLayout.setVisibility(View.VISIBLE);
          fragment.statusLayout.setVisibility(View.GONE);

          String uniqueId = UUID.randomUUID().toString();
          fragment.dialogHelper.show("");

          if (fragment.taskList != null && fragment.taskList.size() > 0) {
            fragment.taskViewModel.requestItems("", uniqueId, fragment.taskList);
          } else {
            fragment.taskViewModel.requestItems(fragment.procInstId, uniqueId, null);
          }

          if (!fragment.taskViewModel.formState.hasObservers()) {
            fragment.taskViewModel.formState.observe(fragment,
                new TaskActionObserver(fragment, uniqueId, 1)
            );
          }

          if (!fragment.taskViewModel.dataState.hasObservers()) {
            fragment.taskViewModel.dataState.observe(fragment,
                new TaskActionObserver(fragment, uniqueId, 2)
            );
          }
        } else if (fragment.selectedIndex == 2) {
          // Confirmation for index 2 opens UserListActivity with request code 2005.
          fragment.startActivityForResult(new Intent(fragment.getContext(),
              UserListActivity.class
          ), 2005);
        } else {
          // With no recorded choice, the index is simply reset.
          fragment.selectedIndex = 0;
        }
        break;
    }
  }
}
