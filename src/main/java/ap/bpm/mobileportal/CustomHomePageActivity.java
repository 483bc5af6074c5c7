/*
 * Hosts the main screen after login: a toolbar with a drawer menu built from string resources, and
 * a web view fragment in the placeholder. onCreate pushes session, start URL and locale settings
 * into static AppUtils fields before inflating the layout, then builds the menu and shows the home
 * fragment. The activity also receives results for request code 1, where a picked file or camera
 * capture is handed to the page through filePathCallback and cameraFilePath, and for request code
 * 2, where barcode text is passed to a page script. Closing the activity needs two back presses in
 * quick succession.
 */
package ap.bpm.mobileportal;

import ap.bpm.R;
import androidx.appcompat.app.ActionBar;

import app.ui.callback.MultiCallback;

import common.AppContext;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.ActionBarDrawerToggle;

import app.dialog.MessageSheetFragment;

import app.auth.core.MenuItemClickListener;


import app.auth.AppSettings;
import app.auth.AuthConfig;

import app.webview.AppUtils;
import app.webview.MenuAdapter;
import app.webview.WebViewFragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import ap.bpm.ui.activity.LoginActivity;

import com.google.android.material.navigation.NavigationView;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Locale;

public class CustomHomePageActivity extends AppCompatActivity {
    /**
     * Set in onCreate to the most recently created instance, giving other classes a static handle
     * to it.
     */
    public static CustomHomePageActivity instance;
    public ActionBar actionBar = null;

    public DrawerLayout drawerLayout;
    public ActionBarDrawerToggle drawerToggle;

    public Fragment currentFragment = null;

    public final FragmentManager fragmentManager = getSupportFragmentManager();

    /**
     * onActivityResult answers this callback once and then clears it, so each chooser request gets
     * exactly one reply, possibly null.
     */
    public ValueCallback filePathCallback = null;
    /**
     * Holds a file: URI string for a camera capture; the prefix is stripped to reach the file on
     * disk.
     */
    public String cameraFilePath = "";
    /**
     * Time of the last back press that showed the exit prompt; zero until the first press.
     */
    public long lastBackPressTime = 0;

    public final void signOut() {
        actionBar.setTitle(getResources().getString(R.string.menu_logout));
        // Session data is cleared before LoginActivity starts and this activity finishes.
        app.support.util.AppUtils.clearSessionData(CustomHomePageActivity.this);

        Intent loginIntent = new Intent(CustomHomePageActivity.this, LoginActivity.class);
        startActivity(loginIntent);
        finish();
    }


    public final void openNavigationDrawer() {
        if (drawerLayout != null) {
            if (!drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                drawerLayout.openDrawer(Gravity.LEFT);
            }
        }
    }

    public final void showHomeFragment() {
        actionBar.setTitle(getResources().getString(R.string.menu_home));

        // A new WebViewFragment replaces whatever is in the placeholder and becomes
        // currentFragment, which the barcode result targets.
        currentFragment = new WebViewFragment();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.placeHolder, currentFragment);
        ft.commit();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Uri[] results = null;

        if (requestCode == 1) {
            if (filePathCallback == null) {
                return;
            }
            // extract file data from intent
            results = WebChromeClient.FileChooserParams.parseResult(resultCode, intent);
            // A picked file wins over a camera capture: the prepared camera file, if any, is
            // deleted.
            if (results != null && results.length > 0) {
                filePathCallback.onReceiveValue(results);
                //delete file if file is picked from picker not from camera
                if (!cameraFilePath.isEmpty()) {
                    File fileToDelete = new File(cameraFilePath.replace("file:", ""));
                    if (fileToDelete.exists()) {
                        fileToDelete.delete();
                    }
                }
            } else {
                //in case of camera result is null ...find the file saved by capture activity.
                if (!cameraFilePath.isEmpty()) {

                    // With no picked result, the camera output counts only if its file exists and
                    // is not empty; otherwise an empty file is removed and the page gets null.
                    File file = new File(cameraFilePath.replace("file:", ""));
                    //An empty file means nothing was captured, so check if file length > 0
                    if (file.exists() && file.length() > 0) {
                        Uri uri = Uri.parse(cameraFilePath);

                        results = new Uri[]{uri};
                        filePathCallback.onReceiveValue(results);
                    } else {
                        if (file.exists()) {
                            file.delete();
                        }
                        AppUtils.showToast(CustomHomePageActivity.this, "No file was selected");
                        filePathCallback.onReceiveValue(null);
                    }
                } else {
                    AppUtils.showToast(CustomHomePageActivity.this, "No file was selected");
                    filePathCallback.onReceiveValue(null);
                }
            }
            // Cleared after every reply, so a later code 1 result with no pending request returns
            // early.
            this.filePathCallback = null;
        } else if (requestCode == 2) {
            // A scan that returns no intent does nothing.
            if (intent != null) {
                String text = intent.getStringExtra("barcodeDetected");

                if (currentFragment instanceof WebViewFragment) {
                    // The scanned text is quoted so it cannot break out of the script argument.
                    ((WebViewFragment) currentFragment).webView.loadUrl("javascript:setBarcodeValue(" + JSONObject.quote(text) + ")");
                }
            }
        } else
            super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;

