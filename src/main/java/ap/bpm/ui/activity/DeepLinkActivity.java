/*
 * Routes an incoming deep link to the right screen, both on first launch and when a new intent
 * reaches a running instance. handleDeepLink reads the link from the intent data or a
 * "deeplinkurl" extra and chooses: SplashActivity when no server is set, LoginActivity when
 * settings are not loaded or the app mode is not 1, and otherwise a work item load, or an eform
 * opened by process name or by process id. A work item is loaded through a SimpleViewModel whose
 * two live data fields are watched by DeepLinkObserver instances while a WorkItemTask reports into
 * it. onNewIntent swaps in the new intent first and marks the link as fresh, a flag passed on to
 * the eform screen.
 */
package ap.bpm.ui.activity;

import ap.bpm.R;

import app.eform.resources.WorkItemTask;
import app.eform.resources.ErrorReporter;

import app.task.AuthException;

import app.ui.loading.ActionMenuHelper;

import app.auth.AppSettings;

import app.ui.callbacks.TokenRefreshActivity;
import app.ui.callbacks.DeepLinkObserver;

import app.viewmodel.SimpleViewModel;

import app.ui.callback.MultiCallback;

import common.MultiRoleDelegate;

import auth2.ApiSession;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import androidx.lifecycle.ViewModelStoreOwner;

import java.util.Set;

public class DeepLinkActivity extends TokenRefreshActivity {
    /**
     * Shown in onCreate before routing starts; paths that finish the activity leave it behind with
     * the activity.
     */
    public ActionMenuHelper loadingHelper = null;
    /**
     * False for the launch intent and set true by onNewIntent, then forwarded as
     * "isfreshdeeplinkform" to the eform screen.
     */
    public boolean isFreshDeepLink = false;

    public SimpleViewModel deepLinkViewModel = null;
    public boolean sessionStateLocked = true;

    @Override
    public final void onSessionStateChanged(boolean isOnline) {
        // The first call always runs; later calls run only when the state differs from the shared
        // session, and manual offline mode returns before any change.
        if(sessionStateLocked || ApiSession.instance.isOnline() != isOnline) {
            sessionStateLocked = false;

            try {
                if(AppSettings.instance.manualOffline) {
                    // When manually in offline mode, the session state is locked to "offline"
                    return;
                }

                if(isOnline) {
                    ApiSession.getInstance().disable();
                    AppSettings.downgradeAppMode();
                    refreshTokenNow();

                } else {
                    ApiSession.getInstance().enable();
                    AppSettings.advanceAppMode();
                }

            } catch (AuthException e) {
                ErrorReporter.report(e, new StringBuilder("Failed to update internet state."));
            }
        }
    }

    @Override
    public final void onRefreshRequired() {

    }

