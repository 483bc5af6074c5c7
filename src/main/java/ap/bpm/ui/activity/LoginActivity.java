/*
 * Runs the sign-in screen: onCreate copies stored settings into the view model's config, sets the
 * title and which fields show for the configured auth provider, and either signs in automatically
 * or waits for the login button. Credential providers go through attemptLogin and viewModel.login,
 * web providers through WebViewAuthActivity under request 1002, and WAAD/WAADChina through
 * AuthenticationContext. Each later step (loadMobileSettings, requestUserToken, onUserLoaded,
 * handleUserChange, eFormUrlLoad) attaches coded observers to view model LiveData only when none
 * exist yet, starts one background task and shows the progress dialog. The isRegistering flag, set
 * when auto-login finds no usable network, makes those steps read cached data instead of calling
 * the server.
 */
package ap.bpm.ui.activity;

import androidx.lifecycle.ViewModelStoreOwner;
import ap.bpm.R;

import app.eform.resources.DataCacheTask;
import app.eform.resources.DatabaseTask;
import app.eform.resources.ErrorReporter;
import app.eform.resources.MobileSettingsTask;
import app.eform.resources.OfflineQueueTask;
import app.eform.resources.ProcessCountTask;
import app.eform.resources.RemoteFetchTask;

import app.login.AuthenticationContext;

import app.ui.loading.ActionMenuHelper;

import app.auth.AppSettings;
import app.auth.AppSettings2;
import app.auth.AuthConfig;
import app.auth.FormatSettings;

import app.ui.callbacks.ActivityHolder;
import app.ui.callbacks.EntryHandler;
import app.ui.callbacks.PendingObserver;
import app.ui.callbacks.ResultObserver;
import app.ui.callbacks.TokenRefreshActivity;
import app.ui.callbacks.ViewClickListener;

import app.dialog.HtmlMessageFragment;

import app.data2.LoginConfig;

import app.viewmodel.LoginViewModel;

import app.task.AuthException;
import app.task.ErrorLogger;

import api.workflow.RegisteredUser;

import common.AppContext;
import common.MultiRoleDelegate;

import auth2.ApiSession;

import app.support.util.AppUtils;
import app.support.util.KeyboardVisibilityListener;

import app.offline.OfflineFormSyncManager;

import androidx.work.Operation;
import androidx.work.WorkManager;

import app.bpm.callbacks.RequestObserver;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.ToggleButton;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

import com.microsoft.identity.common.java.util.e_2;

public class LoginActivity extends TokenRefreshActivity {

    public static final int DEFAULT_STATE;

    static {
        DEFAULT_STATE = 0;
    }

    /**
     * Set in onCreate and never reset, so every instance method and the static loadMobileSettings
     * need onCreate to have run first.
     */
    public LoginViewModel viewModel = null;
    /**
     * Holds the same object as viewModel.config, so a change made through either reference is seen
     * through the other.
     */
    public LoginConfig loginParams = null;

    /**
     * Progress dialog shown at the start of each async step; showError and onDestroy are the
     * places here that hide it.
     */
    public ActionMenuHelper dialogHelper = null;

    public AppCompatImageView settingsButton = null, backButton = null;
    public AppCompatTextView titleView = null;

    public RelativeLayout formLayout = null;
    public LinearLayout manualLayout = null;

    public ConstraintLayout switchLayout = null;

    public AppCompatEditText domainField, userNameField, passwordField;
    public ToggleButton showPasswordToggle = null;
    public AppCompatTextView helpText = null;
    public Switch rememberSwitch = null;
    public AppCompatButton loginButton = null;

    /**
     * Replaced with a new context on each WAAD or WAADChina attempt; onActivityResult forwards
     * request 1001 to it only when it is non-null.
     */
    public AuthenticationContext externalAuth = null;

    /**
     * Only the auto-login branch of onCreate changes this, so a manual login keeps the default
     * false and always takes the network path in later steps.
     */
    public boolean isRegistering = false;

    public final ArrayList<String> pendingItems = new ArrayList<>();

