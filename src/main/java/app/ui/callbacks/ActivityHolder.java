/*
 * Handles pull-to-refresh for many screens: onRefresh casts the stored screen to the type its kind
 * stands for and calls that screen's reload method. Kind 2 has no case, so it refreshes nothing.
 * Equality and hashing use only kind, so a holder can stand as a per-kind key no matter which
 * screen instance it carries.
 */
package app.ui.callbacks;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ap.bpm.ui.activity.DelegationsActivity;
import ap.bpm.ui.activity.ExternalAppsActivity;
import ap.bpm.ui.activity.PlanForTheDayActivity;
import ap.bpm.ui.activity.ProcessIStartedActivity;
import ap.bpm.ui.activity.ProcessIWorkedActivity;
import ap.bpm.ui.activity.TeamMembersActivity;
import ap.bpm.ui.activity.WatchListActivity;
import ap.bpm.ui.fragments.HomeFragment;
import ap.bpm.ui.fragments.MyTasksFragment;
import ap.bpm.ui.fragments.OutboxFragment;
import ap.bpm.ui.fragments.TeamManageFragment;
import app.dialog.AppsFragment;

/**
 * A screen's pull-to-refresh: each kind reloads the list of its screen (activity). Kind 2 instead
 * keys the login screen's keyboard listener; holders of one kind are equal, so a recreated screen
 * finds the listener its earlier instance left.
 */
public final class ActivityHolder implements SwipeRefreshLayout.OnRefreshListener {
    public final int kind;
    public final Object activity;

    /**
     * activity must be of the type that the switch casts to for this kind. A mismatch is not
     * caught here; it throws ClassCastException on the first refresh.
     */
    public ActivityHolder(int kind, Object activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onRefresh() {
        // Kind 2 and any value outside 0 to 12 fall through to default, so the gesture reloads
        // nothing.
        switch (kind) {
            case 0:
                ((DelegationsActivity) activity).loadDelegations();
                return;
            case 1:
                ((ExternalAppsActivity) activity).loadApps();
                return;
            case 3:
                ((PlanForTheDayActivity) activity).refreshData();
                return;
            case 4:
                ((ProcessIStartedActivity) activity).loadData();
                return;
            case 5:
                ((ProcessIWorkedActivity) activity).loadData();
                return;
            case 6:
                ((TeamMembersActivity) activity).loadMembers();
                return;
            case 7:
                ((WatchListActivity) activity).loadWatchItems();
                return;
            case 8:
                ((HomeFragment) activity).loadContent();
                return;
            case 9:
                ((AppsFragment) activity).refreshAppLists();
                return;
            case 10:
                ((MyTasksFragment) activity).requestData();
                return;
            case 11:
                ((OutboxFragment) activity).refreshOutbox();
                return;
            case 12:
                ((TeamManageFragment) activity).loadTeam();
                return;
            default:
                return;
        }
    }

    @Override
    public final boolean equals(Object other) {
        // activity is ignored, so holders of kind 5 built with two different screens are equal,
        // and a HashMap or HashSet keeps only one of them.
        return other instanceof ActivityHolder && ((ActivityHolder) other).kind == kind;
    }

    @Override
    public final int hashCode() {
        // Uses kind alone, matching equals, so equal holders always share a hash.
        return kind;
    }
}
