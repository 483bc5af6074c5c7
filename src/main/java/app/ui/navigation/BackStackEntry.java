package app.ui.navigation;

import androidx.appcompat.view.menu.MenuBuilder;

/**
 * One of the cascading menus shown.
 */
public final class BackStackEntry {
    public final MenuBuilder menu;

    public BackStackEntry(MenuBuilder menu) {
        this.menu = menu;
    }
}
