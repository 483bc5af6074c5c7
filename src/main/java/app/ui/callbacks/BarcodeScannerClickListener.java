/*
 * Forwards a click on the barcode scanner screen to the activity's handleClick, passing the
 * clicked view along. Every kind makes this same call, so the activity tells clicks apart by the
 * view it receives.
 */
package app.ui.callbacks;

import android.view.View;

import ap.bpm.ui.activity.BarcodeScannerActivity;

public final class BarcodeScannerClickListener implements View.OnClickListener {
    public final int kind;
    public final BarcodeScannerActivity activity;

    public BarcodeScannerClickListener(BarcodeScannerActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                int mode = BarcodeScannerActivity.DEFAULT_MODE;
                // handleClick gets the view itself, so the meaning of the click is decided by the
                // activity, not by this listener.
                activity.handleClick(view);
                return;
            }
            case 1: {
                int mode = BarcodeScannerActivity.DEFAULT_MODE;
                activity.handleClick(view);
                return;
            }
            default: {
                int mode = BarcodeScannerActivity.DEFAULT_MODE;
                activity.handleClick(view);
            }
        }
    }
}