    /**
     * Lets the first onSessionStateChanged call through even when the session state already
     * matches the network state.
     */
    public boolean firstNetworkCheck = true;

    /**
     * Continues after login: requests the user token while registering,
     * otherwise loads the mobile settings
     */
    public static void loadMobileSettings(LoginActivity activity) {
        // When registering, the mobile settings fetch is skipped and the flow goes straight to the
        // token request.
        if (activity.isRegistering) {
            activity.requestUserToken();
        } else {
            // The hasObservers guards keep repeated calls from stacking extra lifecycle-bound
            // observers on the same LiveData.
            if (!activity.viewModel.apiCacheStatus.hasObservers()) {
                PendingObserver observer = new PendingObserver(activity, 1);
                activity.viewModel.apiCacheStatus.observe(activity, observer);
            }

            if (!activity.viewModel.apiCacheError.hasObservers()) {
                PendingObserver observer = new PendingObserver(activity, 2);
                activity.viewModel.apiCacheError.observe(activity, observer);
            }

            LoginViewModel model = activity.viewModel;

            // Below compatibility ordinal 5 no settings are fetched; a (true, "") entry is posted
            // so the observer attached above gets a success result once the activity is active, as
            // if the fetch had finished.
            if (AppSettings.instance.compatibilityMode.ordinal() < 5) {
                model.apiCacheStatus.setValue(new AbstractMap.SimpleEntry<>(Boolean.TRUE, ""));
            } else {
                // The same eFormUrlStep object is both callback and listener, and no individual
                // setting names are requested.
                MobileSettingsTask task = new MobileSettingsTask();
                task.callback = model.eFormUrlStep;
                task.listener = model.eFormUrlStep;
                task.adminSettingsName = "AdminSettings";
                task.settingsName = "MobileSettings";
                task.settingNames = new String[0];
                task.execute();
            }

            // Shown on both branches, so the dialog stays up until an observer or showError moves
            // the flow on.
            activity.dialogHelper.show(null);
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();

        setContentView(R.layout.activity_login);

        dialogHelper = new ActionMenuHelper(this);

        settingsButton = (AppCompatImageView) findViewById(R.id.settings);
        manualLayout = (LinearLayout) findViewById(R.id.manualSettingsLayout);

        backButton = findViewById(R.id.back);
        titleView = findViewById(R.id.loginLabel);

        formLayout = (RelativeLayout) findViewById(R.id.loginFormLayout);

        domainField = (AppCompatEditText) findViewById(R.id.domain);
        userNameField = (AppCompatEditText) findViewById(R.id.username);
        passwordField = (AppCompatEditText) findViewById(R.id.password);
        showPasswordToggle = (ToggleButton) findViewById(R.id.showPasswordToggle);

        switchLayout = (ConstraintLayout) findViewById(R.id.checkboxContainer);
        helpText = (AppCompatTextView) findViewById(R.id.help);
        rememberSwitch = (Switch) findViewById(R.id.remember);

        loginButton = (AppCompatButton) findViewById(R.id.load);

        // The view model comes from MultiRoleDelegate with this activity as its store owner, so it
        // is scoped to this activity's ViewModelStore.
        viewModel = new MultiRoleDelegate((ViewModelStoreOwner) this).getViewModel(LoginViewModel.class);

        // Every stored value is copied into the view model's config before any view is filled, and
        // the switch below reads only this copy.
        AppSettings appSettings = AppSettings.getInstance(viewModel.getApplication());
        AuthConfig authSettings = appSettings.authSettings;
        String authProvider = authSettings.authProvider;
        LoginConfig config = viewModel.config;
        config.authProvider = authProvider;
        // Only credential-based providers keep the stored password
        config.password = !authProvider.equals("AgilePointID") && !authSettings.authProvider.equals("ActiveDirectory")
                ? "" : authSettings.password;
        config.autoLogin = appSettings.autoLogin;
        config.localeTag = appSettings.locale.toLanguageTag();
        config.fromQrCode = appSettings.qrConfig.isEnabled;
        config.saveCredentials = authSettings.saveCredentials;
        config.serverUrl = appSettings.currentServer;
        config.timeout = appSettings.timeout;
        config.tokenAuth = authSettings.tokenVerified;
        config.username = authSettings.username;
        config.domain = authSettings.domain;
        config.compatibilityMode = appSettings.compatibilityMode;
        loginParams = config;

        // Web providers only get their own title; the default branch, which covers AgilePointID,
        // ActiveDirectory and any other name, shows the credential form. For example
        // "AgilePointID" gets agileTitle with the domain field hidden, while "ActiveDirectory"
        // gets loginTitle with the domain field shown.
        switch(loginParams.authProvider){
            case "Google":
                getSupportActionBar();
                titleView.setText(R.string.integratedAuthGoogleTitle);
                break;
            case "IdentityServer":
                getSupportActionBar();
                titleView.setText(R.string.integratedAuthIdentityServerTitle);
                break;
            case "Okta":
                getSupportActionBar();
                titleView.setText(R.string.integratedAuthOktaTitle);
                break;
            case "PingFederated":
                getSupportActionBar();
                titleView.setText(R.string.integratedAuthPingTitle);
                break;
            case "Salesforce":
                getSupportActionBar();
                titleView.setText(R.string.integratedAuthSalesForceTitle);
                break;
            case "WAAD":
            case "WAADChina":
                getSupportActionBar();
                titleView.setText(R.string.integratedAuthAzureTitle);
                break;
            case "ACS":
                getSupportActionBar();
                titleView.setText(R.string.integratedAuthACSTitle);
                break;
            default:
                if (loginParams.authProvider.equals("AgilePointID"))
                    titleView.setText(R.string.agileTitle);
                else
                    titleView.setText(R.string.loginTitle);

                formLayout.setVisibility(View.VISIBLE);

                // The remember row is shown only when the server-side setting allows devices to
                // remember credentials.
                if (AppSettings2.current.allowMobileDevicesToRememberCredentials)
                    switchLayout.setVisibility(View.VISIBLE);
                else
                    switchLayout.setVisibility(View.GONE);

                // The fields are filled from the config, so the password field is empty for every
                // provider except AgilePointID and ActiveDirectory.
                domainField.setText(loginParams.domain);
                userNameField.setText(loginParams.username);
                passwordField.setText(loginParams.password);

                if (loginParams.authProvider.equals("AgilePointID"))
                    domainField.setVisibility(View.GONE);
                else
                    domainField.setVisibility(View.VISIBLE);
                break;
        }

        // When remembering is not allowed, the switch is forced off and disabled, so every later
        // rememberSwitch.isChecked() read passes false to the login.
        if (AppSettings2.current.allowMobileDevicesToRememberCredentials)
            rememberSwitch.setChecked(loginParams.saveCredentials);
        else {
            rememberSwitch.setChecked(false);
            rememberSwitch.setEnabled(false);
        }

        // The initial accessibility description follows the stored flag; onClick updates it
        // whenever the switch changes.
        switchLayout.setContentDescription(loginParams.saveCredentials
                ? getString(R.string.remember_on)
                : getString(R.string.remember_off));

        //Adjust hint colors when a screen reader is active
        if (AppUtils.isScreenReaderActive(LoginActivity.this)) {
            domainField.setHintTextColor(getResources().getColor(R.color.darkHintColor, null));
            userNameField.setHintTextColor(getResources().getColor(R.color.darkHintColor, null));
            passwordField.setHintTextColor(getResources().getColor(R.color.darkHintColor, null));
            showPasswordToggle.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_visibilityoff_black_24dp, null));
        }

