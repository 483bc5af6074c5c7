package app.ui.navigation;

import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;

import app.ui.callback.MultiCallback;

/**
 * Runs once the pointer has rested on an item: closes the menu shown above the item's menu, then
 * opens the item's submenu when it has one.
 */
public final class DispatchTask implements Runnable {
    public final MultiCallback owner;
    public final BackStackEntry next;
    public final MenuItem item;
    public final MenuBuilder menu;
    public final int kind;

    public DispatchTask(MultiCallback owner, BackStackEntry next, MenuItem item, MenuBuilder menu, int kind) {
        this.owner = owner;
        this.next = next;
        this.item = item;
        this.menu = menu;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (next != null) {
            next.menu.close(false);
        }
        if (item.isEnabled() && item.hasSubMenu()) {
            menu.performItemAction(item, MenuBuilder.FLAG_KEEP_OPEN_ON_SUBMENU_OPENED);
        }
    }
}
