/*
 * Shows a list of either forms or tasks, chosen by the ItemType passed in the launching intent's
 * extras. onCreate picks one of two view models by that type and starts the matching load: a
 * FavouritesTask for the two application types, or submitForm(null) otherwise. It then attaches
 * observers to that view model's LiveData and shows the loading indicator. showTaskList takes the
 * loaded arrays and either shows the empty state or builds a TaskFilterAdapter over them after
 * sorting them in place. onSessionStateChanged enables or disables the API session and app mode
 * when connectivity changes, unless the user chose manual offline mode.
 */
package ap.bpm.ui.activity;

import androidx.lifecycle.ViewModelStoreOwner;
import handlers.ResultHandler;

import app.eform.resources.ErrorReporter;
import app.eform.resources.FavouritesTask;

import app.task.AuthException;
import app.task.SortComparator;
import app.task.TaskSortField;

import app.ui.loading.ActionMenuHelper;

import app.auth.AppSettings;

import app.webview.ActionClickListener;

import auth2.ApiSession;

import app.ui.callbacks.ActivityUpdateObserver;
import app.ui.callbacks.TaskListObserver;
import app.ui.callbacks.TokenRefreshActivity;

import app.ui.adapter.TaskFilterAdapter;

import app.filter.AppFilter;

import app.data2.IconLabel;

import app.viewmodel.DashboardViewModel;
import app.viewmodel.MainViewModel;

import api.workflow.ItemType;
import api.workflow.MailDeliverable;

import common.MultiRoleDelegate;

import app.bpm.callbacks.CallbackDispatcher;

import app.sorting.ItemComparator;

import ap.bpm.R;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.Collections;

public class TaskSelectionListActivity extends TokenRefreshActivity {

    public static final int DEFAULT_VALUE = 0;

    public ActionMenuHelper loadingHelper = null;

    public DashboardViewModel processViewModel = null;

    public MainViewModel formViewModel = null;

    public AppCompatTextView actionButton;
    public AppCompatTextView emptyMessage;
    public RecyclerView taskList;

    public SearchView searchView;

    public RelativeLayout emptyStateLayout;

    /**
     * Starts as task but is replaced in onCreate by the "taskType" extra.
     */
    public ItemType taskType = ItemType.task;

