package app.ui.navigation;

import androidx.appcompat.view.menu.MenuBuilder;

/**
 * Hears a menu close and a submenu open; true from onNavigationRequested when it handled the
 * submenu.
 */
public interface NavigationDelegate {
    void onNavigationChanged(MenuBuilder menu, boolean allMenusAreClosing);

    boolean onNavigationRequested(MenuBuilder menu);
}
