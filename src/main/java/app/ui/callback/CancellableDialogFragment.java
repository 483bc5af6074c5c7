package app.ui.callback;

import android.app.Dialog;
import android.content.DialogInterface;

import androidx.fragment.app.K_2;
import androidx.fragment.app.m_2;

/**
 * Dialog fragment whose dialog and cancel listener are assigned by the caller.
 */
public class CancellableDialogFragment extends m_2 {

    public DialogInterface.OnCancelListener dialogInterface;
    public Dialog dialog;

    @Override
    public final Dialog f0() {
        Dialog dialog = this.dialog;
        // Without a preset dialog, g0 is set to false and null is returned.
        if (dialog == null) {
            g0 = false;
        }
        return dialog;
    }

    @Override
    public final void i0(K_2 manager, String tag) {
        super.i0(manager, tag);
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface2) {
        DialogInterface.OnCancelListener onCancelListener = this.dialogInterface;
        // Cancelling without a listener does nothing.
        if (onCancelListener != null) {
            onCancelListener.onCancel(dialogInterface2);
        }
    }
}
