/*
 * Fragment that shows a list of users for one of two categories, fed from HistoryViewModel through
 * TeamListObserver. On view creation it registers observers on the category's error and result
 * LiveData, then starts a UserDataTask with a callback from the same view model. Every outcome
 * ends in showResults, which shows either a DetailAdapter list or the empty-state layout.
 */
package app.dialog;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ap.bpm.R;
import api.workflow.RegisteredUser;
import app.eform.resources.UserDataTask;
import app.ui.adapter.DetailAdapter;
import app.viewmodel.HistoryCallback;
import app.viewmodel.HistoryViewModel;
import app.viewmodel.UserCallback;
import common.AppContext;
import common.MultiRoleDelegate;

import java.util.ArrayList;

public final class TeamListFragment extends Fragment {

    /**
     * Category. Value 1 starts a task with the current user's manager and display name; value 0
     * starts the Application-based task. Other values register nothing and load nothing.
     */
    public final int kind;
    /**
     * Passed unchanged to DetailAdapter as its mode.
     */
    public final int itemMode;
    public RecyclerView listView;
    public HistoryViewModel viewModel = null;
    public ConstraintLayout emptyView;

    public TeamListFragment(int category, int mode) {
        this.kind =category;
        this.itemMode = mode;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Null until this point, so showResults and the observers rely on onViewCreated having
        // run.
        MultiRoleDelegate viewModelProvider = new MultiRoleDelegate(this);
        this.viewModel = (HistoryViewModel) viewModelProvider.getViewModel(HistoryViewModel.class);

        listView = (RecyclerView) view.findViewById(R.id.team_list);
        emptyView = (ConstraintLayout) view.findViewById(R.id.empty_state_layout);

        int categoryType = this.kind;
        // For kind 1, historyLoadError carries errors and historyLoadedItems a user array. Each observer is added
        // only when its d() check is false.
        if (categoryType == 1) {
            if ( !this.viewModel.historyLoadError.hasObservers() ) {
                TeamListObserver observer = new TeamListObserver(this, 0);
                // Owned by the activity, so this observer stays registered while the activity
                // lives. The hasObservers check keeps a later onViewCreated from adding a second
                // one.
                this.viewModel.historyLoadError.observe(getActivity(), observer);
            }

            if ( !this.viewModel.historyLoadedItems.hasObservers() ) {
                TeamListObserver observer = new TeamListObserver(this, 1);
                // Owned by this fragment, so LiveData drops the observer when the fragment is
                // destroyed.
                this.viewModel.historyLoadedItems.observe(this, observer);
            }

            HistoryViewModel historyViewModel = this.viewModel;
            AppContext appContext = AppContext.instance;
            String manager = appContext.getCurrentUser().manager;

            String displayName = appContext.getCurrentUser().getDisplayName();

            HistoryCallback historyCallbackA = historyViewModel.historyCallbackA;
            new UserDataTask(1, "", manager, displayName, historyCallbackA).execute();
        } else if (categoryType == 0) {
            if ( !this.viewModel.historyErrorMessage.hasObservers() ) {
                TeamListObserver observer = new TeamListObserver(this, 2);
                this.viewModel.historyErrorMessage.observe(this, observer);
            }
            if ( !this.viewModel.historySearchResults.hasObservers() ) {
                TeamListObserver observer = new TeamListObserver(this, 3);
                // The activity owns this one, like the kind 1 error observer, while the kind 0
                // error observer is tied to the fragment.
                this.viewModel.historySearchResults.observe(getActivity(), observer);
            }
            HistoryViewModel historyViewModel = this.viewModel;
            UserCallback userCallbackB = historyViewModel.userCallbackB;
            Application application = historyViewModel.getApplication();
            new UserDataTask(0, application, null, 1, userCallbackB).execute();
        }
    }

    public final void showResults(RegisteredUser[] user, ArrayList<RegisteredUser> users) {
        // The empty state appears only when both sources are null or empty. For example, user = []
        // with users = null shows the empty layout, while user = [] with a one-entry list shows
        // the list.
        if ((user == null || user.length == 0) && (users == null || users.size() == 0)) {
            DetailAdapter detailAdapter = (DetailAdapter) this.listView.getAdapter();
            if (detailAdapter != null) {
                // Clears the old adapter's data before detaching it from the list.
                detailAdapter.items = null;
                detailAdapter.categories = null;
            }
            this.listView.setAdapter(null);
            this.listView.setVisibility(View.GONE);
            this.emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            this.listView.setVisibility(View.VISIBLE);
            getActivity();
            // A new layout manager is set on every non-empty result, replacing any earlier one.
            this.listView.setLayoutManager(new LinearLayoutManager(getActivity(), 1, false));

            int categoryType;
            // The adapter category is the inverse of kind: kind 0 gives 1, and any other kind
            // gives 0.
            if (this.kind == 0) {
                categoryType = 1;
            } else {
                categoryType = 0;
            }

            Context context = getContext();
            int mode = this.itemMode;
            DetailAdapter detailAdapter = new DetailAdapter(context, categoryType, user, users, mode);
            this.listView.setAdapter(detailAdapter);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_info_details, group, false);
        return view;
    }
}
