/*
 * Reacts to a button click on an HTTP auth dialog using handlers kept in a shared a_2 holder. The
 * cancel path cancels the handler and answers its callback with null. The proceed path reads a
 * username and password from two EditText views and passes them to the handler's proceed. If the
 * needed handler slot is null, either path does nothing.
 */
package app.http;

import android.content.DialogInterface;
import android.support.v4.media.a_2;
import android.widget.EditText;
import logging.Logger;

public final class DialogClickListener implements DialogInterface.OnClickListener{
    public final int kind;
    public final a_2 holder;
    /**
     * The holder comes first and the kind second, which is the reverse of DialogCancelListener's
     * argument order.
     */
    public DialogClickListener(a_2 holder,
            int kind){
        this.kind = kind;
        this.holder = holder;
    }

    @Override public final void onClick(DialogInterface dialog,
                                        int whichButton) {
        // kind 0 cancels the auth request, any other kind proceeds with the entered credentials
        switch (kind) {
            case 0: {
                // This reads the same m slot that DialogCancelListener uses, so cancelling the
                // dialog and clicking this button run the same steps.
                final AuthHandlerHolder cancelHandler = (AuthHandlerHolder) holder.m;

                if (cancelHandler != null) {
                    String TAG = "BasicWebViewClient:onReceivedHttpAuthRequest";
                    Logger.log(TAG, "Handler cancelled.");
                    cancelHandler.authHandler.cancel();
                    cancelHandler.callback.respond(null);
                }
                break;
            }
            default: {
                // The proceed handler comes from slot l, which is separate from the cancel handler
                // in m.
                final AuthHandlerHolder proceedHandler = (AuthHandlerHolder) holder.l;

                if (proceedHandler != null) {
                    final String host = (String) holder.f;
                    // Slots j and k must hold EditText views: the username comes from j and the
                    // password from k.
                    final String username = ((EditText) holder.j).getText().toString();
                    final String password = ((EditText) holder.k).getText().toString();
                    String TAG = "BasicWebViewClient:onReceivedHttpAuthRequest";
                    // Only the host is logged, not the entered credentials.
                    Logger.log(TAG, "Handler proceed. Host: " + host);
                    proceedHandler.authHandler.proceed(username, password);
                }
                break;
            }
        }
    }
}
