/*
 * Routes several AppsFragment LiveData streams through one observer, with the branch chosen by the
 * type given at construction. Types 0 and 1 receive a sort order and re-sort the list adapter in
 * place. Type 2 receives an error message, and types 3, 5 and any other value receive a loaded
 * array. Each load outcome, success or failure, is written into the fragment's pendingResults
 * under its own key as a (success flag, value) entry, and dispatchResults is then called.
 */
package app.dialog;

import java.util.AbstractMap;

import androidx.lifecycle.Observer;

import api.workflow.MailDeliverable;
import app.offline.db.EFormTaskInfo;
import app.offline.db.SyncEntry;
import app.task.ErrorLogger;
import app.task.ProcessDefinition;
import app.ui.adapter.AppListAdapter;

public final class AppListObserver implements Observer {

    /**
     * Selects the branch in onChanged; any value outside 0 to 5 falls to the default branch, which
     * expects an EFormTaskInfo array.
     */
    public final int type;

    public final AppsFragment fragment;

    public AppListObserver(AppsFragment appsFragment, int type) {
        this.type = type;
        this.fragment = appsFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        int type = this.type;
        AppsFragment appsFragment = this.fragment;
        switch (type) {
            case 0: {
                // The value is cast without a check, so the stream observed for this type must
                // carry an Integer, or a ClassCastException is thrown.
                Integer sortOrder = (Integer) obj;
                // If the list has no adapter yet, the new order is dropped here and is not stored
                // anywhere.
                AppListAdapter appListAdapter = (AppListAdapter) appsFragment.appList.getAdapter();
                if (appListAdapter != null) {
                    appListAdapter.sortOrder = sortOrder;
                    appListAdapter.items = appListAdapter.items;
                    // Sorting runs before notifyDataSetChanged, so the redraw already shows the
                    // new order.
                    appListAdapter.sortItems();
                    appListAdapter.notifyDataSetChanged();
                }
                return;
            }
            case 1: {
                Integer sortOrder = (Integer) obj;
                AppListAdapter appListAdapter = (AppListAdapter) appsFragment.appList.getAdapter();
                if (appListAdapter != null) {
                    appListAdapter.sortOrder = sortOrder;
                    appListAdapter.items = appListAdapter.items;
                    appListAdapter.sortItems();
                    appListAdapter.notifyDataSetChanged();
                }
                return;
            }
            case 2: {
                String message = (String) obj;
                // With an empty message the user sees a generic text from a string resource, and
                // the log gets a fixed phrase.
                if (message.isEmpty()) {
                    ErrorLogger.logApplicationError("Unable to get Apps. Unknown error.");

                    new HtmlMessageFragment(appsFragment.getString(2131952197)).showSheet(appsFragment.getActivity());
                } else {
                    ErrorLogger.logApplicationError("Unable to get Apps. ".concat(message));

                    new HtmlMessageFragment("Unable to get Apps. ".concat(message)).showSheet(appsFragment.getActivity());
                }
                // Map.replace only changes a key that is already present, so "myApps" must already
                // be in pendingResults for the failure to be recorded; the FALSE flag marks a
                // failed load that has no data.
                appsFragment.pendingResults.replace("myApps", new AbstractMap.SimpleEntry(Boolean.FALSE, null));
                appsFragment.dispatchResults();
                return;
            }
            case 3: {
                MailDeliverable[] myApps = (MailDeliverable[]) obj;
                // TRUE paired with the array marks a successful load of this key; the array is
                // stored exactly as delivered.
                appsFragment.pendingResults.replace("myApps", new AbstractMap.SimpleEntry(Boolean.TRUE, myApps));
                appsFragment.dispatchResults();
                return;
            }
            case 4: {
                ProcessDefinition[] favApps = (ProcessDefinition[]) obj;
                appsFragment.pendingResults.replace("favApps", new AbstractMap.SimpleEntry(Boolean.TRUE, favApps));
                appsFragment.dispatchResults();
                return;
            }
            case 5: {
                SyncEntry[] themes = (SyncEntry[]) obj;
                appsFragment.pendingResults.replace("themes", new AbstractMap.SimpleEntry(Boolean.TRUE, themes));
                appsFragment.dispatchResults();
                return;
            }
            default: {
                // Any type above 5 lands here, so this branch serves the offline cache stream.
                EFormTaskInfo[] offlineCache = (EFormTaskInfo[]) obj;
                appsFragment.pendingResults.replace("offlineCache", new AbstractMap.SimpleEntry(Boolean.TRUE, offlineCache));
                appsFragment.dispatchResults();
                return;
            }
        }
    }
}
