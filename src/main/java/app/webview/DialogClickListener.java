/*
 * Settles a page's JavaScript alert or confirm dialog when one of its buttons is clicked: codes 0
 * and 2 confirm the JsResult, code 1 cancels it, and other codes do nothing.
 */
package app.webview;

import android.content.DialogInterface;
import android.webkit.JsResult;


public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final Object presenter;
    /**
     * The JsResult to settle; it must be a JsResult for codes 0, 1 and 2.
     */
    public final Object result;

    public DialogClickListener(int i, Object obj, Object obj2) {
        this.action = i;
        this.presenter = obj;
        this.result = obj2;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        if (action == 0) {
            ((JsResult) result).confirm();
        } else if (action != 1) {
            if (action != 2) {
                // Action 3 and up is the sign-in library's cancel, left out (DialogClickListenerLibraryRoles).
            }
            else {
                ((JsResult) result).confirm();
            }
        }
        else {
            ((JsResult) result).cancel();
        }
    }
}
