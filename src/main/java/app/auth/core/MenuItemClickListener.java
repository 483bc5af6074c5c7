package app.auth.core;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import ap.bpm.R;
import ap.bpm.mobileportal.CustomHomePageActivity;
import app.webview.BarcodeFragment;
import app.webview.MenuAdapter;
import app.webview.MenuFragment;

/**
 * A tap on the portal's side menu, by the entry's key: home shows the portal page, settings the
 * portal's QR settings page, about its about page, logout signs out. The drawer closes after each.
 */
public final class MenuItemClickListener implements AdapterView.OnItemClickListener {
    public final CustomHomePageActivity activity;
    public final int kind;

    public MenuItemClickListener(CustomHomePageActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String key = (String) ((MenuAdapter) parent.getAdapter()).keys[position];
        switch (key) {
            case "home":
                activity.showHomeFragment();
                break;
            case "settings":
                show(new BarcodeFragment(), R.string.menu_settings);
                break;
            case "about":
                show(new MenuFragment(), R.string.menu_about);
                break;
            case "logout":
                activity.signOut();
                break;
            default:
                return;
        }
        DrawerLayout drawer = activity.drawerLayout;
        if (drawer != null) {
            drawer.closeDrawer(Gravity.LEFT);
        }
    }

    /** Shows one of the portal's own pages in the place of the current one, as home does. */
    private void show(Fragment page, int title) {
        activity.actionBar.setTitle(activity.getString(title));
        activity.currentFragment = page;
        activity.fragmentManager.beginTransaction().replace(R.id.placeHolder, page).commit();
    }
}
