/*
 * Observer for the watch list screen: kind 0 reacts to a load-finished flag, and any other kind
 * ignores its value and reloads the list.
 */
package app.ui.callbacks;

import androidx.lifecycle.Observer;

import ap.bpm.ui.activity.WatchListActivity;

public final class WatchListObserver implements Observer {
    public final int kind;
    public final WatchListActivity target;

    public WatchListObserver(WatchListActivity watchListActivity, int kind) {
        this.kind = kind;
        this.target = watchListActivity;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        int kind = this.kind;
        WatchListActivity watchListActivity = this.target;
        switch (kind) {
            case 0: {
                Boolean loaded = (Boolean) value;
                // Only a non-null true flag shows the view model's taskItems. A null or false flag
                // clears the list by passing null.
                if (loaded != null && loaded.booleanValue()) {
                    watchListActivity.showWatchItems(watchListActivity.viewModel.taskItems);
                } else {
                    int defaultValue = WatchListActivity.DEFAULT_VALUE;
                    watchListActivity.showWatchItems(null);
                }
                return;
            }
            default: {
                int defaultValue = WatchListActivity.DEFAULT_VALUE;
                // Every emission starts a new load through the activity, whatever its value.
                watchListActivity.loadWatchItems();
                return;
            }
        }
    }
}
