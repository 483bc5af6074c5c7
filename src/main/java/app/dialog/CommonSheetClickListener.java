/*
 * Handles clicks on the two buttons of a MessageSheetFragment, with the behaviour picked by the
 * kind given at construction: kind 0 runs the owner's callback and then closes the sheet, and any
 * other kind only closes it.
 */
package app.dialog;

import android.view.View;

public final class CommonSheetClickListener implements View.OnClickListener {
    public final int kind;
    public final MessageSheetFragment owner;

    public CommonSheetClickListener(MessageSheetFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        MessageSheetFragment owner = this.owner;
        switch (kind) {
            case 0:
                owner.callback.onAction();
                owner.dismiss();
                return;
            default:
                owner.dismiss();
                return;
        }
    }
}
