/*
 * Base activity that keeps the sign-in token and background sync in step with each screen's
 * lifecycle. onResume adds the screen, keyed by local class name, to two shared registries: the
 * connectivity receiver's map when offline mode is on, and SyncScheduler's pendingTasks when a
 * token exists. It then schedules a sync reschedule from the token's remaining time. onPause
 * undoes both registrations, unregistering the receiver and stopping the executor once the last
 * screen leaves. startTokenRefreshFlow opens a sign-in screen. onActivityResult stores the
 * returned token, rebuilds the sync executor with an interval derived from the expiry, and calls
 * onRefreshRequired if a refresh was waiting.
 */
package app.ui.callbacks;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import ap.bpm.ui.BaseApplication;
import ap.bpm.ui.activity.LoginActivity;
import ap.bpm.ui.activity.ManualConfigActivity;
import ap.bpm.ui.activity.QRSettingsActivity;
import ap.bpm.ui.activity.ReloginActivity;
import ap.bpm.ui.activity.WebViewAuthActivity;

import app.sync.ResultPoster;
import app.auth.AppSettings;
import app.auth.AuthConfig;
import app.auth.FormatSettings;
import androidx.appcompat.app.AppCompatActivity;
import app.eform.resources.ErrorReporter;
import app.network.ConnectivityReceiver;
import app.offline.SyncScheduler;
import app.task.AuthException;
import app.task.ErrorLogger;
import auth2.ApiSession;

import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * Subclasses supply onRefreshRequired and onSessionStateChanged. onPause is final, while overrides
 * of onResume and onActivityResult must call super or the shared registries are not updated.
 */
public abstract class TokenRefreshActivity extends AppCompatActivity {
    /**
     * Set when the remaining token time is below 1, which includes having no token. It is cleared
     * in onActivityResult once a token is present, and that is when onRefreshRequired runs.
     */
    public boolean tokenRefreshPending = false;

    /**
     * Posts a ScheduledTask of kind 0 on a Handler for the current thread's looper.
     * SyncScheduler.reschedule therefore runs 2000 ms later, with the remaining time read now.
     */
    public final void scheduleTokenRefresh() {
        long expiryMillis = getTokenExpiryMillis();
        if (expiryMillis < 1) {
            this.tokenRefreshPending = true;
        }
        new Handler().postDelayed(new ScheduledTask(0, expiryMillis, this), 2000L);
    }

    /**
     * Same expiry check as scheduleTokenRefresh, but sync is rescheduled immediately on the
     * calling thread.
     */
    public final void refreshTokenNow() {
        long expiryMillis = getTokenExpiryMillis();
        if (expiryMillis < 1) {
            this.tokenRefreshPending = true;
        }
        SyncScheduler.reschedule(expiryMillis);
    }

    /**
     * Called from onActivityResult when a token exists and tokenRefreshPending was set.
     */
    public abstract void onRefreshRequired();

    public abstract void onSessionStateChanged(boolean state);

