/*
 * Observes a LiveData of map entries and closes the task action sheet through closeAndDismiss when
 * an entry's value is true; both kind values behave the same.
 */
package app.dialog;

import androidx.lifecycle.Observer;

import java.util.Map;

public final class ToggleObserver implements Observer {
    public final int kind;
    public final TaskActionFragment fragment;

    public ToggleObserver(TaskActionFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        int kind = this.kind;
        TaskActionFragment fragment = this.fragment;
        Map.Entry entry = (Map.Entry) value;
        switch (kind) {
            case 0:
                // The value must be a non-null Boolean, since a null fails on unboxing.
                if ((Boolean) entry.getValue()) {
                    fragment.closeAndDismiss();
                }
                return;
            default:
                if ((Boolean) entry.getValue()) {
                    fragment.closeAndDismiss();
                }
                return;
        }
    }
}
