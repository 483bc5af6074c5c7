package app.ui.navigation;

import android.os.Handler;

import java.util.ArrayList;

/**
 * Cascading menus shown one over another: the handler that opens a submenu after a hover, and
 * the menus shown, the first at the bottom.
 */
public final class NavigationController {
    public final Handler handler;
    public final ArrayList backStack = new ArrayList();

    public NavigationController(Handler handler) {
        this.handler = handler;
    }
}