        //region **************** setting config and using in AppUtils ****************
        AppSettings appSettings = AppSettings.instance;

        // These static AppUtils values are set before the home fragment is created at the end of
        // onCreate.
        AppUtils.user = AppContext.instance.getCurrentUser();

        AuthConfig authConfig = appSettings.authSettings;
        String userPasswordCredentials = authConfig.getAuthCredentials();

        AppUtils.authorization = userPasswordCredentials;//get stored value from previous session

        AppUtils.startUrl = (String) appSettings.qrConfig.defaultPageURL;

        Locale locale = appSettings.locale;
        Context baseContext = getBaseContext();

        // The default locale and the base context's configuration, including layout direction, are
        // switched before setContentView, so the layout inflates under them.
        Locale.setDefault(locale);

        Configuration config = new Configuration();
        config.setLocale(locale);
        config.setLayoutDirection(locale);

        //updating locale configuration
        baseContext.getResources().updateConfiguration(
                config,
                baseContext.getResources().getDisplayMetrics()
        );
        //endregion

        setContentView(R.layout.activity_custom_home);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close);
        // The toggle hears the drawer, and its indicator and description follow the drawer's
        // current state.
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }


        NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);

        //region fill em with data

        ListView lvMenu = (ListView) findViewById(R.id.lvMenu);
        // Insertion order fixes the menu order: the user detail row first, then home, settings,
        // about and logout, each added only when its menu_array_ string resource exists, since
        // getIdentifier returns 0 for a missing name.
        LinkedHashMap<String, String> map = new LinkedHashMap();

        map.put("userdetail", "userdetail");

        if (getResources().getIdentifier("menu_array_home", "string", getPackageName()) != 0)
            map.put("home", getResources().getString(R.string.menu_home));

        if (getResources().getIdentifier("menu_array_settings", "string", getPackageName()) != 0)
            map.put("settings", getResources().getString(R.string.menu_settings));

        if (getResources().getIdentifier("menu_array_about", "string", getPackageName()) != 0)
            map.put("about", getResources().getString(R.string.menu_about));

        if (getResources().getIdentifier("menu_array_signout", "string", getPackageName()) != 0)
            map.put("logout", getResources().getString(R.string.menu_logout));


        MenuAdapter adapter = new MenuAdapter();
        adapter.count = 9;
        adapter.labels = null;

        adapter.keys = null;

        // The inflater is a static field, shared by every MenuAdapter instance.
        MenuAdapter.inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // labels, keys and count all come from the same map, so keys follow the menu order and
        // count matches their size.
        adapter.labels = map;
        adapter.count = map.size();
        adapter.keys = map.keySet().toArray();
        lvMenu.setAdapter(adapter);
        lvMenu.setOnItemClickListener(new MenuItemClickListener(CustomHomePageActivity.this, 1));

        //endregion

        showHomeFragment();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the home button is handled, by passing it to the drawer toggle; other items return
        // false and are left unconsumed.
        if (id == android.R.id.home) {
            drawerToggle.onOptionsItemSelected(item);
            return true;
        }

        return false;
    }

    @Override
    public final void onBackPressed() {
        // A second back press within the interval closes the activity.
        Calendar calendar = Calendar.getInstance();
        long currentBackPressTime = calendar.getTimeInMillis();
        long backTimeInterval = 750;

        // The first press, or a press 750 ms or more after the last prompt, records the time and
        // shows the prompt. E.g. with a prompt at 10,000, a press at 10,500 is within 750 and
        // closes the activity, while a press at 10,800 shows the prompt again.
        if (lastBackPressTime == 0 || currentBackPressTime - lastBackPressTime >= backTimeInterval) {
            lastBackPressTime = currentBackPressTime;

            new MessageSheetFragment(getString(R.string.BACK_FOR_EXIT), new MultiCallback(15,  CustomHomePageActivity.this)).showSheet(CustomHomePageActivity.this);

            return;
        }


        super.onBackPressed();
    }
}
