/*
 * Builds the current user's task list from up to three asynchronous results gathered in
 * pendingResults. requestData marks each awaited key with null, registers observers and starts the
 * requests: only the task list when offline support is unavailable, and the task list, offline
 * apps and cached offline forms when it is available. applyResults does nothing until no key maps
 * to null; it then consumes the entries, queues cached forms that no longer match a task, updates
 * the filter icon, shows either an empty state or a freshly built TaskListAdapter, and records the
 * task count in FormatSettings. onActivityResult and closeSheet call requestData again to restart
 * the cycle.
 */
package ap.bpm.ui.fragments;

import ap.bpm.R;
import androidx.lifecycle.ViewModelStoreOwner;
import app.task.TaskSortField;
import app.task.ErrorLogger;

import app.ui.loading.ActionMenuHelper;

import app.auth.AppSettings;
import app.auth.AppSettings2;
import app.auth.FormatSettings;

import app.offline.db.EFormTaskInfo;

import app.ui.callbacks.ActivityHolder;

import app.ui.adapter.TaskListAdapter;

import app.dialog.BaseDialogFragment;
import app.dialog.HtmlMessageFragment;
import app.dialog.MyTasksResultObserver;
import app.dialog.OfflineCacheObserver;

import app.data2.IconLabel;

import app.support.util.AppUtils;

import app.viewmodel.OfflineFormViewModel;
import app.viewmodel.FormsCallback;
import app.viewmodel.MainViewModel;

import app.eform.resources.FavouritesTask;
import app.eform.resources.OfflineQueueTask;

import app.webview.ActionClickListener;

import auth2.ApiSession;

import api.workflow.MailDeliverable;

import app.sorting.ItemComparator;

import androidx.appcompat.view.ActionMode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import common.MultiRoleDelegate;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Fragment that displays the list of tasks for the current user.
 * Supports filtering, refreshing, offline forms and result handling.
 */
public class MyTasksFragment extends BaseDialogFragment
{
  public RelativeLayout emptyLayout;
  public RecyclerView taskList;
  public AppCompatImageView statusIcon;
  public SwipeRefreshLayout refreshLayout;
  public AppCompatTextView emptyText;

  /**
   * Points at FormatSettings overrides; when non-empty, they take precedence over
   * AppSettings.taskFilters for the request.
   */
  public Map<String, String> filters;

  /**
   * Static, so it is shared by every instance. It is finished and cleared when a new adapter is
   * built or the view is destroyed.
   */
  public static ActionMode activeTask;

  public MainViewModel taskViewModel;

  public ActionMenuHelper loader = null;

  /**
   * Keys are "myTasks", "myApps" and "offlineCache". A null value means the result is still
   * awaited; the entry's Boolean key tells whether its value carries the data array.
   */
  public final HashMap<String, Map.Entry<Boolean, ?>> pendingResults = new HashMap<>();

  @Override
  public final void onStart()
  {
    super.onStart();
  }

  @Override
  public final void onStop()
  {
    super.onStop();
  }

  /**
   * Initializes UI, view model, filters, and data load triggers.
   */
  @Override
  public final void onViewCreated(View v, Bundle savedInstanceState)
  {
    AppUtils.configureToolbar((AppCompatActivity)this.requireActivity(), this);

    FragmentActivity activity = this.requireActivity();
    this.loader = new ActionMenuHelper(activity);

    this.taskViewModel = (MainViewModel)
        new MultiRoleDelegate((ViewModelStoreOwner) this).getViewModel(MainViewModel.class);

    this.statusIcon = (AppCompatImageView)v.findViewById(R.id.status_type_image);
    this.refreshLayout = (SwipeRefreshLayout)v.findViewById(R.id.eform_data_refresh_layout);

    this.taskList = (RecyclerView)v.findViewById(R.id.task_list);
    // Orientation 1 is LinearLayoutManager.VERTICAL, with reverseLayout false.
    this.taskList.setLayoutManager(new LinearLayoutManager(this.getActivity(), 1, false));

    this.emptyLayout = (RelativeLayout)v.findViewById(R.id.empty_task_layout);
    this.emptyText = (AppCompatTextView)this.emptyLayout.findViewById(R.id.empty_content_headline);

    this.filters = FormatSettings.getInstance().overrides;

    this.refreshLayout.setOnRefreshListener(new ActivityHolder(10, this));
    this.statusIcon.setOnClickListener(new ActionClickListener(17, this));

    this.requestData();

    if (!this.taskViewModel.authState.hasObservers())
      this.taskViewModel.authState.observe(this, new OfflineCacheObserver(this, 1));

    if (!this.taskViewModel.signState.hasObservers())
      this.taskViewModel.signState.observe(this, new OfflineCacheObserver(this, 2));
  }