        // The holder is the key of the static listener cache, so a recreated activity can find the
        // listener that an earlier instance registered.
        ActivityHolder activityHolder = new ActivityHolder(2, this);

        //Drop a listener left from an earlier instance before registering a new one
        HashMap listenerCache = KeyboardVisibilityListener.cache;
        // The old listener is detached from its own root view and its holder cleared, so it stops
        // reacting to layout changes and no longer refers to the earlier activity.
        if (listenerCache.containsKey(activityHolder)) {
            KeyboardVisibilityListener oldListener = (KeyboardVisibilityListener) listenerCache.get(activityHolder);
            oldListener.activityHolder = null;
            oldListener.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(oldListener);
            listenerCache.remove(activityHolder);
        }

        KeyboardVisibilityListener keyboardVisibilityListener = new KeyboardVisibilityListener();
        keyboardVisibilityListener.lastKeyboardOpen = null;
        keyboardVisibilityListener.activityHolder = activityHolder;
        // The root view is the first child of the content frame, which is the layout just set by
        // setContentView.
        keyboardVisibilityListener.rootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        keyboardVisibilityListener.rootView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardVisibilityListener);
        keyboardVisibilityListener.density = getResources().getDisplayMetrics().density;
        // Cached so that the next onCreate can find and remove this listener.
        listenerCache.put(activityHolder, keyboardVisibilityListener);

        // Each clickable view gets its own ViewClickListener code, from 0 to 6.
        settingsButton.setOnClickListener(new ViewClickListener(this, 0));
        manualLayout.setOnClickListener(new ViewClickListener(this, 1));
        showPasswordToggle.setOnClickListener(new ViewClickListener(this, 2));
        helpText.setOnClickListener(new ViewClickListener(this, 3));
        rememberSwitch.setOnClickListener(new ViewClickListener(this, 4));
        switchLayout.setOnClickListener(new ViewClickListener(this, 5));
        loginButton.setOnClickListener(new ViewClickListener(this, 6));

        // Auto-login runs only when the stored autoLogin flag is set; otherwise the screen waits
        // for the login button.
        if (loginParams.autoLogin) {
            AppSettings currentSettings = AppSettings.instance;

            // An online attempt needs both a network and manual offline mode switched off; it
            // routes providers much as the login button does.
            if (AppUtils.isNetworkAvailable(this) && !currentSettings.manualOffline) {
                isRegistering = false;

                switch (loginParams.authProvider){
                    case "Google":
                    case "IdentityServer":
                    case "Okta":
                    case "PingFederated":
                    case "Salesforce":
                        // Web-based providers finish in onActivityResult under request code 1002.
                        Intent embedIntent = new Intent(this, WebViewAuthActivity.class);
                        startActivityForResult(embedIntent, 1002);
                        break;
                    case "WAAD":
                    case "WAADChina":
                        // A new AuthenticationContext is made for each attempt; results with
                        // request code 1001 reach it through onActivityResult.
                        externalAuth = new AuthenticationContext(this);
                        externalAuth.startAuthentication();
                        break;
                    case "ACS":
                        Intent acsAuthIntent = new Intent(this, WebViewAuthActivity.class);
                        startActivityForResult(acsAuthIntent, 1002);
                        break;
                    default:
                        // Stored credentials are used as they are, with none of the empty-field
                        // checks that the login button makes.
                        attemptLogin(loginParams.username, loginParams.domain, loginParams.password, loginParams.saveCredentials);
                        break;
                }
            } else {
                // Without a usable network the flow switches to registering mode and loads the
                // cached registered user instead of calling the server.
                isRegistering = true;

                if (currentSettings.offlineEnabled) {
                    LoginViewModel model = viewModel;
                    // Reads the cached "GetRegisterUser" entry, the same key that onUserLoaded
                    // writes the serialized user under, and passes it to compatibilityLoadStep.
                    new DataCacheTask(model.getApplication(), 1, "GetRegisterUser", null, model.compatibilityLoadStep).execute();
                    dialogHelper.show(null);

                    if (!viewModel.clearStatus.hasObservers()) {
                        ResultObserver observer = new ResultObserver(LoginActivity.this, 1);
                        viewModel.clearStatus.observe(this, observer);
                    }
                } else {
                    // With neither network nor offline support there is no way to sign in, so only
                    // the error message is shown.
                    AppUtils.showErrorMessage(this);
                }
            }
        }
    }

    public final void onClick(View view) {
        int currentId = view.getId();

        // Both the settings icon and the manual settings row open the config screen that matches
        // how the app was configured, and finish this activity so it is left behind.
        if (currentId == R.id.settings || currentId == R.id.manualSettingsLayout) {
            Intent intent;
            if (loginParams.fromQrCode) {
                intent = new Intent(this, QRSettingsActivity.class);
            } else {
                intent = new Intent(this, ManualConfigActivity.class);
            }

            intent.putExtra("beforeLogin", true);
            startActivity(intent);
            finish();
        } else if (currentId == R.id.showPasswordToggle) {
            // A checked toggle sets a null transformation method, which shows the password as
            // plain text; unchecked masks it again.
            passwordField.setTransformationMethod(showPasswordToggle.isChecked()
                    ? null
                    : new PasswordTransformationMethod());
        } else if (currentId == R.id.remember || currentId == R.id.checkboxContainer) {
            // A tap on the container flips the switch by hand, while a tap on the switch itself
            // has already toggled it; both then refresh the description.
            if (currentId == R.id.checkboxContainer)
                rememberSwitch.setChecked(!rememberSwitch.isChecked());

            switchLayout.setContentDescription(rememberSwitch.isChecked()
                    ? getString(R.string.remember_on)
                    : getString(R.string.remember_off));
        } else if (currentId == R.id.load) {
            // The network is checked once before any provider branch; without it only the error
            // message is shown.
            if (AppUtils.isNetworkAvailable(LoginActivity.this)) {
                String username, password, providedDomain;
                boolean saveCredentials;

                // AgilePointID keeps the stored domain because its domain field is hidden, and it
                // needs a non-empty user name and password.
                if (loginParams.authProvider.equals("AgilePointID")) {
                    providedDomain = loginParams.domain;

                    username = userNameField.getText().toString();
                    password = passwordField.getText().toString();
                    saveCredentials = rememberSwitch.isChecked();

                    if (username.equals("") || password.equals("")) {
                        new HtmlMessageFragment(getString(R.string.invalidCredentials))
                                .showSheet(LoginActivity.this);
                        return;
                    }
                } else if (loginParams.authProvider.equals("ActiveDirectory")) {
                    providedDomain = domainField.getText().toString();
                    username = userNameField.getText().toString();
                    password = passwordField.getText().toString();
                    saveCredentials = rememberSwitch.isChecked();

                    if (providedDomain.equals("") || username.equals("") || password.equals("")) {
                        new HtmlMessageFragment(getString(R.string.invalidCredentials))
                                .showSheet(LoginActivity.this);
                    } else  {
                        attemptLogin(username, providedDomain, password, saveCredentials);
                    }

                    return;
                } else if (loginParams.authProvider.equals("WAAD") || loginParams.authProvider.equals("WAADChina")) {
                    externalAuth = new AuthenticationContext(this);
                    externalAuth.startAuthentication();
                    return;
                } else if (loginParams.authProvider.equals("Salesforce")) {
                    Intent embedIntent = new Intent(this, WebViewAuthActivity
                            .class);
                    startActivityForResult(embedIntent, 1002);
                    return;
                } else if (loginParams.authProvider.equals("Google") || loginParams.authProvider.equals("IdentityServer") || loginParams.authProvider.equals("Okta") || loginParams.authProvider.equals("PingFederated") || loginParams.authProvider.equals("ACS")) {
                    Intent embedIntent = new Intent(this, WebViewAuthActivity
                            .class);
                    startActivityForResult(embedIntent, 1002);
                    return;
                } else {
                    // Any other provider name makes the button do nothing.
                    return;
                }

                attemptLogin(username, providedDomain, password, saveCredentials);
            } else {
                AppUtils.showErrorMessage(this);
            }
        }
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Request 1001 belongs to the external authentication context and is handed to it
            // untouched.
            case 1001:
                if (externalAuth != null)
                    externalAuth.onActivityResult(requestCode, resultCode, data);

                return;
            // An empty result intent for 1002 is ignored, leaving the screen as it was.
            case 1002:
                if (data != null) {
                    if (data.hasExtra("error_description")) {
                        String errorDescription = data.getStringExtra("error_description");
                        new HtmlMessageFragment(errorDescription).showSheet(this);

                        // On an error both the OpenID auth state and configuration are reset to
                        // empty strings.
                        AppSettings.instance.authSettings.openIdAuthState
                                = AppSettings.instance.authSettings.openIdConfiguration
                                = "";
                    } else {
                        dialogHelper.show("");

                        data.getStringExtra("claimsName");
                        String userName = data.getStringExtra("userName");
                        String token = data.getStringExtra("unverifiedAuthToken");
                        // issued_at defaults to 0 when absent, and only positive values are
                        // stored; any failure while storing is logged, not thrown.
                        long issuedAt = data.getLongExtra("issued_at", 0L);

                        if (issuedAt > 0L) {
                            try {
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTimeInMillis(issuedAt);
                                FormatSettings.getInstance().dateB = calendar.getTime();
                            } catch (Exception e) {
                                ErrorLogger.logApplicationError(e.getMessage());
                            }
                        }

                        // Because of the hasObservers guards, whichever path registers first
                        // (codes 7 and 8 here, or 4 and ResultObserver 0 in attemptLogin) keeps
                        // its observers for the rest of the activity's life.
                        if (!viewModel.loginStatus.hasObservers()) {
                            PendingObserver observer = new PendingObserver(LoginActivity.this, 7);
                            viewModel.loginStatus.observe(this, observer);
                        }

                        if (!viewModel.loginError.hasObservers()) {
                            PendingObserver observer = new PendingObserver(LoginActivity.this, 8);
                            viewModel.loginError.observe(this, observer);
                        }

                        boolean saveCredentials = rememberSwitch.isChecked();
                        // The token takes the password slot with an empty domain, and the switch
                        // state is passed for both boolean arguments.
                        viewModel.login(userName, "", token, saveCredentials, saveCredentials);
                    }
                }
                break;
        }
    }

    /**
     * Requests the token for the qualified user name
     */
    public final void requestUserToken() {
        // Code 3 observes server version errors raised by this step.
        if (!viewModel.serverVersionError.hasObservers()) {
            PendingObserver observer = new PendingObserver(LoginActivity.this, 3);
            viewModel.serverVersionError.observe(this, observer);
        }

        LoginViewModel model = viewModel;
        // The token request is keyed by the qualified user name from the stored auth settings and
        // reports to compatibilitySaveStep.
        String qualifiedUsername = AppSettings.getInstance(model.getApplication()).authSettings.getQualifiedUsername();
        new DatabaseTask(model.getApplication(), 1, qualifiedUsername, model.compatibilitySaveStep).execute();
        dialogHelper.show(null);
    }

    @Override
    public final void onSessionStateChanged(boolean online) {
        // The session's enabled state mirrors being offline, so this runs only on the first call
        // or when the two disagree. For example, online=true with the session enabled gives true
        // != false, so the session is disabled; online=true with it disabled is skipped.
        if (firstNetworkCheck || ApiSession.instance.isEnabled() != !online) {

            firstNetworkCheck = false;

            try {
                AppSettings settings = AppSettings.instance;

                // Manual offline mode blocks any switch, although the first-check flag has already
                // been cleared.
                if (settings.manualOffline) {
                    return;
                }

                // Going online disables the offline session, refreshes the token and downgrades
                // the app mode; going offline does the reverse without a refresh.
                if (online) {
                    ApiSession.getInstance().disable();
                    refreshTokenNow();
                    AppSettings.downgradeAppMode();
                } else {
                    ApiSession.getInstance().enable();
                    AppSettings.advanceAppMode();
                }
            } catch (AuthException e) {
                // An AuthException from either path is reported, and the session state stays as it
                // was.
                ErrorReporter.report(e, new StringBuilder("Failed to update internet state."));
            }

        }
    }

    @Override
    public final void onRefreshRequired() {}

    public final void hideFormLayout() {
        formLayout.setVisibility(View.GONE);
    }

    /**
     * The progress dialog is hidden first so the message sheet is not shown beneath it.
     */
    public final void showError(String message) {
        dialogHelper.hide();
        new HtmlMessageFragment(message).showSheet(LoginActivity.this);
    }

    /**
     * Stores the loaded user and continues with the server version
     * or the eForm URL check
     */
    public final void onUserLoaded(RegisteredUser user) {
        AppSettings settings = AppSettings.getInstance(this);
        FormatSettings formatSettings = FormatSettings.getInstance();

        // The user and server recorded here are what handleUserChange compares against on the next
        // sign-in.
        formatSettings.client = user;
        formatSettings.suffix = settings.currentServer;

        // Registering advances the app mode; a network login refreshes the token only when one is
        // stored.
        if (isRegistering) {
            AppSettings.advanceAppMode();
        } else {
            if (settings.authSettings.hasAuthToken()) {
                refreshTokenNow();
            }
        }

        getApplication();
        AppContext uContext = AppContext.getInstance();
        Context appContext = getApplication().getApplicationContext();
        uContext.currentUser = user;

        // The JSON uses fixed key names and wraps both dates as "/Date(...)/"; on any exception
        // the string becomes empty, and that empty string is still cached.
        JSONObject object = new JSONObject();
        String userString;
        try {
            object.put("Department", user.department);
            object.put("EMailAddress", user.email);
            object.put("FullName", user.fullName);
            object.put("Locale", user.locale);
            object.put("Manager", user.manager);
            object.put("OnlineContact", user.onlineContact);
            object.put("RefID", user.refId);
            object.put("RegisteredDate", "/Date(" + e_2.a0(user.registeredDate) + ")/");
            object.put("TimeZone", user.timeZone);
            object.put("Title", user.title);
            object.put("UALExpirationDate", "/Date(" + e_2.a0(user.ualExpirationDate) + ")/");
            object.put("UALNeverExpires", user.ualNeverExpires);
            object.put("UserName", user.userName);
            object.put("SupportedLanguage", user.supportedLanguage);
            object.put("TransformedName", user.transformedName);
            userString = object.toString();
        } catch (Exception e) {
            e.printStackTrace();
            userString = "";
        }

        // The user is written to the cache while the offline session is off or a network is
        // available.
        if (!ApiSession.instance.isEnabled() || AppUtils.isNetworkAvailable(appContext))
            new DataCacheTask(appContext, 2, "GetRegisterUser", userString, null).execute();

        // Below compatibility ordinal 4 the server version is checked first, from cache when
        // registering or from the server URL otherwise; for example ordinal 3 takes this branch,
        // while ordinal 4 goes straight to eFormUrlLoad.
        if (loginParams.compatibilityMode.ordinal() < 4) {
            if (!viewModel.serverVersion.hasObservers()) {
                PendingObserver observer = new PendingObserver(LoginActivity.this, 10);
                viewModel.serverVersion.observe(this, observer);
            }

            LoginViewModel model = viewModel;
            if (isRegistering) {
                new DataCacheTask(model.getApplication(), 1, "ServerCompatibility", null, model.compatibilityLoadCallback).execute();
            } else {
                new RemoteFetchTask(2, model.compatibilitySaveCallback, model.config.serverUrl).execute();
            }

            dialogHelper.show(null);
        } else {
            eFormUrlLoad();
        }
    }

    /**
     * Shows the progress dialog and starts a login with the given credentials
     */
    public final void attemptLogin(String username, String domain, String password, boolean saveCredentials) {
        // The progress dialog is shown before the request so the screen is blocked while the login
        // runs.
        dialogHelper.show(null);

        if (!viewModel.loginStatus.hasObservers()) {
            PendingObserver observer = new PendingObserver(LoginActivity.this, 4);
            viewModel.loginStatus.observe(this, observer);
        }

        // Login errors here use ResultObserver code 0, unlike the PendingObserver code 8 attached
        // in onActivityResult.
        if (!viewModel.loginError.hasObservers()) {
            ResultObserver observer = new ResultObserver(LoginActivity.this, 0);
            viewModel.loginError.observe(this, observer);
        }

        viewModel.login(username, domain, password, saveCredentials, saveCredentials);
    }

    @Override
    public final void onDestroy() {
        // The dialog is hidden here so it is not left on screen after the activity is destroyed.
        super.onDestroy();

        if (dialogHelper != null)
            dialogHelper.hide();
    }

    /**
     * Continues with the user if it matches the cached one,
     * otherwise clears the data cached for the previous user first
     */
    public final void handleUserChange(RegisteredUser user) {
        FormatSettings formatSettings = FormatSettings.getInstance();
        AppSettings settings = AppSettings.instance;

        // The user counts as unchanged when no server or user is cached, or when both the server
        // and the display name match ignoring case; for example a cached "Server1" matches a
        // current "SERVER1".
        if (formatSettings.suffix == null
                || formatSettings.suffix.toLowerCase().equals(settings.currentServer.toLowerCase())) {
            if (formatSettings.client == null
                    || formatSettings.client.getDisplayName().toLowerCase().equals(user.getDisplayName().toLowerCase())) {
                formatSettings.client = user;
                formatSettings.suffix = settings.currentServer;
                onUserLoaded(user);
                return;
            }
        }

        // A different user clears the user-based cache and the offline queue first, each task
        // reporting to its own clear callback.
        LoginViewModel model = viewModel;
        new DataCacheTask(model.getApplication(), 4, "ClearUserBasedData", null, model.clearCacheStep).execute();
        new OfflineQueueTask(model.getApplication(), 12, model.clearCacheCallback).execute();

        OfflineFormSyncManager syncManager = OfflineFormSyncManager.instance;

        // The sync manager is torn down and its singleton cleared, so no queued requests from the
        // earlier user survive: their queued work is cancelled. The observer is attached to the
        // cancellation before the request lists are emptied.
        if (syncManager != null) {
            // Cancels all queued offline form submit work by tag, and the observer is attached to
            // this cancellation.
            Operation queue = WorkManager.getInstance(syncManager.context).cancelAllWorkByTag("OfflineFormSubmitSync");
            RequestObserver observer = new RequestObserver(queue);

            queue.getState().observeForever(observer);
            OfflineFormSyncManager.instance.pending.clear();
            OfflineFormSyncManager.instance.submitted.clear();
            OfflineFormSyncManager.instance.context = null;
            OfflineFormSyncManager.instance = null;
        }

        getApplication();
        // Session, token and current user are cleared so nothing from the earlier user stays in
        // the shared context.
        AppContext context = AppContext.getInstance();
        context.session = null;
        context.sessionToken = null;
        context.currentUser = null;

        // The config status handler is given the new user.
        if (!viewModel.configStatus.hasObservers()) {
            EntryHandler observer = new EntryHandler(0, LoginActivity.this, user);
            viewModel.configStatus.observe(this, observer);
        }

        if (!viewModel.configError.hasObservers()) {
            PendingObserver observer = new PendingObserver(LoginActivity.this, 9);
            viewModel.configError.observe(this, observer);
        }
    }

    public final void eFormUrlLoad() {
        // Code 11 observes eForm URL validity and code 0 its errors.
        if (!viewModel.eFormUrlValid.hasObservers()) {
            PendingObserver observer = new PendingObserver(LoginActivity.this, 11);
            viewModel.eFormUrlValid.observe(this, observer);
        }

        if (!viewModel.eFormUrlError.hasObservers()) {
            PendingObserver observer = new PendingObserver(LoginActivity.this, 0);
            viewModel.eFormUrlError.observe(this, observer);
        }

        LoginViewModel model = viewModel;
        // When registering, the eForm URL is read from the cache and passed to loginStep;
        // otherwise a ProcessCountTask runs and reports to eFormUrlCallback.
        if (isRegistering) {
            new DataCacheTask(model.getApplication(), 1, "eFormURL", null, model.loginStep).execute();
        } else {
            new ProcessCountTask(new int[]{100}, model.eFormUrlCallback).execute();
        }

        dialogHelper.show(null);
    }
}
