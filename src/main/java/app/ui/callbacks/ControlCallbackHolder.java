/*
 * Keeps a key-event callback and a mode next to a tab-selection listener whose three callbacks are
 * empty, so selecting, unselecting or reselecting a tab does nothing through it.
 */
package app.ui.callbacks;

import android.view.KeyEvent;

import com.google.android.material.tabs.TabLayout;

public final class ControlCallbackHolder implements TabLayout.OnTabSelectedListener {
    public final KeyEvent.Callback target;
    public final int mode;

    public ControlCallbackHolder(KeyEvent.Callback target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