  @Override
  public final void closeSheet()
  {
    this.requestData();
  }

  /**
   * Requests the tasks and, when offline mode is available, the offline apps and cached forms.
   */
  public final void requestData()
  {
    this.loader.show(null);
    // "myTasks" is awaited on every request, so applyResults can read its entry without checking
    // that it exists.
    this.pendingResults.put("myTasks", null);

    if (!this.taskViewModel.errorState.hasObservers())
      this.taskViewModel.errorState.observe(this, new MyTasksResultObserver(this, 0));

    if (!this.taskViewModel.loadingState.hasObservers())
      this.taskViewModel.loadingState.observe(this, new MyTasksResultObserver(this, 1));

    // Offline support needs offlineEnabled and a compatibility mode ordinal of 3 or more. Without
    // it, only "myTasks" is awaited; with it, "myApps" and "offlineCache" are awaited as well.
    // Both branches pick the same filter: non-empty overrides first, then non-empty AppSettings
    // taskFilters, else null.
    if (!(AppSettings.instance.offlineEnabled
        && AppSettings.instance.compatibilityMode.ordinal() >= 3))
    {
      Map<String, String> filter = null;
      if (this.filters != null && this.filters.size() > 0)
        filter = this.filters;
      else
      {
        Map<String, String> taskFilters = AppSettings.instance.taskFilters;

        if (taskFilters != null && taskFilters.size() > 0)
          filter = AppSettings.instance.taskFilters;
      }

      this.taskViewModel.submitForm(filter);
    } else
    {
      this.pendingResults.put("myApps", null);

      if (!this.taskViewModel.resultState.hasObservers())
        this.taskViewModel.resultState.observe(this, new MyTasksResultObserver(this, 2));

      if (!this.taskViewModel.successState.hasObservers())
        this.taskViewModel.successState.observe(this, new MyTasksResultObserver(this, 3));

      this.pendingResults.put("offlineCache", null);

      if (!this.taskViewModel.itemsState.hasObservers())
        this.taskViewModel.itemsState.observe(this, new OfflineCacheObserver(this, 0));

      Map<String, String> filter = null;
      if (this.filters != null && this.filters.size() > 0)
        filter = this.filters;
      else
      {
        Map<String, String> taskFilters = AppSettings.instance.taskFilters;

        if (taskFilters != null && taskFilters.size() > 0)
          filter = AppSettings.instance.taskFilters;
      }

      this.taskViewModel.submitForm(filter);
    }

    // Same condition as the offline branch above, so these tasks start only when the extra keys
    // were registered to receive their results.
    if (AppSettings.instance.compatibilityMode.ordinal() >= 3
        && AppSettings.instance.offlineEnabled)
    {
      FormsCallback callback = this.taskViewModel.listCallback;
      new FavouritesTask(-1, callback).start();

      MainViewModel viewModel = this.taskViewModel;
      new OfflineQueueTask(viewModel.getApplication(), 5, viewModel.arrayCallback).start();
    }
  }

