package app.ui.loading;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The waiting indicator a screen shows while a request runs: a progress dialog with an optional
 * message over the screen that created it.
 */
public final class ActionMenuHelper {
    public final Context context;
    public ProgressDialog dialog;

    public ActionMenuHelper(Context context) {
        this.context = context;
    }

    /** Shows the indicator, or changes its message while it shows; a null message shows none. */
    public final void show(String message) {
        if (dialog == null) {
            dialog = new ProgressDialog(context);
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
        }
        dialog.setMessage(message);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public final void hide() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
