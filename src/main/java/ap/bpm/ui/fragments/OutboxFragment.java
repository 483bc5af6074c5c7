/*
 * Shows the queue of offline form submissions as a list, or an empty message when the queue has
 * nothing in it. onViewCreated finds the views, sets up the buttons and swipe refresh, gets the
 * view model, then calls refreshOutbox. refreshOutbox shows progress, registers observers on the
 * view model's LiveData once, and starts a queue task whose callback reports into that view model.
 * bindItems is static and takes the fragment as an argument, so it can be handed a list without
 * holding a reference to the instance. closeSheet runs the same refresh again.
 */
package ap.bpm.ui.fragments;

import app.ui.loading.ActionMenuHelper;

import app.ui.callbacks.ActivityHolder;

import app.ui.adapter.OutboxAdapter;

import app.dialog.OutboxClickListener;
import app.dialog.OutboxObserver;
import app.dialog.TaskResultObserver;
import app.dialog.BaseDialogFragment;

import app.support.util.AppUtils;

import app.viewmodel.OfflineFormViewModel;
import app.viewmodel.FormResultCallback;

import app.eform.resources.OfflineQueueTask;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ap.bpm.R;

import common.MultiRoleDelegate;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Every view and helper field is public and stays null until onViewCreated assigns it, so
 * bindItems and refreshOutbox must not run before that.
 */
public class OutboxFragment extends BaseDialogFragment {

    public AppCompatTextView emptyText;
    public AppCompatButton primaryButton;
    public AppCompatButton secondaryButton;
    public RelativeLayout emptyLayout;
    public ConstraintLayout contentLayout;
    public RecyclerView outboxList;
    public SwipeRefreshLayout refreshLayout;
    public ActionMenuHelper progressHelper = null;
    public OfflineFormViewModel viewModel = null;

    /* Shows the queued items, or the empty layout when there are none */
    public static void bindItems(OutboxFragment fragment, ArrayList items) {
        RecyclerView.Adapter adapter;

        // A null list and an empty list take the same path: the old adapter's list is emptied and
        // dropped, the adapter is detached, and only the empty layout stays visible.
        if (items == null || items.size() == 0) {
            // The cast assumes any adapter on this list is an OutboxAdapter, which holds here
            // because bindItems is the only place that sets one.
            if((adapter = fragment.outboxList.getAdapter()) != null) {
                ((OutboxAdapter) fragment.outboxList.getAdapter()).items.clear();
                ((OutboxAdapter) fragment.outboxList.getAdapter()).items = null;
            }
            fragment.outboxList.setAdapter(null);
            fragment.outboxList.setVisibility(View.GONE);
            fragment.contentLayout.setVisibility(View.GONE);
            fragment.emptyLayout.setVisibility(View.VISIBLE);
            fragment.emptyText.setText(fragment.getResources().getString(R.string.no_items_outbox));

            // Both exits hide the progress helper and stop the swipe spinner, so a refresh ends
            // visually whichever branch runs.
            fragment.progressHelper.hide();
            fragment.refreshLayout.setRefreshing(false);
            return;
        }

        fragment.emptyLayout.setVisibility(View.GONE);
        fragment.outboxList.setVisibility(View.VISIBLE);
        fragment.contentLayout.setVisibility(View.VISIBLE);

        // Add rows to the outbox list
        Context context = fragment.getContext();

        // A new adapter is built on each non-empty call rather than updating the old one; it gets
        // the list itself, the context and this fragment.
        adapter = new OutboxAdapter();
        ((OutboxAdapter) adapter).items = items;
        ((OutboxAdapter) adapter).context = context;
        ((OutboxAdapter) adapter).fragment = fragment;
        fragment.outboxList.setAdapter(adapter);

        fragment.progressHelper.hide();
        fragment.refreshLayout.setRefreshing(false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        final FragmentActivity activity = getActivity();
        progressHelper = new ActionMenuHelper(activity);

        MultiRoleDelegate mainViewModel = new MultiRoleDelegate(this);
        viewModel = (OfflineFormViewModel) mainViewModel.getViewModel(OfflineFormViewModel.class);

        /* Configure others components in view */
        primaryButton = view.findViewById(R.id.primary_btn);
        secondaryButton = view.findViewById(R.id.secondary_btn);
        emptyLayout = view.findViewById(R.id.no_content_layout);
        emptyText = view.findViewById(R.id.text_no_content);
        outboxList = view.findViewById(R.id.outbox_list);
        refreshLayout = view.findViewById(R.id.swipelayout_outbox);
        contentLayout = view.findViewById(R.id.list_area);

        /*  initialize the RecyclerView */
        getActivity();
        // Orientation 1 is LinearLayoutManager's vertical constant, and false keeps items in
        // normal, unreversed order.
        outboxList.setLayoutManager(new LinearLayoutManager(getActivity(), 1, false));

        AppUtils.configureToolbar((AppCompatActivity) getActivity(), this);

        // Both buttons share one listener class, told apart only by the int passed as the second
        // argument.
        primaryButton.setOnClickListener(new OutboxClickListener(this, 0));
        secondaryButton.setOnClickListener(new OutboxClickListener(this, 1));

        refreshLayout.setOnRefreshListener(new ActivityHolder(11, this));

        // Add the dialog observer only if it hasn't already been added
        if(!viewModel.dialogEvents.hasObservers()) {
            OutboxObserver outboxObserver = new OutboxObserver(this, 1);
            viewModel.dialogEvents.observe(this, outboxObserver);
        }
        refreshOutbox();
    }

    @Override
    public final void closeSheet() {
        refreshOutbox();
    }

    public final void refreshOutbox() {
        // Progress is shown before any work starts; bindItems is the code here that hides it
        // again.
        progressHelper.show(null);

        // The same request id is shared by the observers and the queue request
        String requestStatus = UUID.randomUUID().toString();
        // The hasObservers checks stop repeated refreshes, such as one per closeSheet, from
        // stacking duplicate observers on the same LiveData.
        if(!viewModel.submitState.hasObservers()) {
            TaskResultObserver submitStateObserver = new TaskResultObserver(
                    this, requestStatus, 0);
            viewModel.submitState.observe(this, submitStateObserver);
        }
        if(!viewModel.submitEvents.hasObservers()) {
            TaskResultObserver submitEventsObserver = new TaskResultObserver(
                    this, requestStatus, 1);
            viewModel.submitEvents.observe(this, submitEventsObserver);
        }
        FormResultCallback callback = new FormResultCallback(viewModel, requestStatus, 0);
        Application application = viewModel.getApplication();
        // The queue task is started on every refresh, whether or not observers were just added,
        // and reports through the callback built from the view model and this refresh's id.
        new OfflineQueueTask(application, 1, callback).execute();

        if(!viewModel.observeSyncWork().hasObservers()) {
            viewModel.observeSyncWork().observe(this, new OutboxObserver(this, 0));
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_outbox, group, false);
    }

}
