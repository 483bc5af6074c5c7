/*
 * Opens an action bottom sheet for one watch-list subscription when its row is tapped. The adapter
 * that builds the listener supplies the item and the context. That context must be a
 * WatchListActivity, cast to ViewModelStoreOwner, for the view model lookup, and a
 * FragmentActivity for the fragment manager. onClick fetches a TaskViewModel through
 * MultiRoleDelegate, gives it and the item to a new ProcessActionFragment, then shows that
 * fragment.
 */
package app.ui.adapter;

import api.workflow.Subscription;

public final class BottomSheetClickListener implements android.view.View.OnClickListener {

    public final app.ui.adapter.WatchListAdapter owner;
    public final Subscription item;
    /**
     * Both branches of onClick run the same steps, so this value changes nothing about what a tap
     * does.
     */
    public final int kind; // 0 - whole row, 1 - launch area

    public BottomSheetClickListener(
        app.ui.adapter.WatchListAdapter owner,
        Subscription item,
        int kind
    ) {
        this.kind = kind;
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onClick(android.view.View v) {

        // Case 0 and default are identical, so any kind value, not only 0 and 1, opens the same
        // sheet.
        switch(kind) {
            case 0: {
                final app.ui.adapter.WatchListAdapter owner
                    = this.owner;
                final Subscription item
                    = this.item;

                // If the context is not a WatchListActivity, this cast throws ClassCastException
                // before any fragment is created.
                app.viewmodel.TaskViewModel viewModel
                    = new common.MultiRoleDelegate(
                        (androidx.lifecycle.ViewModelStoreOwner) (ap.bpm.ui.activity.WatchListActivity)
                            owner.context
                    ).getViewModel(
                        app.viewmodel.TaskViewModel.class
                    );

                app.dialog.ProcessActionFragment bottomSheet
                    = new app.dialog.ProcessActionFragment();

                // Both fields are assigned before show(), so they are already set when the
                // fragment manager attaches the sheet.
                bottomSheet.processItem = item;
                bottomSheet.viewModel = viewModel;
                // The same tag is used in both branches, so either tap adds a fragment under one
                // name.
                bottomSheet.show(
                    (
                        (androidx.fragment.app.FragmentActivity)
                            owner.context
                    ).getSupportFragmentManager(),
                    "WatchListBottomSheetFragment"
                );
                break;
            }
            default: {
                final app.ui.adapter.WatchListAdapter owner
                    = this.owner;
                final Subscription item
                    = this.item;

                app.viewmodel.TaskViewModel viewModel
                    = new common.MultiRoleDelegate(
                    (androidx.lifecycle.ViewModelStoreOwner) (ap.bpm.ui.activity.WatchListActivity)
                        owner.context
                ).getViewModel(
                    app.viewmodel.TaskViewModel.class
                );

                app.dialog.ProcessActionFragment bottomSheet
                    = new app.dialog.ProcessActionFragment();

                bottomSheet.processItem = item;
                bottomSheet.viewModel = viewModel;
                bottomSheet.show(
                    (
                        (androidx.fragment.app.FragmentActivity)
                            owner.context
                    ).getSupportFragmentManager(),
                    "WatchListBottomSheetFragment"
                );
                break;
            }
        }
    }
}
