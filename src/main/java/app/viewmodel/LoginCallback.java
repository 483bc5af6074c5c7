/*
 * Completes a password login. The token request's result arrives in onSuccess. For a
 * RegisteredUser, configureSession copies the resolved user name, domain and credentials into the
 * shared LoginConfig and AppSettings. It then either starts an ApiTask or initializes ApiSession
 * and posts the user to loginStatus. Any other result is cast to a String and posted to
 * loginError, as is every failure. The credentials and the remember and auto-login flags captured
 * in the constructor are used only after the server returns a RegisteredUser.
 */
package app.viewmodel;

import app.auth.AppSettings;
import app.auth.FormatSettings;
import app.data2.LoginConfig;
import app.eform.resources.ApiTask;
import app.eform.resources.ErrorReporter;
import app.eform.resources.ResultCallback;
import app.task.AppException;
import app.task.ErrorLogger;

import api.workflow.RegisteredUser;
import auth2.ApiSession;
import auth2.AuthParams;
import common.AppContext;

public final class LoginCallback implements ResultCallback {
    public final LoginViewModel viewModel;
    public final LoginConfig config;
    public final String credUser;
    public final String credDomain;
    public final String credToken;
    public final boolean setRemember;
    public final boolean setBio;

    public LoginCallback(
            LoginViewModel viewModel,
            LoginConfig config,
            String credUser,
            String credDomain,
            String credToken,
            boolean setRemember,
            boolean setBio) {
        this.viewModel = viewModel;
        this.config = config;
        this.credUser = credUser;
        this.credDomain = credDomain;
        this.credToken = credToken;
        this.setRemember = setRemember;
        this.setBio = setBio;
    }

    @Override
    public void onSuccess(Object result) {
        if (result instanceof RegisteredUser) {
            configureSession((RegisteredUser) result);
            return;
        }
        // A non-RegisteredUser result is expected to be an error message; null posts a null error.
        String err = (String) result;
        this.viewModel.loginError.setValue(err);
    }

    @Override
    public void onFailure(Throwable error) {
        // Unlike the other callbacks here, this one shows AppException.message rather than
        // details.
        String issue = error instanceof AppException
            ? ((AppException) error).message
            : error.getMessage();
        this.viewModel.loginError.setValue(issue);
    }

    @Override
    public void onError(Throwable error) {
        if (AppSettings.instance.authSettings.hasAuthToken()) {
            ErrorReporter.report(error);
        } else {
            onFailure(error);
        }
    }

    private void configureSession(RegisteredUser user) {
        AuthParams params = new AuthParams();
        String regUser = user.transformedName;
        LoginConfig cfg = this.config;
        if (regUser == null || regUser.isEmpty()) {
            cfg.username = this.credUser;
            cfg.domain = this.credDomain;
        } else if (regUser.contains("\\")) {
            // The regex matches one backslash, and only the first two parts are kept. Example:
            // A\B\C yields domain A and user B.
            String[] parts = regUser.split("\\\\");
            cfg.domain = parts[0];
            cfg.username = parts[1];
        } else {
            cfg.username = regUser;
            cfg.domain = "";
        }
        cfg.password = this.credToken;
        cfg.saveCredentials = this.setRemember;
        cfg.autoLogin = this.setBio;
        // The settings fields below receive the same values just written to cfg, so the config and
        // the stored settings agree after the login.
        AppSettings settings = AppSettings.getInstance(this.viewModel.getApplication());
        settings.authSettings.username = cfg.username;
        settings.authSettings.setToken(cfg.password, false);
        settings.authSettings.domain = cfg.domain;
        settings.authSettings.saveCredentials = cfg.saveCredentials;
        settings.autoLogin = cfg.autoLogin;
        FormatSettings formatSettings = FormatSettings.getInstance();
        // The two OpenID labels are copied only when labelA is set, while the two dates are copied
        // every time.
        if (formatSettings.labelA != null) {
            settings.authSettings.openIdAuthState = formatSettings.labelA;
            settings.authSettings.openIdConfiguration = formatSettings.labelB;
        }
        settings.authSettings.waadTokenExpiry = formatSettings.dateA;
        settings.authSettings.salesforceSessionStart = formatSettings.dateB;
        AppSettings.resetAppMode();
        // Cleared only after the copy into settings.authSettings above; moving these lines earlier would
        // store empty strings.
        formatSettings.labelA = "";
        formatSettings.labelB = "";

        params.region = cfg.localeTag;
        params.retryCount = cfg.timeout;
        params.username = cfg.username;
        params.domain = cfg.domain;
        // The password fills both the authorization and secret fields through one chained
        // assignment.
        params.authorization = params.secret = cfg.password;
        params.baseUrl = cfg.serverUrl;
        params.locale = "Acme Android App";
        params.userAgent = cfg.authProvider;
        params.offline = cfg.tokenAuth;
        params.disabled = true;
        try {
            // The ApiTask step runs only when one of the two named providers is used with
            // tokenAuth on and the session has expired. On that path loginStatus is not posted
            // here.
            if (((cfg.authProvider.equals("AgilePointID") && (cfg.tokenAuth))
                    || (cfg.authProvider.equals("ActiveDirectory") && (cfg.tokenAuth)))
                    && (settings.authSettings.isSessionExpired())) {
                new ApiTask(params, AppSettings.instance.authSettings.audienceUri,
                    new AppContext(this.viewModel, user, params, 13)).execute();
            } else {
                ApiSession.initialize(params);
                androidx.lifecycle.MutableLiveData state = this.viewModel.loginStatus;
                if (state != null) {
                    state.setValue(user);
                }
            }
        } catch (Exception ex) {
            ErrorLogger.logApplicationError(ex.getMessage());
            onFailure(ex);
        }
    }
}
