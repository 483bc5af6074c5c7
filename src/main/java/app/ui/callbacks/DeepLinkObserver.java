/*
 * Observer for a deep-link screen, where the kind given at construction picks the behaviour. Kind
 * 0 only hides the loading indicator. Any other kind treats the value as a work item and opens the
 * form screen for it.
 */
package app.ui.callbacks;

import android.content.Intent;

import androidx.lifecycle.Observer;

import ap.bpm.ui.activity.DeepLinkActivity;
import ap.bpm.ui.activity.EFormWebViewActivity;
import api.workflow.WorkItem2;

public final class DeepLinkObserver implements Observer {
    public final int kind;
    public final DeepLinkActivity target;

    public DeepLinkObserver(DeepLinkActivity deepLinkActivity, int kind) {
        this.kind = kind;
        this.target = deepLinkActivity;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        int kind = this.kind;
        DeepLinkActivity deepLinkActivity = this.target;
        switch (kind) {
            case 0:
                deepLinkActivity.loadingHelper.hide();
                return;
            default:
                // The value must be a WorkItem2 here, or the cast throws ClassCastException.
                WorkItem2 workItem = (WorkItem2) value;
                deepLinkActivity.loadingHelper.hide();
                Intent intent = new Intent(deepLinkActivity, EFormWebViewActivity.class);
                intent.putExtra("workitemdetails", workItem);
                intent.putExtra("isfreshdeeplinkform", deepLinkActivity.isFreshDeepLink);
                deepLinkActivity.startActivity(intent);
                // Finishing after startActivity removes the deep-link screen, so going back from
                // the form does not return to it.
                deepLinkActivity.finish();
                return;
        }
    }
}
