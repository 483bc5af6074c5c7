package app.delegate;

import android.view.View;

import androidx.fragment.app.DialogFragment;

/**
 * A dialog's cancel button: closes the dialog and keeps what was applied before.
 */
public final class DelegateClickListener implements View.OnClickListener {
    public final int kind;
    public final DialogFragment dialog;

    public DelegateClickListener(int kind, DialogFragment dialog) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
