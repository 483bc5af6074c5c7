/*
 * Builds and shows a grid of apps from several asynchronous results. With listType 1 it shows the
 * full list; with listType 2 it shows only entries matching the favourites result. refreshAppLists
 * puts a null slot into pendingResults for each result it needs, attaches AppListObserver
 * instances to view-model LiveData, and starts the background tasks. Once every slot holds an
 * entry, dispatchResults merges the results and decides whether themes must be fetched. If so, it
 * starts a RemoteFetchTask observed by AppsLoadedObserver; otherwise it calls displayApps, which
 * builds a fresh AppListAdapter. The static refreshCount is shared by every instance and decides
 * when observers are attached again.
 */
package app.dialog;

import android.app.Activity;
import android.app.Application;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.UUID;

import ap.bpm.R;
import api.workflow.MailDeliverable;
import api.workflow.TripleString;
import app.auth.AppSettings;
import app.eform.resources.FavouritesTask;
import app.eform.resources.OfflineQueueTask;
import app.eform.resources.RemoteFetchTask;
import app.eform.resources.SaveEntriesTask;
import app.offline.db.EFormTaskInfo;
import app.offline.db.SyncEntry;
import app.task.ErrorLogger;
import app.task.ProcessDefinition;
import app.ui.adapter.AppListAdapter;
import app.ui.callback.MultiCallback;
import app.ui.callbacks.ActivityHolder;
import app.ui.callbacks.TokenRefreshActivity;
import app.viewmodel.DashboardViewModel;
import app.viewmodel.OfflineFormViewModel;
import app.viewmodel.StatisticsCallback2;
import app.webview.ActionClickListener;
import app.bpm.callbacks.CallbackDispatcher;
import app.support.util.AppUtils;
import auth2.ApiSession;
import common.MultiRoleDelegate;
import androidx.core.view.MenuItemCompat;
import app.util.ApprovalUtils;
import app.filter.AppFilter;
import handlers.ResultHandler;
import app.ui.loading.ActionMenuHelper;

public final class AppsFragment extends BaseDialogFragment {

  /**
   * Counts refreshAppLists passes that attached a new loadingStatus observer. While it is below 2,
   * a listType 2 fragment attaches its error observers again even when some already exist.
   */
  public static int refreshCount = 0;
  /**
   * Each key names one awaited result, and null means it has not arrived. A filled entry holds a
   * Boolean success flag as key and the result array as value, which dispatchResults casts per
   * key.
   */
  public final HashMap<String, Map.Entry<?, ?>> pendingResults = new HashMap<>();
  public int listType = 1;
  public DashboardViewModel viewModel;
  public RecyclerView appList;
  public SwipeRefreshLayout swipeRefreshLayout;
  public RelativeLayout emptyView;
  public ConstraintLayout footerLayout;
  public SearchView searchView = null;
  public MultiCallback queryListener = null;
  public CallbackDispatcher closeListener = null;
  public ActionMenuHelper loadingHelper = null;

  /**
   * Passing isRefresh true resets the shared counter, so the next two refreshes of a listType 2
   * fragment re-observe the view-model data.
   */
  public AppsFragment(int listType, boolean isRefresh) {
    this.listType = listType;
    if (isRefresh) {
      refreshCount = 0;
    }
  }