    // Used to track if this window is being opened for first time
    public boolean firstCheck = true;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_selection);

        //Get the arguments
        Bundle args = this.getIntent().getExtras();

        // The launching intent must carry extras holding a "taskType" ItemType; without extras,
        // args is null and this call throws.
        ItemType _taskType = (ItemType) args.get("taskType");
        taskType = _taskType;

        loadingHelper = new ActionMenuHelper(this);

        // Only one view model is created: processViewModel for the two application types and
        // formViewModel for every other type. The other field stays null, so later code must
        // branch on taskType the same way before touching either one.
        if (taskType == ItemType.processBasedApplication
                || taskType == ItemType.formBasedApplication) {
            processViewModel = new MultiRoleDelegate((ViewModelStoreOwner) this).getViewModel(DashboardViewModel.class);
        } else {
            formViewModel = new MultiRoleDelegate((ViewModelStoreOwner) this).getViewModel(MainViewModel.class);
        }


        actionButton = findViewById(R.id.action_button);

        searchView = findViewById(R.id.search_view);

        emptyStateLayout = findViewById(R.id.empty_state_layout);
        emptyMessage = findViewById(R.id.empty_message);
        taskList = findViewById(R.id.task_list);
        RecyclerView.LayoutManager taskListLayoutManager = new LinearLayoutManager(this);
        taskList.setLayoutManager(taskListLayoutManager);

        actionButton.setOnClickListener(new ActionClickListener(10, this));

        searchView.setOnQueryTextListener(new CallbackDispatcher(19, this));

        // Each branch skips registration when the LiveData already has an observer, so the
        // activity never adds a second observer to the same stream.
        if (taskType == ItemType.processBasedApplication || taskType == ItemType.formBasedApplication) {
            new FavouritesTask(1, new ResultHandler(1, 3, processViewModel)).execute();
            if (!processViewModel.loadingError.hasObservers())
                processViewModel.loadingError.observe(this, new TaskListObserver(this, 1));
            if (!processViewModel.loadingStatus.hasObservers())
                processViewModel.loadingStatus.observe(this, new TaskListObserver(this, 2));

        } else {
            formViewModel.submitForm(null);
            if (!formViewModel.errorState.hasObservers())
                formViewModel.errorState.observe(this, new TaskListObserver(this, 0));
            if (!formViewModel.loadingState.hasObservers())
                formViewModel.loadingState.observe(this, new ActivityUpdateObserver(this, 3));
        }

        loadingHelper.show(null);
    }


    @Override
    public final void onSessionStateChanged(boolean adjustValue) {

        // After the first call, a request that matches the current session state is ignored.
        // adjustValue true asks to go offline, so if the session is already disabled, isEnabled()
        // is false, which equals !true, and the method returns. The first call always proceeds,
        // and firstCheck is cleared even when the manual-offline check below returns early.
        if(!firstCheck && (ApiSession.instance.isEnabled() == !adjustValue))
            return;
        
        firstCheck = false;

        try
        {
            // While the user has chosen manual offline mode, connectivity changes leave the
            // session and app mode as they are.
            if (AppSettings.instance.manualOffline)
                return;

            // Going offline disables the session, lowers the app mode and refreshes the token;
            // coming online enables the session and raises the app mode. An AuthException from
            // either path is reported, not rethrown.
            if (adjustValue) {
                ApiSession.getInstance().disable();
                AppSettings.downgradeAppMode();
                refreshTokenNow();
            } else {
                ApiSession.getInstance().enable();
                AppSettings.advanceAppMode();
            }

        } catch (AuthException ax) {
            ErrorReporter.report(ax, new StringBuilder("Failed to update internet state."));
        }

    }

    /**
     * The empty test depends on listType: the two application types look only at eFormItems, and
     * task looks only at taskItems. For example, listType task with a zero-length taskItems shows
     * no_tasks, while any other ItemType never takes this branch.
     */
    public final void showTaskList(ItemType listType, MailDeliverable[] eFormItems, IconLabel[] taskItems) {
        if ((listType == ItemType.formBasedApplication || listType == ItemType.processBasedApplication) && (eFormItems == null || eFormItems.length == 0)
        || (listType == ItemType.task && (taskItems == null || taskItems.length == 0))) {
            // The previous adapter, if any, has its source and filtered arrays cleared so it no
            // longer holds the old items.
            TaskFilterAdapter taskRowAdapter = (TaskFilterAdapter) taskList.getAdapter();
            if (taskRowAdapter != null) {
                taskRowAdapter.eFormItems = null;
                taskRowAdapter.filteredEForms = null;
                taskRowAdapter.taskItems = null;
                taskRowAdapter.filteredTasks = null;
            }

            emptyMessage.setText((listType == ItemType.formBasedApplication || listType == ItemType.processBasedApplication)  ? getResources().getString(R.string.no_forms) :
                    getResources().getString(R.string.no_tasks));

            emptyStateLayout.setVisibility(View.VISIBLE);
            taskList.setVisibility(View.GONE);
            loadingHelper.hide();

            emptyMessage.setText(((listType == ItemType.formBasedApplication || listType == ItemType.processBasedApplication) && (eFormItems == null || eFormItems.length == 0)) ? getResources().getString(R.string.no_forms) :
                    getResources().getString(R.string.no_tasks));

            emptyStateLayout.setVisibility(View.VISIBLE);
            taskList.setVisibility(View.GONE);
            loadingHelper.hide();
            return;
        }



        TaskFilterAdapter taskRowAdapter = new TaskFilterAdapter();
        taskRowAdapter.filter = new AppFilter(taskRowAdapter, 2);
        taskRowAdapter.eFormItems = eFormItems;
        taskRowAdapter.taskItems = taskItems;
        taskRowAdapter.context = this;
        taskRowAdapter.itemType = listType;

        // Sorting happens in place on the same arrays the adapter references, and before
        // setAdapter, so the list is drawn in sorted order. Tasks come out in the reverse of
        // ItemComparator's default ordering.
        if (listType == ItemType.processBasedApplication || listType == ItemType.formBasedApplication) {
            if (eFormItems != null && eFormItems.length > 0)
                Arrays.sort(eFormItems, new SortComparator(1, 1));
        } else if (taskItems != null && taskItems.length > 0) {
            Arrays.sort(taskItems, Collections.reverseOrder(new ItemComparator(TaskSortField.Default)));
        }

        taskList.setAdapter(taskRowAdapter);
        emptyStateLayout.setVisibility(View.GONE);
        taskList.setVisibility(View.VISIBLE);

    }


    /**
     * Does nothing; refresh requests have no effect on this screen.
     */
    @Override
    public final void onRefreshRequired() {

    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

}
