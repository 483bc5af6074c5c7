package common;

import android.view.Window;

import androidx.appcompat.widget.Toolbar;

/**
 * A toolbar action bar's parts that the menu callbacks reach: the window's callback and the
 * toolbar whose overflow menu is asked about.
 */
public final class DrawerHolder {
    public Window.Callback windowCallback;
    public Toolbar toolbar;
}
