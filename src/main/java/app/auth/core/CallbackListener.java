package app.auth.core;

import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;

/**
 * Hears the pointer entering and leaving a menu item, to open its submenu after a pause.
 */
public interface CallbackListener {
    void scheduleDispatch(MenuBuilder menu, MenuItem item);

    void cancelPendingCallbacks(MenuBuilder menu, MenuItem item);
}
