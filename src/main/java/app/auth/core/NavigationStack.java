package app.auth.core;

import androidx.appcompat.view.menu.MenuBuilder;

import app.ui.navigation.NavigationDelegate;

/**
 * A menu presenter's state that its submenu callbacks read: the menu shown, the id of the
 * submenu opened from it, and who hears the submenus open and close.
 */
public final class NavigationStack {
    public MenuBuilder currentMenu;
    public int activeKey;
    public NavigationDelegate delegate;
}