  /**
   * Once every pending result has arrived, builds the task list adapter from them.
   */
  public final void applyResults()
  {
    // An empty map means nothing was requested, so there is nothing to apply.
    if (this.pendingResults.isEmpty())
      return;

    // Any key still mapped to null means a result has not arrived yet, so the list is built only
    // once after every requested result is in.
    for (String key : this.pendingResults.keySet())
    {
      if (this.pendingResults.get(key) == null)
        return;
    }

    IconLabel[] items = null;
    Map.Entry<Boolean, ?> entry = this.pendingResults.get("myTasks");
    // When the Boolean key is true, the payload is taken and the slot is reset to null, so the
    // next applyResults waits for a fresh result. When it is false, items stays null and the slot
    // is left as it is.
    if ((Boolean)entry.getKey())
    {
      items = (IconLabel[])entry.getValue();
      this.pendingResults.replace("myTasks", null);
    }

    MailDeliverable[] deliverables = null;
    if (this.pendingResults.containsKey("myApps"))
    {
      entry = this.pendingResults.get("myApps");
      if ((Boolean)entry.getKey())
      {
        deliverables = (MailDeliverable[]) entry.getValue();
        this.pendingResults.replace("myApps", null);
      }
    }

    EFormTaskInfo[] tasks = null;
    if (this.pendingResults.containsKey("offlineCache"))
    {
      entry = this.pendingResults.get("offlineCache");
      if ((Boolean)entry.getKey())
      {
        tasks = (EFormTaskInfo[])entry.getValue();
        this.pendingResults.replace("offlineCache", null);
      }
    }

    ArrayList<EFormTaskInfo> list;

    if (tasks == null || tasks.length <= 0)
      list = new ArrayList<>();
    else
      list = new ArrayList<>(Arrays.asList(tasks));

    // Cached offline forms whose workItemId matches no current task are queued by responseId.
    // Example: tasks with ids A and B and cached forms for B and C enqueue only C's responseId.
    // Nothing is queued unless both lists are non-empty.
    if (list.size() > 0 && items != null && items.length > 0)
    {
      OfflineFormViewModel viewModel =
          (OfflineFormViewModel)new MultiRoleDelegate((ViewModelStoreOwner) this).getViewModel(OfflineFormViewModel.class);

      ArrayList<String> ids = new ArrayList<>();

      for (IconLabel item : items)
        ids.add(item.icon.workItemId);

      ArrayList<String> unSynced = new ArrayList<>();

      for (EFormTaskInfo formTask : list)
      {
        if (ids.contains(formTask.workItemId))
          continue;

        unSynced.add(formTask.responseId);
      }

      viewModel.enqueueSubmissions(unSynced);
    }

    // The filter icon shows as enabled unless both AppSettings taskFilters and the FormatSettings
    // overrides are null or empty.
    Map<String, String> taskFilters = AppSettings.instance.taskFilters;
    AppCompatImageView view = this.statusIcon;
    int r = R.drawable.filter_enabled;

    if (taskFilters == null || taskFilters.size() <= 0)
    {
      FormatSettings settings = FormatSettings.getInstance();
      if (settings.overrides == null || settings.overrides.size() == 0)
      {
        view = this.statusIcon;
        r = R.drawable.filter_disabled;
      }
    }

    view.setImageResource(r);

    // Which list decides the empty state depends on the session: with it disabled, no tasks means
    // empty; with it enabled, no cached offline forms means empty. Both empty cases clear the old
    // adapter and record a count of 0.
    if ((items == null || items.length == 0) && !ApiSession.instance.isEnabled())
    {
      TaskListAdapter adapter = (TaskListAdapter)this.taskList.getAdapter();

      if (adapter != null)
        adapter.items = null;

      this.taskList.setAdapter(null);
      this.taskList.setVisibility(View.GONE);
      this.emptyLayout.setVisibility(View.VISIBLE);
      this.emptyText.setText(this.requireContext().getString(R.string.no_task_available));
      FormatSettings.getInstance().putMapping(this.requireActivity()
          .getResources().getInteger(R.integer.my_tasks_id_tag), 0);
    } else if (list.size() == 0 && ApiSession.instance.isEnabled())
    {
      TaskListAdapter adapter = (TaskListAdapter)this.taskList.getAdapter();

      if (adapter != null)
        adapter.items = null;

      this.taskList.setAdapter(null);
      this.taskList.setVisibility(View.GONE);
      this.emptyLayout.setVisibility(View.VISIBLE);
      this.emptyText.setText(this.requireContext().getString(R.string.no_task_available));
      FormatSettings.getInstance().putMapping(this.requireActivity()
          .getResources().getInteger(R.integer.my_tasks_id_tag), 0);
    } else
    {
      this.loader.hide();
      this.emptyLayout.setVisibility(View.GONE);
      this.taskList.setVisibility(View.VISIBLE);

      Context context = this.getContext();
      ActionMode active = MyTasksFragment.activeTask;

      // The adapter is configured through its fields. dataHolder starts as Default and is replaced
      // by the configured taskSorting once cachedItems is set.
      TaskListAdapter adapter = new TaskListAdapter();
      adapter.dataHolder = TaskSortField.Default;
      adapter.selectedTags = new HashSet();
      adapter.selectionMode = false;
      adapter.selectAll = false;
      adapter.tasksByGroup = new Hashtable();
      adapter.tasksById = new Hashtable();
      adapter.context = context;
      adapter.items = items;
      adapter.fragment = this;

      ArrayList<IconLabel> filtered;

      // With no app filters, every task is kept. Otherwise only tasks whose procDefId is in
      // appFilters go into cachedItems, while adapter.items keeps the full array.
      if (items != null && items.length != 0)
      {
        if (AppSettings.appFilters == null || AppSettings.appFilters.isEmpty())
        {
          List<IconLabel> asList = Arrays.asList(items);
          filtered = new ArrayList<>(asList);
        } else
        {
          filtered = new ArrayList<>();

          for (IconLabel item: items)
          {
            if (AppSettings.appFilters.contains(item.icon.procDefId))
              filtered.add(item);
          }
        }
      } else
        filtered = new ArrayList<>();

      adapter.cachedItems = filtered;
      adapter.dataHolder = AppSettings.instance.taskSorting;

      // Any open action mode is ended before the new adapter replaces the one whose selection it
      // was acting on.
      if (active != null)
      {
        active.finish();
        MyTasksFragment.activeTask = null;
      }

      // Sorts adapter.items in place, which is the same array as items, by the configured sort
      // field.
      if (adapter.items != null && adapter.items.length > 0)
        Arrays.sort(adapter.items, new ItemComparator(adapter.dataHolder));

      adapter.searchResults = list;

      // Groups offline form names by process definition id. A deliverable with offlineForms "a;b"
      // appends a and b to the list for its defId, creating that list the first time the id is
      // seen.
      if (AppSettings2.current.enableOfflineMobileEForms && deliverables != null)
      {
        for (int i = 0, length = deliverables.length; i < length; ++i)
        {
          MailDeliverable deliverable = deliverables[i];

          if (!adapter.tasksByGroup.containsKey(deliverable.defId))
            adapter.tasksByGroup.put(deliverable.defId, new ArrayList<String>());

          String[] forms = deliverable.offlineForms.split(";");
          ArrayList<String> group = (ArrayList<String>)adapter.tasksByGroup.get(deliverable.defId);

          group.addAll(Arrays.asList(forms));
        }
      }

      // Indexes cached forms by workItemId, skipping empty ids; when ids repeat, the first form
      // kept wins.
      for (EFormTaskInfo task : list)
      {
        if (task.workItemId.isEmpty() || adapter.tasksById.containsKey(task.workItemId))
          continue;

        adapter.tasksById.put(task.workItemId, task);
      }

      adapter.showingSearch = ApiSession.instance.isEnabled();
      this.taskList.setAdapter(adapter);

      // The recorded count is the number of cached forms when the session is enabled, otherwise
      // the task count, or 0 when there are no tasks.
      if (ApiSession.instance.isEnabled())
      {
        FormatSettings.getInstance().putMapping(this.requireContext()
            .getResources().getInteger(R.integer.my_tasks_id_tag), list.size());
      } else
      {
        if (items != null)
        {
          FormatSettings.getInstance().putMapping(this.requireContext()
              .getResources().getInteger(R.integer.my_tasks_id_tag), items.length);
        } else
          FormatSettings.getInstance().putMapping(this.requireContext()
              .getResources().getInteger(R.integer.my_tasks_id_tag), 0);
      }
    }

    // The bottom navigation is refreshed after the count is stored, in every branch above.
    AppUtils.updateBottomNavigation((AppCompatActivity)this.requireActivity(), this.requireActivity()
        .getResources().getInteger(R.integer.my_tasks_id_tag));

    this.loader.hide();
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // A result carrying OfflineWebViewActivityResult stops here only when the download flag is
    // explicitly false; otherwise it falls through to requestData at the end.
    if (data != null && data.hasExtra("OfflineWebViewActivityResult"))
    {
      if (!data.getBooleanExtra("OfflineWebViewDownloadResult", true))
        return;
    } else
    {
      // A download result without the activity flag shows a message: on failure it logs the error
      // and returns without reloading, and on success it reloads the list.
      if (data != null && data.hasExtra("OfflineWebViewDownloadResult"))
      {
        if (!data.getBooleanExtra("OfflineWebViewDownloadResult", true))
        {
          ErrorLogger.logApplicationError("Failed to download eForm");
          HtmlMessageFragment fragment = new HtmlMessageFragment("Failed to download form");
          fragment.showDelayed(this.getContext());
          return;
        } else
        {
          HtmlMessageFragment fragment = new HtmlMessageFragment("Form is downloaded");
          fragment.showDelayed(this.getContext());
        }

        this.requestData();
      } else
      {
        // Null data, or data with neither extra, is forwarded to the child fragments and does not
        // trigger a reload.
        List<Fragment> fragments = this.getChildFragmentManager().getFragments();
        if (fragments != null)
        {
          for (Fragment fragment : fragments)
            fragment.onActivityResult(requestCode, resultCode, data);
        }
      }
      return;
    }

    this.requestData();
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState)
  {
    return inflater.inflate(R.layout.fragment_my_tasks_layout, group, false);
  }

  @Override
  public final void onDestroyView()
  {
    // Ends the static action mode so it does not stay open after this view has been destroyed.
    super.onDestroyView();

    if (MyTasksFragment.activeTask != null)
    {
      MyTasksFragment.activeTask.finish();
      MyTasksFragment.activeTask = null;
    }
  }
}
