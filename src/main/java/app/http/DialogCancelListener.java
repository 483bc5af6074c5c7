/*
 * Handles the cancellation of a dialog in one of two ways, chosen by the integer kind. Kind 0
 * cancels a pending HTTP auth handler and answers its callback with null. Any other kind delegates
 * to AuthDataHolder.cancelDialog.
 */
package app.http;

import android.content.DialogInterface;
import android.support.v4.media.a_2;
import app.auth.core.AuthDataHolder;
import logging.Logger;

public final class DialogCancelListener implements DialogInterface.OnCancelListener{
    public final int kind;
    public final Object target;
    public DialogCancelListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
    @Override public final void onCancel(DialogInterface dialog) {
        switch (kind) {
            case 0:
                // For kind 0, target must be an a_2, or this cast throws ClassCastException.
                final AuthHandlerHolder cancelHandler = (AuthHandlerHolder) ((a_2) target).m;

                if (cancelHandler != null) {
                    String TAG = "BasicWebViewClient:onReceivedHttpAuthRequest";
                    Logger.log(TAG, "Handler cancelled.");
                    cancelHandler.authHandler.cancel();
                    cancelHandler.callback.respond(null);
                }
                break;
            default:
                // Negative kinds also land here, and target must then be a ClientHolder whose data
                // holds an AuthDataHolder.
                AuthDataHolder.cancelDialog((AuthDataHolder) ((ClientHolder) target).data, null);
                break;
        }
    }
}
