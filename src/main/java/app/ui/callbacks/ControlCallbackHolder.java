package app.ui.callbacks;

import android.view.KeyEvent;

import app.ui.tabs.TabListener;

/**
 * Holds a target and a mode number; nothing here reads them.
 */
public final class ControlCallbackHolder implements TabListener {
    public final KeyEvent.Callback target;
    public final int mode;

    public ControlCallbackHolder(KeyEvent.Callback target, int mode) {
        this.mode = mode;
        this.target = target;
    }
}
