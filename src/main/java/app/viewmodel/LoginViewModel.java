/*
 * Backs a login screen. It keeps one LoginConfig with default values, LiveData pairs for login,
 * cache, server version, eForm URL and configuration results, and prebuilt callbacks whose kind
 * numbers select their behaviour. login builds a TokenRequestTask from the current config and the
 * entered credentials, with a LoginCallback as both its callback and listener. The outcome
 * therefore reaches loginStatus or loginError through that callback.
 */
package app.viewmodel;

import android.app.Application;

import app.data2.LoginConfig;
import app.eform.resources.TokenRequestTask;
import app.task.ServerVersion;

import java.util.Locale;

public final class LoginViewModel extends androidx.lifecycle.AndroidViewModel {
    public final androidx.lifecycle.MutableLiveData loginStatus;
    public final androidx.lifecycle.MutableLiveData loginError;
    public final androidx.lifecycle.MutableLiveData apiCacheStatus;
    public final androidx.lifecycle.MutableLiveData apiCacheError;
    public final androidx.lifecycle.MutableLiveData serverVersion;
    public final androidx.lifecycle.MutableLiveData serverVersionError;
    public final androidx.lifecycle.MutableLiveData eFormUrlValid;
    public final androidx.lifecycle.MutableLiveData eFormUrlError;
    public final androidx.lifecycle.MutableLiveData configStatus;
    public final androidx.lifecycle.MutableLiveData configError;
    public final androidx.lifecycle.MutableLiveData clearStatus;
    public final LoginConfig config;
    public final SettingsCallback2 compatibilitySaveCallback;
    public final SettingsCallback compatibilitySaveStep;
    public final SettingsCallback2 eFormUrlCallback;
    public final SettingsCallback eFormUrlStep;
    public final SettingsCallback2 clearCacheCallback;
    public final SettingsCallback clearCacheStep;
    public final SettingsCallback compatibilityLoadStep;
    public final SettingsCallback2 compatibilityLoadCallback;
    public final SettingsCallback loginStep;

    public LoginViewModel(Application application) {
        super(application);
        this.loginStatus = new androidx.lifecycle.MutableLiveData();
        this.loginError = new androidx.lifecycle.MutableLiveData();
        this.apiCacheStatus = new androidx.lifecycle.MutableLiveData();
        this.apiCacheError = new androidx.lifecycle.MutableLiveData();
        this.serverVersion = new androidx.lifecycle.MutableLiveData();
        this.serverVersionError = new androidx.lifecycle.MutableLiveData();
        this.eFormUrlValid = new androidx.lifecycle.MutableLiveData();
        this.eFormUrlError = new androidx.lifecycle.MutableLiveData();
        this.configStatus = new androidx.lifecycle.MutableLiveData();
        this.configError = new androidx.lifecycle.MutableLiveData();
        this.clearStatus = new androidx.lifecycle.MutableLiveData();
        // These are the starting values only. login reads serverUrl, authProvider, localeTag and
        // timeout from this object at call time, so whatever is set before calling login is what
        // gets sent.
        LoginConfig loginConfig = new LoginConfig();
        loginConfig.active = true;
        loginConfig.autoLogin = false;
        loginConfig.saveCredentials = false;
        loginConfig.authProvider = "AgilePointID";
        loginConfig.serverUrl = "";
        loginConfig.password = "";
        loginConfig.username = "";
        loginConfig.domain = "";
        loginConfig.tokenAuth = false;
        loginConfig.localeTag = Locale.ENGLISH.toLanguageTag();
        loginConfig.timeout = 60;
        loginConfig.compatibilityMode = ServerVersion.v6;
        this.config = loginConfig;
        // The SettingsCallback2 kind number selects its behaviour: 0 load, 1 save, 2 eForm URL, 3
        // cache clear. SettingsCallback modes are a separate numbering.
        this.compatibilitySaveCallback = new SettingsCallback2(this, 1);
        this.compatibilitySaveStep = new SettingsCallback(this, 2);
        this.eFormUrlCallback = new SettingsCallback2(this, 2);
        this.eFormUrlStep = new SettingsCallback(this, 3);
        this.clearCacheCallback = new SettingsCallback2(this, 3);
        this.clearCacheStep = new SettingsCallback(this, 4);
        this.compatibilityLoadStep = new SettingsCallback(this, 0);
        this.compatibilityLoadCallback = new SettingsCallback2(this, 0);
        this.loginStep = new SettingsCallback(this, 1);
    }

    @Override
    public final void onCleared() {}

    public final void login(String userName, String domain, String token, boolean remember, boolean autoLogin) {
        String fullName = !domain.isEmpty() ? domain + "\\" + userName : userName;
        LoginConfig cfg = this.config;
        String serverUrl = cfg.serverUrl;
        String authType = cfg.authProvider;
        String language = cfg.localeTag;
        int timeout = cfg.timeout;
        // A new callback per call means each login attempt carries its own credentials and
        // remember/auto-login flags.
        LoginCallback callback = new LoginCallback(this, cfg, userName, domain, token, remember, autoLogin);
        TokenRequestTask task = new TokenRequestTask();
        task.callback = callback;
        task.listener = callback;
        task.userName = fullName;
        task.serverUrl = serverUrl;
        // The same token is sent both as the password and as the token.
        task.password = token;
        task.token = token;
        task.authType = com.microsoft.identity.common.java.util.e_2.d(authType, false);
        task.forceRefresh = false;
        task.clientName = "Acme Android App";
        task.language = language;
        task.timeout = timeout;
        task.persistSession = true;
        task.execute();
    }
}
