package app.auth.core;

import android.view.MenuItem;

/**
 * Hears a click on an options menu item; true when the click was handled.
 */
public interface OptionsDelegate {
    boolean onOptionsItemSelected(MenuItem item);
}