  @Override
  public final void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    // Without this call, onCreateOptionsMenu is never invoked and the search view is not set up.
    setHasOptionsMenu(true);
  }

  @Override
  public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.search_menu, menu);
    MenuItem searchItem = menu.findItem(R.id.action_search);
    // The content description is only set on API 26 and later.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      MenuItemCompat.setContentDescription(searchItem,
          this.getResources().getString(R.string.search));
    }

    SearchManager searchManager =
        (SearchManager) this.getActivity().getSystemService(Context.SEARCH_SERVICE);

    if (searchItem != null) {
      searchView = (SearchView) searchItem.getActionView();
      searchView.setBackgroundColor(Color.WHITE);
      searchView.setMaxWidth(Integer.MAX_VALUE);
      searchView.setFocusable(false);
      searchView.setSearchableInfo(
          searchManager.getSearchableInfo(this.getActivity().getComponentName()));

      if (AppUtils.isScreenReaderActive(getContext())) {
        searchView.setQueryHint(getString(R.string.search_on_list_accessibility));
      } else {
        searchView.setQueryHint(getString(R.string.search_on_list));
      }

      searchView.setOnQueryTextListener(queryListener);
      searchView.setOnCloseListener(closeListener);
    }

    // Restores the adapter's current filter text into the recreated search view. Passing false to
    // setQuery fills the field without submitting the query. appList must already be assigned by
    // onViewCreated.
    AppListAdapter adapter = (AppListAdapter) appList.getAdapter();
    if (adapter != null) {
      String filterText = adapter.filterText.toString();
      if (filterText != null && !filterText.isEmpty()) {
        searchView.setIconified(false);
        searchView.setQuery(filterText, false);
      }
    }
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
    // Attaches the listeners again when the search item is tapped. Returning false leaves the
    // event for other handlers to process.
    if (item.getItemId() == R.id.action_search) {
      searchView.setOnQueryTextListener(queryListener);
      searchView.setOnCloseListener(closeListener);
    }
    return false;
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_grid, container, false);
  }

  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState) {
    loadingHelper = new ActionMenuHelper(getActivity());
    // DashboardViewModel is obtained through MultiRoleDelegate against the parent fragment, not
    // this one.
    viewModel = (DashboardViewModel) new MultiRoleDelegate(getParentFragment())
        .getViewModel(DashboardViewModel.class);
    swipeRefreshLayout = view.findViewById(R.id.refresh);
    appList = view.findViewById(R.id.app_list);
    emptyView = view.findViewById(R.id.empty_view);

    AppCompatTextView emptyTextView = view.findViewById(R.id.empty_view_text);
    footerLayout = view.findViewById(R.id.CartCountLayout);

    // Both listeners are created here, before the options menu hands them to the search view.
    queryListener = new MultiCallback(20, this);
    closeListener = new CallbackDispatcher(21, this);

    setupGridLayout();
    swipeRefreshLayout.setOnRefreshListener(new ActivityHolder(9, this));
    footerLayout.setOnClickListener(new ActionClickListener(16, this));

    refreshAppLists();

    // Adds the detail observer only when the LiveData has none, so recreating the view does not
    // stack duplicate observers.
    if (listType == 1) {
      if (viewModel.detailStatus.hasObservers()) {
        return;
      }
      viewModel.detailStatus.observe(this, new AppListObserver(this, 0));
    } else if (listType == 2 && !viewModel.detailError.hasObservers()) {
      viewModel.detailError.observe(this, new AppListObserver(this, 1));
    }
  }

  @Override
  public final void closeSheet() {
    // Closing the sheet reloads every list through the same path as a manual refresh.
    refreshAppLists();
  }

  public final void setupGridLayout() {
    Resources resources = this.getActivity().getResources();
    DisplayMetrics displayMetrics = resources.getDisplayMetrics();
    float density = displayMetrics.density;
    // one column per 182dp of screen width, two columns instead of one
    float width = (displayMetrics.widthPixels / density) / 182;
    int cols = (int) width == 1 ? 2 : (int) width;
    Context context = this.getActivity();
    GridLayoutManager gridLayoutManager = new GridLayoutManager(context, cols);
    appList.setLayoutManager(gridLayoutManager);
  }

  public final void refreshAppLists() {
    // The host activity must be a TokenRefreshActivity or this cast throws.
    TokenRefreshActivity activity = (TokenRefreshActivity) getActivity();

    // The reload is skipped while the activity is still refreshing an existing auth token.
    if (AppSettings.instance.authSettings.hasAuthToken() && activity.tokenRefreshPending) {
      return;
    }

    // isRefresh stays true only when a new loadingStatus observer is attached. Only then is
    // refreshCount incremented, and only when it is false does a listType 2 fragment run the extra
    // FavouritesTask.
    boolean isRefresh = true;
    loadingHelper.show(null);
    // a null entry marks a result that has not arrived yet
    pendingResults.put("myApps", null);

    // Because && binds tighter than ||, this reads as no observer OR (fewer than 2 refreshes AND
    // listType 2). For example, with listType 2, refreshCount 1 and an existing observer, a second
    // observer is still added.
    if (!viewModel.loadingError.hasObservers() || refreshCount < 2 && listType == 2) {
      viewModel.loadingError.observe(this, new AppListObserver(this, 2));
    }

    if (viewModel.loadingStatus.hasObservers() && (refreshCount >= 2 || listType != 2)) {
      isRefresh = false;
    } else {
      var observer = new AppListObserver(this, 3);
      viewModel.loadingStatus.observe(this, observer);
    }

    // The favApps slot exists only for listType 2, so dispatchResults waits for it only in that
    // case.
    if (listType == 2) {
      pendingResults.put("favApps", null);
      if (!viewModel.dataStatus.hasObservers()) {
        var observer = new AppListObserver(this, 4);
        viewModel.dataStatus.observe(this, observer);
      }
    }

    pendingResults.put("themes", null);
    if (!viewModel.summaryError.hasObservers() || refreshCount < 2 && listType == 2) {
      viewModel.summaryError.observe(this, new AppListObserver(this, 5));
    }

    AppSettings settings = AppSettings.instance;
    // The offlineCache slot is added only when offline mode is enabled, which is why
    // dispatchResults checks containsKey before reading it.
    if (settings.offlineEnabled) {
      pendingResults.put("offlineCache", null);
      if (!viewModel.listError.hasObservers() || refreshCount < 2 && listType == 2) {
        viewModel.listError.observe(this, new AppListObserver(this, 6));
      }
    }

    if (isRefresh) {
      refreshCount++;
    }

    DashboardViewModel viewModel;
    StatisticsCallback2 statisticsCallback;
    Application application;
    // When no new loadingStatus observer was attached for a listType 2 fragment, a FavouritesTask
    // with type 1 also runs, in addition to the one below.
    if (!isRefresh && listType == 2) {
      viewModel = this.viewModel;
      var fetchTask = new FavouritesTask(1, new ResultHandler(1, 3, viewModel));
      fetchTask.execute();
    }

    viewModel = this.viewModel;
    ResultHandler callback = new ResultHandler(listType, 3, viewModel);
    var fetchTask = new FavouritesTask(listType, callback);
    fetchTask.execute();

    viewModel = this.viewModel;
    statisticsCallback = viewModel.statisticsCallback;
    application = viewModel.getApplication();
    // This SaveEntriesTask uses mode 1 with no arrays and reports through statisticsCallback.
    // displayApps later runs mode 2 with the loaded data.
    var saveTask = new SaveEntriesTask(application, 1, null, null, statisticsCallback);
    saveTask.execute();

    if (settings.offlineEnabled) {
      viewModel = this.viewModel;
      CallbackDispatcher actionCallback = viewModel.actionCallback;
      application = viewModel.getApplication();
      var queueTask = new OfflineQueueTask(application, 4, actionCallback);
      queueTask.execute();
    }
  }

  public final void displayApps(MailDeliverable[] appMetas, TripleString[] themes,
      EFormTaskInfo[] offlineResults) {
    DashboardViewModel dashboardViewModel = this.viewModel;
    Application application = dashboardViewModel.getApplication();
    // The loaded apps and themes are handed to a mode 2 SaveEntriesTask before the list is
    // rebuilt.
    var saveTask = new SaveEntriesTask(application, 2, appMetas, themes, null);
    saveTask.execute();

    // The empty test depends on ApiSession. When it is disabled, the list is empty if there are no
    // app metas. When it is enabled, the list is empty if there are no offline results.
    if ((appMetas == null || appMetas.length == 0) && !ApiSession.instance.isEnabled() ||
        (offlineResults == null || offlineResults.length == 0) && ApiSession.instance
            .isEnabled()) {
      RecyclerView recyclerView = appList;
      RecyclerView.Adapter adapter = recyclerView.getAdapter();
      AppListAdapter listAdapter = (AppListAdapter) adapter;
      if (listAdapter != null) {
        // Arrays are cleared on the old adapter before it is detached, and the empty view takes
        // the list's place.
        listAdapter.items = null;
        listAdapter.filteredItems = null;
      }

      appList.setAdapter(null);
      appList.setVisibility(View.GONE);
      emptyView.setVisibility(View.VISIBLE);
    } else {
      emptyView.setVisibility(View.GONE);
      appList.setVisibility(View.VISIBLE);

      // A new adapter is always created, so the previous adapter's arrays are cleared first.
      AppListAdapter previousAdapter = (AppListAdapter) appList.getAdapter();
      if (previousAdapter != null) {
        previousAdapter.items = null;
        previousAdapter.filteredItems = null;
      }

      int sortOrder = AppSettings.instance.appSorting;
      Context context = this.getContext();
      RelativeLayout emptyView = this.emptyView;

      var adapter = new AppListAdapter();
      adapter.filterText = "";
      adapter.downloadedApps = new Hashtable<>();
      adapter.themes = new Hashtable<>();
      adapter.filter = new AppFilter(adapter, 1);
      adapter.context = context;
      adapter.sortOrder = sortOrder;
      adapter.emptyView = emptyView;

      // A non-empty appFilters keeps only apps whose applName it contains, in their original
      // order. If appMetas is null, length 0 produces an empty array.
      if (AppSettings.appFilters != null && !AppSettings.appFilters.isEmpty()) {
        var filteredItems = new ArrayList<MailDeliverable>();
        MailDeliverable[] items = appMetas;
        int length = items == null ? 0 : items.length;

        for (int i = 0; i < length; i++) {
          MailDeliverable item = items[i];
          if (AppSettings.appFilters.contains(item.applName)) {
            filteredItems.add(item);
          }
        }
        adapter.items = new MailDeliverable[filteredItems.size()];
        filteredItems.toArray(adapter.items);
      } else {
        adapter.items = appMetas;
      }

      // Items are sorted with the sortOrder copied from settings above.
      adapter.sortItems();

      // For each head, the first TripleString wins, and its tail is stored as the theme.
      if (themes != null) {
        TripleString[] items = themes;
        int length = items.length;

        for (int i = 0; i < length; i++) {
          TripleString object = items[i];
          if (!adapter.themes.containsKey(object.head)) {
            adapter.themes.put(object.head, object.tail);
          }
        }
      }

      adapter.searchItems = offlineResults;
      // downloadedApps is filled only when both arrays exist. It keeps the first entry per defName
      // whose isSubmitForm equals 1.
      if (offlineResults != null && appMetas != null) {
        EFormTaskInfo[] offlineItem = offlineResults;
        int length = offlineResults.length;
        for (int i = 0; i < length; i++) {
          EFormTaskInfo result = offlineItem[i];
          if (!adapter.downloadedApps.containsKey(result.defName) && result.isSubmitForm == 1) {
            adapter.downloadedApps.put(result.defName, result);
          }
        }
      }

      // Colors are copied out of the resource arrays. Any entry that is not a color reads as 0,
      // and recycle releases the TypedArray after use.
      TypedArray colorsArray = context.getResources().obtainTypedArray(R.array.cart_bck);
      int length = colorsArray.length();
      adapter.backgroundColors = new int[length];
      int i = 0;
      while (i < length) {
        int[] colors = adapter.backgroundColors;
        int color = colorsArray.getColor(i, 0);
        colors[i] = color;
        i++;
      }
      colorsArray.recycle();

      TypedArray textColorsArray = context.getResources().obtainTypedArray(R.array.cart_text);
      length = textColorsArray.length();
      adapter.textColors = new int[length];
      i = 0;

      while (i < length) {
        int[] colors = adapter.textColors;
        int color = textColorsArray.getColor(i, 0);
        colors[i] = color;
        i++;
      }
      textColorsArray.recycle();
      // The adapter's search mode follows whether ApiSession is enabled.
      adapter.isSearching = ApiSession.instance.isEnabled();
      appList.setAdapter(adapter);
    }

    // Both branches end here, so the loading indicator and the swipe spinner are always stopped.
    loadingHelper.hide();
    swipeRefreshLayout.setRefreshing(false);
  }

  public final void dispatchResults() {
    // Returns when no slots were requested or any slot is still null, so only the call that
    // completes the last result continues.
    if (pendingResults.isEmpty()) {
      return;
    }

    // wait until every requested result has arrived
    for (String key : pendingResults.keySet()) {
      if (pendingResults.get(key) == null) {
        return;
      }
    }

    var myAppsEntry = pendingResults.get("myApps");
    MailDeliverable[] appMetas = null;
    // A slot with a true flag is read and then reset to null, so a later result must arrive before
    // the next dispatch. A slot with a false flag keeps its entry and yields a null array.
    if (myAppsEntry != null && ((Boolean) myAppsEntry.getKey())) {
      appMetas = (MailDeliverable[]) myAppsEntry.getValue();
      pendingResults.replace("myApps", null);
    }

    var favAppsEntry = pendingResults.get("favApps");
    ProcessDefinition[] favorites = null;
    if (favAppsEntry != null && ((Boolean) favAppsEntry.getKey())) {
      favorites = (ProcessDefinition[]) favAppsEntry.getValue();
      pendingResults.replace("favApps", null);
    }

    var themesEntry = pendingResults.get("themes");
    SyncEntry[] themes = null;
    if (((Boolean) themesEntry.getKey())) {
      themes = (SyncEntry[]) themesEntry.getValue();
      pendingResults.replace("themes", null);
    }

    var offlineCacheEntry = pendingResults.get("offlineCache");
    EFormTaskInfo[] offline = null;
    // containsKey guards this read because the offlineCache slot is absent when offline mode is
    // off, in which case get returns null.
    if (pendingResults.containsKey("offlineCache") && ((Boolean) offlineCacheEntry.getKey())) {
      offline = (EFormTaskInfo[]) offlineCacheEntry.getValue();
      pendingResults.replace("offlineCache", null);
    }

    // Maps each defName to the first app with that name. The map keeps all apps even after the
    // favourites filtering below.
    var mappedApps = new HashMap<String, MailDeliverable>();
    if (appMetas != null) {
      int length = appMetas.length;
      for (int i = 0; i < length; ++i) {
        MailDeliverable appMeta = appMetas[i];
        if (!mappedApps.containsKey(appMeta.defName)) {
          mappedApps.put(appMeta.defName, appMeta);
        }
      }
    }

    // For listType 2, appMetas is rebuilt in favourites order, keeping only favourites that match
    // a loaded app. For example, apps A, B, C with favourites C, X, A yield [C, A]. Missing
    // favourites yield an empty array.
    if (listType == 2 && mappedApps.size() > 0) {
      var filteredApps = new ArrayList<MailDeliverable>();
      int length = favorites == null ? 0 : favorites.length;
      for (int i = 0; i < length; i++) {
        ProcessDefinition favorite = favorites[i];
        MailDeliverable existingApp = mappedApps.get(favorite.definitionName);
        if (existingApp != null) {
          filteredApps.add(existingApp);
        }
      }

      appMetas = new MailDeliverable[filteredApps.size()];
      filteredApps.toArray(appMetas);
    }

    // Collects process names whose theme must be fetched. A name qualifies when no theme has that
    // title, or the theme's detail differs from the app's version. Example: theme P with detail
    // "3" against app P with version "4" is fetched, and listType 1 also records "3" in
    // removedAppNames.
    var mappedThemes = new ArrayList<String>();
    var removedAppNames = new ArrayList<String>();
    if (themes != null) {
      var processThemeMap = new HashMap<String, SyncEntry>();

      for (int i = 0; i < themes.length; i++) {
        if (!processThemeMap.containsKey(themes[i].title)) {
          processThemeMap.put(themes[i].title, themes[i]);
        }
      }

      for (String processName : mappedApps.keySet()) {
        if (processThemeMap.containsKey(processName)) {
          SyncEntry currentTheme = processThemeMap.get(processName);
          MailDeliverable appMeta = mappedApps.get(processName);
          if (!currentTheme.detail.equals(appMeta.version)) {
            mappedThemes.add(processName);
            if (listType == 1) {
              removedAppNames.add(currentTheme.detail);
            }
          }
        } else {
          mappedThemes.add(processName);
        }
      }
    } else {
      // Without a theme result, every loaded app needs its theme fetched.
      mappedThemes.addAll(mappedApps.keySet());
    }

    // For listType 1, each offline entry whose version matches no loaded app's version has its
    // responseId passed to enqueueSubmissions.
    if (listType == 1
        && offline != null && offline.length > 0 && appMetas != null && appMetas.length > 0) {
      OfflineFormViewModel offlineFormViewModel =
          (OfflineFormViewModel) new MultiRoleDelegate(this).getViewModel(OfflineFormViewModel.class);
      var transactionIds = new ArrayList<String>();
      int length = appMetas.length;

      for (int i = 0; i < length; i++) {
        MailDeliverable appMeta = appMetas[i];
        transactionIds.add(appMeta.version);
      }

      var completed = new ArrayList<String>();
      int size = offline.length;

      for (int i = 0; i < size; i++) {
        EFormTaskInfo offlineResult = offline[i];
        if (!transactionIds.contains(offlineResult.version)) {
          completed.add(offlineResult.responseId);
        }
      }

      offlineFormViewModel.enqueueSubmissions(completed);
    }

    if (mappedThemes.size() > 0) {
      // The same random caseId is given to the observer and to the fetch callback.
      String caseId = UUID.randomUUID().toString();
      var themeObserver =
          new AppsLoadedObserver(this, caseId, themes, removedAppNames, appMetas, offline);
      viewModel.listStatus.observe(this, themeObserver);
      var themeArray = new String[mappedThemes.size()];
      themeArray = mappedThemes.toArray(themeArray);
      DashboardViewModel viewModel = this.viewModel;
      var fetchTask = new RemoteFetchTask(themeArray, new MultiRoleDelegate(viewModel, caseId, 19));
      fetchTask.execute();
    } else {
      // Nothing needs fetching, so the themes are merged with removedAppNames and the grid is
      // shown at once.
      TripleString[] merged = ApprovalUtils.mergeApprovals(themes, null, removedAppNames);
      displayApps(appMetas, merged, offline);
    }
  }

  @Override
  public final void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // A configuration change such as rotation alters widthPixels, so the column count is
    // recomputed.
    setupGridLayout();
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only results carrying the download extra are handled. On success, a listType 1 fragment
    // shows a message, and PostedRunnable is posted to the UI thread. On failure, the error is
    // logged and a message is shown.
    if (data != null && data.hasExtra("OfflineWebViewDownloadResult")) {
      if (data.getBooleanExtra("OfflineWebViewDownloadResult", true)) {
        if (listType == 1) {
          new HtmlMessageFragment("Form is downloaded").showDelayed(getContext());
        }

        Activity activity = getActivity();
        activity.runOnUiThread(new app.ui.callbacks.PostedRunnable(18, this));
      } else {
        ErrorLogger.logApplicationError("Failed to download eForm");
        new HtmlMessageFragment("Failed to download form").showDelayed(getContext());
      }
    }
  }
}