    /**
     * Reads the link from getIntent(), which onNewIntent replaces with the new intent.
     * Only the extras argument comes from the caller.
     */
    public final void handleDeepLink(Bundle extras) {
        // A null instance means settings are not loaded yet, so the server address is read
        // straight from the "ap.bpm.v3" preferences.
        AppSettings appSettings = AppSettings.instance;
        if(appSettings == null) {
            SharedPreferences preferences = getSharedPreferences("ap.bpm.v3", MODE_PRIVATE);

            appSettings = new AppSettings();
            appSettings.prefs = preferences;
            // Handle the deep link based on existence of server base url
            String serverUrl = preferences.getString("currentServer", appSettings.currentServer);
            if(serverUrl.isEmpty()) {
                // Launch The splash activity
                Intent returnIntent = new Intent(this, SplashActivity.class);
                startActivity(returnIntent);
                finish();
            }
            else {
                Uri deepLinkUri = getIntent().getData();
                Bundle bundle = new Bundle();
                // The data URI is preferred over the "deeplinkurl" extra here, and the link is
                // forwarded to login under "deeplinkurl"; the caller's extras are not passed on in
                // this branch.
                bundle.putString("deeplinkurl", deepLinkUri != null ? deepLinkUri.toString() : getIntent().getStringExtra("deeplinkurl"));
                Intent loginIntent = new Intent(this,LoginActivity.class);
                loginIntent.putExtras(bundle);
                startActivity(loginIntent);
                finish();
            }
        }
        else {
            // Settings are already loaded
            String baseServerUrl = appSettings.currentServer;
            if(baseServerUrl.isEmpty()) {
                // Launch The splash activity
                Intent returnIntent = new Intent(this, SplashActivity.class);
                startActivity(returnIntent);
                finish();
            }
            else {
                String deepLinkUrl = "";
                // In this branch the extra takes precedence over the data URI, the reverse of the
                // unloaded-settings branch above.
                if(getIntent().hasExtra("deeplinkurl")) {
                    deepLinkUrl = getIntent().getStringExtra("deeplinkurl");
                }
                else {
                    Uri deepLinkUri = getIntent().getData();
                    if(deepLinkUri != null) {
                        deepLinkUrl = deepLinkUri.toString();
                    }
                }

                // With no link at all the method returns, leaving this activity open with its
                // loader showing.
                if(deepLinkUrl.isEmpty()) {
                    return;
                }

                // Only app mode 1 resolves the link here; any other mode skips to the login screen
                // at the end with the caller's extras.
                if (appSettings.appMode == 1) {
                    Uri uri = Uri.parse(deepLinkUrl);
                    // If there is an error in the deep link URL
                    if(uri.getQueryParameterNames().size() == 0) {
                        Intent mainIntent = new Intent(this, MainActivity.class);
                        startActivity(mainIntent);
                        finish();
                        return;
                    }

                    String processName = "";
                    String workItemId = "";
                    String adHocProcessId = "";
                    Set<String> keys = uri.getQueryParameterNames();
                    // Keys are compared in lower case, so "WID", "wid" and "WorkItemId" all set
                    // the work item id; if two spellings of one field are present, the last in
                    // iteration wins.
                    for (String key : keys) {
                        if (key.toLowerCase().equals("wid") || key.toLowerCase().equals("workitemid")) {
                            workItemId = uri.getQueryParameter(key);
                        } else if (key.toLowerCase().equals("processname") || key.toLowerCase().equals("process")) {
                            processName = uri.getQueryParameter(key);
                        } else if (key.toLowerCase().equals("pid")) {
                            adHocProcessId = uri.getQueryParameter(key);
                        }
                    }

                    // If there is an error in the deep link URL
                    if(workItemId.isEmpty() && processName.isEmpty() && adHocProcessId.isEmpty()) {
                        // A query with only unrecognised keys returns and leaves this activity
                        // open.
                        return;
                    }

                    // Precedence is work item, then process name, then process id:
                    // "?wid=42&process=Leave" opens work item 42 and ignores the process.
                    if(!workItemId.isEmpty()) {
                        // Open the work item
                        MultiRoleDelegate viewModelDelegate = new MultiRoleDelegate((ViewModelStoreOwner) this);
                        deepLinkViewModel = (SimpleViewModel) viewModelDelegate.getViewModel(SimpleViewModel.class);
                        // Observers are added only when none exist, so repeated links arriving
                        // through onNewIntent do not stack duplicate observers on the same view
                        // model.
                        if (!deepLinkViewModel.simpleB.hasObservers()) {
                            DeepLinkObserver observer = new DeepLinkObserver(this, 0);
                            deepLinkViewModel.simpleB.observe(this, observer);
                        }
                        if(!deepLinkViewModel.simpleA.hasObservers()) {
                            DeepLinkObserver observer = new DeepLinkObserver(this, 1);
                            deepLinkViewModel.simpleA.observe(this, observer);
                        }

                        // This branch neither starts another activity nor finishes; the task
                        // reports through MultiCallback into the view model, whose observers
                        // handle the result.
                        new WorkItemTask(1, "", new String[]{workItemId}, null, new MultiCallback(22, deepLinkViewModel), 0).execute();

                        return;
                    }
                    else if(!processName.isEmpty()) {
                        // Start the eforms web view activity
                        Intent formIntent = new Intent(this, EFormWebViewActivity.class);
                        // NO_HISTORY drops the form from the back stack once the user leaves it.
                        formIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        formIntent.putExtra("processname", processName);
                        formIntent.putExtra("processdisplayname", processName);
                        formIntent.putExtra("isfreshdeeplinkform", isFreshDeepLink);
                        startActivity(formIntent);
                        finish();
                        return;
                    }
                    else if(!adHocProcessId.isEmpty()) {
                        // Start the eforms web view activity with the process ID
                        Intent formIntent = new Intent(this, EFormWebViewActivity.class);
                        formIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        formIntent.putExtra("pid", adHocProcessId);
                        formIntent.putExtra("isfreshdeeplinkform", isFreshDeepLink);
                        startActivity(formIntent);
                        finish();
                        return;
                    }
                }

                // Reached when the app mode is not 1; the caller's extras, when present, go to the
                // login screen.
                Intent loginIntent = new Intent(this,LoginActivity.class);
                if(extras != null) {
                    loginIntent.putExtras(extras);
                }
                startActivity(loginIntent);
                finish();
            }
        }
    }

    @Override
    public final void onCreate(Bundle instanceSaveState) {

        super.onCreate(instanceSaveState);

        setContentView(R.layout.enterprise_activity_deep_link);

        loadingHelper = new ActionMenuHelper(this);
        // Shown with empty text before routing, since handleDeepLink may start background work or
        // return without leaving.
        loadingHelper.show("");

        // The saved-instance bundle serves as the extras, so on a fresh launch it is null and
        // login receives no extras.
        handleDeepLink(instanceSaveState);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come before handleDeepLink, because that method reads the link from
        // getIntent() rather than from its argument.
        setIntent(intent);
        isFreshDeepLink = true;
        handleDeepLink(intent.getExtras());
    }
}