    // Opens the sign-in screen that matches the configured identity provider
    public final int startTokenRefreshFlow() {
        int providerIndex;
        try {
            // Returns -1 without opening anything when ApiSession reports it is enabled. Every
            // other path returns 1, whether or not a screen was started.
            boolean enabled = ApiSession.instance.isEnabled();
            if (enabled) {
                return -1;
            }
            AppSettings appSettings = AppSettings.instance;
            String provider = appSettings.authSettings.authProvider;
            // Provider names map to indices 0 to 8, and any other name maps to -1. A null provider
            // makes the string switch throw NullPointerException, which the catch below reports
            // and rethrows.
            switch (provider) {
                case "ActiveDirectory":
                    providerIndex = 8;
                    break;
                case "AgilePointID":
                    providerIndex = 7;
                    break;
                case "Google":
                    providerIndex = 0;
                    break;
                case "IdentityServer":
                    providerIndex = 1;
                    break;
                case "Okta":
                    providerIndex = 2;
                    break;
                case "PingFederated":
                    providerIndex = 3;
                    break;
                case "Salesforce":
                    providerIndex = 4;
                    break;
                case "WAAD":
                    providerIndex = 5;
                    break;
                case "WAADChina":
                    providerIndex = 6;
                    break;
                default:
                    providerIndex = -1;
                    break;
            }
            // Indices 0 to 4 open WebViewAuthActivity in mode 1, and 5 and 6 open ReloginActivity,
            // both with request code 2001. Indices 7 and 8 start no screen, and -1 only logs the
            // unknown provider name.
            if (providerIndex != 0 && providerIndex != 1 && providerIndex != 2 && providerIndex != 3 && providerIndex != 4) {
                if (providerIndex != 5 && providerIndex != 6) {
                    if (providerIndex == 7 || providerIndex == 8) {
                        boolean useJwt = appSettings.authSettings.useJwt;
                        return 1;
                    }
                    ErrorLogger.logApplicationError("Unknown Provider:" + provider);
                    return 1;
                }
                startActivityForResult(new Intent(this, ReloginActivity.class), 2001);
                return 1;
            }
            Intent intent = new Intent(this, WebViewAuthActivity.class);
            intent.putExtra("mode", 1);
            startActivityForResult(intent, 2001);
            return 1;
        } catch (Exception e) {
            ErrorReporter.report(e, new StringBuilder("Failed to Start refreshing token"));
            throw e;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Handles only results that carry data and whose result code is 2001. The token arrives as
        // the unverifiedAuthToken extra.
        if (resultCode == 2001 && intent != null) {
            try {
                if (intent.hasExtra("unverifiedAuthToken")) {
                    String stringExtra = intent.getStringExtra("unverifiedAuthToken");
                    FormatSettings formatSettings = FormatSettings.getInstance();
                    AppSettings appSettings = AppSettings.instance;
                    // The token is stored first. The OpenID state and configuration staged in
                    // FormatSettings labelA and labelB are then copied into the auth settings and
                    // saved, and labelA is cleared so the staged state is applied once.
                    appSettings.authSettings.setToken(stringExtra, false);
                    String authState = formatSettings.labelA;
                    if (authState != null) {
                        AuthConfig authConfig = appSettings.authSettings;
                        authConfig.openIdAuthState = authState;
                        authConfig.openIdConfiguration = formatSettings.labelB;
                        AppSettings.saveAuthSettings();
                        formatSettings.labelA = null;
                    }
                    Date tokenExpiry = formatSettings.dateA;
                    if (tokenExpiry != null) {
                        appSettings.authSettings.waadTokenExpiry = tokenExpiry;
                    }
                    // The connection saves the credential built from the freshly stored auth
                    // settings before the expiry is read.
                    ApiSession.getInstance().connection.save(AppSettings.getInstance(this).authSettings.getCredential());
                    long expiryMillis = getTokenExpiryMillis();
                    // The executor is shut down and replaced with a new two-thread pool, so tasks
                    // queued before the new token are cancelled.
                    SyncScheduler.executor.shutdownNow();
                    SyncScheduler.executor = new ScheduledThreadPoolExecutor(2);
                    SyncScheduler.instance.getClass();
                    SyncScheduler.configureExecutor();
                    int interval = SyncScheduler.intervalMs;
                    // The sync interval follows the remaining time. With intervalMs at 300000, an
                    // expiry under 300000 sets 100000, an expiry from 300000 up to 600000 sets
                    // 150000 (half), and anything longer resets it to 300000.
                    if (expiryMillis < ((long) (interval * 2))) {
                        if (expiryMillis < ((long) interval)) {
                            SyncScheduler.intervalMs = 100000;
                        } else {
                            SyncScheduler.intervalMs = Math.abs(interval / 2);
                        }
                    } else {
                        SyncScheduler.intervalMs = 300000;
                    }
                    SyncScheduler.reschedule(expiryMillis);
                }
                // Runs even when no token extra came back, so a token already stored also releases
                // a pending refresh.
                if (AppSettings.instance.authSettings.hasAuthToken() && this.tokenRefreshPending) {
                    this.tokenRefreshPending = false;
                    onRefreshRequired();
                }
            } catch (AuthException e) {
                // An AuthException from storing the token is reported and not rethrown, and the
                // pending flag stays as it was.
                ErrorReporter.report(e, new StringBuilder("Failed to update refesh token."));
            }
            getTokenExpiryMillis();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        AppSettings appSettings = AppSettings.instance;
        if (appSettings != null) {
            // The connectivity map links local class names to resumed screens. remove(key, this)
            // drops the entry only if it still points to this instance.
            if (appSettings.offlineEnabled) {
                ConnectivityReceiver receiver = ConnectivityReceiver.instance;
                if (!(receiver == null || receiver.registeredActivities == null)) {
                    String localClassName = getLocalClassName();
                    if (ConnectivityReceiver.instance.registeredActivities.containsKey(localClassName)) {
                        ConnectivityReceiver.instance.registeredActivities.remove(getLocalClassName(), this);
                    }
                    // Once the map is empty no screen is registered, so the receiver is
                    // unregistered from the application. This mirrors the registration that
                    // onResume does for the first screen.
                    if (ConnectivityReceiver.instance.registeredActivities.isEmpty()) {
                        ConnectivityReceiver.instance.getClass();
                        BaseApplication baseApplication = (BaseApplication) getApplication();
                        ConnectivityReceiver currentReceiver = ConnectivityReceiver.instance;
                        baseApplication.getClass();
                        baseApplication.unregisterReceiver(currentReceiver);
                    }
                }
            }
            // A screen joins the sync registry in onResume only when a token exists, so leaving it
            // depends on the same check.
            if (appSettings.authSettings.hasAuthToken()) {
                removeFromRefreshRegistry();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppSettings appSettings = AppSettings.instance;
        if (appSettings != null) {
            if (appSettings.offlineEnabled) {
                ConnectivityReceiver existingReceiver = ConnectivityReceiver.instance;
                if (existingReceiver == null) {
                    ConnectivityReceiver.instance = new ConnectivityReceiver();
                }
                ConnectivityReceiver receiver = ConnectivityReceiver.instance;
                if (receiver.registeredActivities == null) {
                    receiver.registeredActivities = new HashMap<>();
                }
                // The emptiness check runs before this screen is added, so the receiver is
                // registered for CONNECTIVITY_CHANGE broadcasts only for the first screen.
                if (ConnectivityReceiver.instance.registeredActivities.isEmpty()) {
                    ConnectivityReceiver.instance.getClass();
                    BaseApplication baseApplication = (BaseApplication) getApplication();
                    ConnectivityReceiver currentReceiver = ConnectivityReceiver.instance;
                    baseApplication.getClass();
                    baseApplication.registerReceiver(currentReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
                }
                String localClassName = getLocalClassName();
                // An existing entry for the same class name is kept, so a second instance of that
                // screen does not replace the first.
                if (!ConnectivityReceiver.instance.registeredActivities.containsKey(localClassName)) {
                    ConnectivityReceiver.instance.registeredActivities.put(localClassName, this);
                }
            }
            if (appSettings.authSettings.hasAuthToken()) {
                // The scheduler, its map and the executor are created lazily, so the first resumed
                // screen with a token sets up the shared sync state.
                if (SyncScheduler.instance == null) {
                    SyncScheduler syncScheduler = new SyncScheduler();
                    syncScheduler.lastRunTime = 0L;
                    syncScheduler.pendingTasks = null;
                    SyncScheduler.configureExecutor();
                    SyncScheduler.instance = syncScheduler;
                    SyncScheduler.scheduledTask = new ResultPoster();
                }
                SyncScheduler syncScheduler2 = SyncScheduler.instance;
                if (syncScheduler2.pendingTasks == null) {
                    syncScheduler2.pendingTasks = new HashMap<>();
                }
                String localClassName2 = getLocalClassName();
                if (!SyncScheduler.instance.pendingTasks.containsKey(localClassName2)) {
                    SyncScheduler.instance.pendingTasks.put(localClassName2, this);
                }
                // An executor shut down when the last screen paused is replaced here with a new
                // two-thread pool.
                if (SyncScheduler.executor.isShutdown()) {
                    SyncScheduler.executor = new ScheduledThreadPoolExecutor(2);
                    SyncScheduler.instance.getClass();
                    SyncScheduler.configureExecutor();
                }
            }
            // LoginActivity never schedules a refresh. ManualConfigActivity and QRSettingsActivity
            // skip it while opened before login (beforeLogin), and other screens schedule it whenever a
            // token exists.
            if (!(this instanceof LoginActivity)) {
                if (this instanceof ManualConfigActivity ? !((ManualConfigActivity) this).beforeLogin && appSettings.authSettings.hasAuthToken() : this instanceof QRSettingsActivity ? !((QRSettingsActivity) this).beforeLogin && appSettings.authSettings.hasAuthToken() : appSettings.authSettings.hasAuthToken()) {
                    scheduleTokenRefresh();
                }
            }
        }
    }

    /**
     * Returns the remaining time reported by the auth settings, or 0 when there is no token or no
     * time is known. Callers treat anything below 1 as expired.
     */
    public final Long getTokenExpiryMillis() {
        Long remaining;
        AppSettings settings = AppSettings.getInstance(this);
        if (settings.authSettings.hasAuthToken()) {
            remaining = settings.authSettings.getTokenTimeRemaining();
        } else {
            remaining = null;
        }
        return remaining == null ? (long) 0 : remaining;
    }

    /**
     * Removes this screen from SyncScheduler's pendingTasks, but only where the key maps to this
     * instance. It shuts the shared executor down when no screen is left. Nothing happens when the
     * scheduler or map is missing or already empty.
     */
    public final void removeFromRefreshRegistry() {
        if (SyncScheduler.instance != null) {
            HashMap pendingTasks = SyncScheduler.instance.pendingTasks;
            boolean hasPending = false;
            if (pendingTasks != null && !pendingTasks.isEmpty()) {
                hasPending = true;
            }
            if (hasPending) {
                String localClassName = getLocalClassName();
                if (SyncScheduler.instance.pendingTasks.containsKey(localClassName)) {
                    SyncScheduler.instance.pendingTasks.remove(getLocalClassName(), this);
                }
                if (SyncScheduler.instance.pendingTasks.isEmpty()) {
                    SyncScheduler.executor.shutdownNow();
                }
            }
        }
    }
}
