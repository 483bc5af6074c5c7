/*
 * Shows a dialog handed in through the dialog field rather than building one, and passes a cancel
 * of that dialog on to the dialogInterface listener when one is set. The dialog field must be
 * assigned before the fragment asks for its dialog. onCreateDialog and show are final, so
 * subclasses cannot change this behaviour.
 */
package app.ui.callback;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.DialogFragment;

public class CancellableDialogFragment extends DialogFragment {

    public DialogInterface.OnCancelListener dialogInterface;
    public Dialog dialog;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = this.dialog;
        // Without a preset dialog, the fragment stops showing a dialog and null is returned.
        if (dialog == null) {
            setShowsDialog(false);
        }
        return dialog;
    }

    @Override
    public final void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface2) {
        DialogInterface.OnCancelListener onCancelListener = this.dialogInterface;
        if (onCancelListener != null) {
            onCancelListener.onCancel(dialogInterface2);
        }
    }
}
