/*
 * Waits for a keyed list-status result and then shows the apps on the fragment, merging the
 * captured theme items and list with the approvals in that result. The captured arrays are fixed
 * at construction, so each observer serves a single load.
 */
package app.dialog;

import java.util.ArrayList;
import java.util.Map;

import androidx.lifecycle.Observer;

import app.offline.db.SyncEntry;
import app.offline.db.EFormTaskInfo;
import api.workflow.MailDeliverable;
import api.workflow.TripleString;
import app.util.ApprovalUtils;

public final class AppsLoadedObserver implements Observer {

    public final AppsFragment fragment;

    public final SyncEntry[] themeItems;

    public final String key;
    public final ArrayList list;
    public final EFormTaskInfo[] offlineItems;
    public final MailDeliverable[] userApps;

    public AppsLoadedObserver(AppsFragment appsFragment, String key, SyncEntry[] themeItems, ArrayList list, MailDeliverable[] userApps, EFormTaskInfo[] offlineItems) {
        this.fragment = appsFragment;
        this.key = key;
        this.themeItems = themeItems;
        this.list = list;
        this.userApps = userApps;
        this.offlineItems = offlineItems;
    }

    @Override
    public final void onChanged(Object obj) {
        TripleString[] approvals;
        Map.Entry entry = (Map.Entry) obj;
        AppsFragment appsFragment = this.fragment;
        EFormTaskInfo[] offlineItems = this.offlineItems;
        MailDeliverable[] userApps = this.userApps;
        // A null entry, or one for a different key, still shows the apps but without approvals,
        // and this observer stays attached.
        if (entry == null || !((String) entry.getKey()).equals(this.key)) {
            appsFragment.displayApps(userApps, null, offlineItems);
            return;
        }
        // Once the matching key arrives, every observer this fragment registered on listStatus is
        // removed, so later updates no longer reach it.
        appsFragment.viewModel.listStatus.removeObservers(appsFragment);
        TripleString[] loadedApprovals = (TripleString[]) entry.getValue();
        // A null value skips the merge and passes null on, which gives the same display as the
        // non-matching case.
        if (loadedApprovals == null) {
            approvals = loadedApprovals;
        } else {
            approvals = ApprovalUtils.mergeApprovals(this.themeItems, loadedApprovals, this.list);
        }
        appsFragment.displayApps(userApps, approvals, offlineItems);
    }
}
