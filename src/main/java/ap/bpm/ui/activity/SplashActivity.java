/*
 * Entry screen that fills in defaults on first start, applies the stored locale, then either opens
 * `QRSettingsActivity` or preloads data. When no server is stored, string resources supply the
 * server, language, auth domain and app filters. With a server and a usable QR configuration, a
 * `DataCacheTask` preloads non-sensitive data and reports to `callback`. Otherwise the QR screen
 * opens, flagged to ask for a rescan when needed, and this activity finishes.
 */
package ap.bpm.ui.activity;

import ap.bpm.R;
import app.eform.resources.DataCacheTask;

import app.task.ErrorLogger;

import app.auth.AppSettings;
import app.auth.FormatSettings;

import app.util.LocaleUtils;

import app.ui.callback.MultiCallback;

import app.bpm.callbacks.CallbackDispatcher;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

import org.json.JSONArray;

public class SplashActivity extends AppCompatActivity {
    /**
     * Set from restored state. `onSaveInstanceState` always stores the `OnConfigChanged` key, so
     * any restored bundle makes this true, and `onCreate` runs its setup only while it is false.
     */
    public boolean configChanged = false;
    public final CallbackDispatcher callback = new CallbackDispatcher(
            18, this);

    public final MultiCallback multiCallback = new MultiCallback(
            18, this);

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        this.configChanged = savedInstanceState.containsKey("OnConfigChanged");
    }

    @Override
    public final void onSaveInstanceState(final Bundle outState) {
        outState.putBoolean("OnConfigChanged", true);
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppSettings appSettings = AppSettings.getInstance(this.getBaseContext());
        // Defaults are applied only while the stored server string is empty.
        if (appSettings.currentServer.isEmpty()) {
            String defaultServer = getString(R.string.default_environment_url);
            if (!(null == defaultServer || defaultServer.isEmpty())) {
                appSettings.currentServer = defaultServer;
                // A server taken from resources starts with the QR configuration off and empty.
                // The rescan check below then stays false and preloading proceeds.
                appSettings.qrConfig.isEnabled = false;
                appSettings.qrConfig.configJSON = "";
                String defaultLanguage = getString(R.string.default_language_tag);
                // The tag "default" keeps the current app locale. Any other tag is parsed and
                // stored in the settings.
                if (!defaultLanguage.equals("default")) {
                    appSettings.locale = LocaleUtils.parseLocale(defaultLanguage);
                    Resources res = getResources();
                    Configuration conf = new Configuration(res.getConfiguration());
                    conf.setLocale(appSettings.locale);
                }
            }

            String defaultDomain = getString(R.string.default_application_config_domain);
            appSettings.authSettings.setDomain(defaultDomain);

            String defaultFilters = getString(R.string.default_application_config_app_filter);
            HashSet<String> appFilters = new HashSet<>();
            // The resource holds a JSON array of strings. For example, ["a","b"] gives the set {a,
            // b}, and an empty string or empty array leaves the set empty.
            if (!defaultFilters.isEmpty()) {
                try {
                    JSONArray filterArray = new JSONArray(defaultFilters);
                    if (filterArray.length() > 0) {
                        ArrayList<String> filterList = new ArrayList<>();
                        for (int i = 0; i < filterArray.length(); i++) {
                            filterList.add(filterArray.get(i).toString());
                        }
                        appFilters = new HashSet<>(filterList);
                    }
                } catch (Exception e) {
                    // a malformed filter list leaves the filters empty
                }
            }
            // The static filter set is replaced on every first-start pass, even when the result is
            // empty.
            AppSettings.appFilters = appFilters;
        }

        Configuration config = null;
        if (!this.configChanged) {
            Context appContext = this.getApplicationContext();
            config = getResources().getConfiguration();
            // The locale is applied before `setContentView`, so the splash layout inflates in the
            // stored language and direction.
            Locale.setDefault(appSettings.locale);
            config.setLocale(appSettings.locale);
            config.setLayoutDirection(appSettings.locale);
            if (Build.VERSION.SDK_INT >= 25) {
                appContext.createConfigurationContext(config)
                        .createConfigurationContext(config);
            }

            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
            setContentView(R.layout.activity_splash);
            ErrorLogger.initialize(this.getExternalFilesDir(null).getAbsolutePath());

            // The assignment copies the server into the `FormatSettings` suffix as a side effect
            // of the emptiness check.
            boolean hasEnvironment = !(FormatSettings.getInstance().suffix = appSettings.currentServer).isEmpty();
            // A configuration marked valid but without a token has to be scanned again
            boolean needsRescan = hasEnvironment
                    && appSettings.qrConfig.isEnabled
                    && ((String) appSettings.qrConfig.configJSON).isEmpty();
            boolean canPreload = hasEnvironment && !needsRescan;
            // With no server, or when a rescan is needed, the QR screen opens. For example, an
            // enabled QR config with empty JSON sends `needs_rescan` as true.
            if (!canPreload) {
                Intent intent = new Intent(getBaseContext(), QRSettingsActivity.class);
                intent.putExtra("needs_rescan", needsRescan);
                this.startActivity(intent);
                this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                this.finish();
            } else {
                // Preloading uses the application context, so the task does not hold this splash
                // activity itself. Its outcome goes to the shared `CallbackDispatcher`.
                DataCacheTask task = new DataCacheTask(
                        this.getApplicationContext(),
                        1,
                        "PreLoadNonSensitiveData",
                        "",
                        callback
                );
                task.execute();
            }
        }
    }
}
