/*
 * Lets the keyboard's Done action submit an auth dialog. It does this by clicking the positive
 * button of the AlertDialog kept in slot i of the shared a_2 holder.
 */
package app.http;

import android.app.AlertDialog;
import android.support.v4.media.a_2;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Authentication dialog listener that can perform click on the positive button.
 *
 */

public final class DialogEditorActionListener implements TextView.OnEditorActionListener {

    public final a_2 dialogHolder;

    public DialogEditorActionListener(a_2 dialogHolder) {
        this.dialogHolder = dialogHolder;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId,
                                        KeyEvent keyEvent) {
        // Returning true consumes Done, while any other action returns false and is left to the
        // text view's default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            ((AlertDialog) dialogHolder.i).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            return true;
        }
        return false;
    }
}
