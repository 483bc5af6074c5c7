package app.auth.core;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import androidx.drawerlayout.widget.DrawerLayout;

import ap.bpm.mobileportal.CustomHomePageActivity;
import ap.bpm.ui.activity.AboutActivity;
import ap.bpm.ui.activity.ManualConfigActivity;
import ap.bpm.ui.activity.QRSettingsActivity;
import app.auth.AppSettings;
import app.webview.MenuAdapter;

/**
 * A tap on the portal's side menu, by the entry's key: home shows the portal page, settings opens
 * the server settings as the main menu does, about the about screen, logout signs out. The drawer
 * closes after each.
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
            case "settings": {
                Intent intent = new Intent(activity, AppSettings.instance.qrConfig.isEnabled ? QRSettingsActivity.class : ManualConfigActivity.class);
                intent.putExtra("source", 2);
                activity.startActivity(intent);
                break;
            }
            case "about":
                activity.startActivity(new Intent(activity, AboutActivity.class));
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
}
