/*
 * Observer that passes a Boolean value straight to the offline web view activity's
 * finishWithResult; both branches take the same path.
 */
package app.ui.callbacks;

import ap.bpm.ui.activity.OfflineWebViewActivity;

public final class OfflineWebViewObserver implements androidx.lifecycle.Observer {
    public final int kind;

    public final OfflineWebViewActivity activity;

    /**
     * kind is stored for the switch, but every value leads to the same call.
     */
    public OfflineWebViewObserver(OfflineWebViewActivity offlineWebViewActivity, int i) {
        this.kind = i;

        this.activity = offlineWebViewActivity;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                // Unboxing throws NullPointerException for a null value before the activity is
                // touched.
                boolean z = ((Boolean) obj).booleanValue();
                OfflineWebViewActivity offlineWebViewActivity = this.activity;
                offlineWebViewActivity.getClass();
                offlineWebViewActivity.finishWithResult(z);
               break;
            default:
                boolean z2 = ((Boolean) obj).booleanValue();
                OfflineWebViewActivity offlineWebViewActivity2 = this.activity;
                offlineWebViewActivity2.getClass();
                offlineWebViewActivity2.finishWithResult(z2);
               break;
        }
    }
}
