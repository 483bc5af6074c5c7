/*
 * Handles results of server-settings requests for a LoginViewModel. The kind picks the job: 0
 * loads the compatibility mode, 1 saves it, 2 reads the eForm base URL, and any other value
 * confirms a cache clear. Results are written into AppSettings, cached through DataCacheTask where
 * a value is kept, and posted to the model's LiveData. When kinds 0 and 1 fail, they post the
 * current compatibility mode to serverVersion instead of an error.
 */
package app.viewmodel;

import app.auth.AppSettings;
import app.auth.FormatSettings;
import app.eform.resources.DataCacheTask;
import app.eform.resources.ErrorReporter;
import app.eform.resources.ResultCallback;
import app.task.AppException;
import app.task.ErrorLogger;
import app.task.ObjectUtil;
import app.task.ServerVersion;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.AbstractMap;
import java.util.Map;

public final class SettingsCallback2 implements ResultCallback {
    public final LoginViewModel owner;
    public final int kind;
    @Override // app.eform.resources.ResultCallback
    public void onSuccess(Object result) {
        // For kinds 0 and 1, a null or ObjectUtil result falls back to this mode.
        ServerVersion verInitial = ServerVersion.v6offline;
        switch (this.kind) {
            case 0: {
                AppSettings instance = AppSettings.getInstance(this.owner.getApplication());
                if (result == null || (result instanceof ObjectUtil)) {
                    instance.compatibilityMode = verInitial;
                } else {
                    // The result is an ordinal given as text. Example: "1" selects the second
                    // ServerVersion constant. Non-numeric text throws NumberFormatException, and
                    // an index past the last constant throws ArrayIndexOutOfBoundsException.
                    instance.compatibilityMode = ServerVersion.values()[Integer.parseInt((String) result)];
                }
                androidx.lifecycle.MutableLiveData versionState = this.owner.serverVersion;
                if (versionState != null) {
                    versionState.setValue(instance.compatibilityMode);
                    return;
                }
                return;
            }
            case 1: {
                AppSettings instance2 = AppSettings.getInstance(this.owner.getApplication());
                if (result == null || (result instanceof ObjectUtil)) {
                    instance2.compatibilityMode = verInitial;
                } else {
                    // The save path receives the enum itself, unlike the load path's ordinal
                    // string.
                    instance2.compatibilityMode = (ServerVersion) result;
                }
                // The ordinal is cached as decimal text under "ServerCompatibility", the same form
                // kind 0 parses.
                new DataCacheTask(this.owner.getApplication(), 2, "ServerCompatibility", "" + instance2.compatibilityMode.ordinal(), null).execute();
                androidx.lifecycle.MutableLiveData versionState2 = this.owner.serverVersion;
                if (versionState2 != null) {
                    versionState2.setValue(instance2.compatibilityMode);
                    return;
                }
                return;
            }
            case 2:
                // Null or ObjectUtil results, a non-Map result, a missing key, or a value equal to
                // the key name all end with eFormUrlValid set to false and nothing cached.
                if (result != null && !(result instanceof ObjectUtil)) {
                    try {
                        Map urlMap = (Map) result;
                        if (urlMap.containsKey("MobileEFormsBaseURL")) {
                            String eformURL = (String) urlMap.get("MobileEFormsBaseURL");
                            // A value equal to the key name, in any letter case, is rejected as if
                            // the key were absent.
                            if (!eformURL.equalsIgnoreCase("MobileEFormsBaseURL")) {
                                AppSettings settings = AppSettings.instance;
                                boolean valid = false;
                                try {
                                    // the eForm URL counts as valid when it uses the same scheme as the current server
                                    URI eformUri = new URI(eformURL);
                                    URI serverUri = new URI(settings.currentServer);
                                    // Example: an https URL checked against an https server is
                                    // valid, while against an http server it is not. A URL with no
                                    // scheme or unparsable text gives false, but the URL is still
                                    // stored and cached below.
                                    valid = eformUri.getScheme() != null && eformUri.getScheme().equals(serverUri.getScheme());
                                } catch (URISyntaxException e) {
                                }
                                FormatSettings.getInstance().defaultText = eformURL;
                                new DataCacheTask(this.owner.getApplication(), 2, "eFormURL", eformURL, null).execute();
                                this.owner.eFormUrlValid.setValue(valid);
                                return;
                            }
                        }
                        this.owner.eFormUrlValid.setValue(false);
                        return;
                    } catch (ClassCastException e) {
                    }
                }
                this.owner.eFormUrlValid.setValue(false);
                return;
            default:
                // Any kind other than 0 to 2 ignores the result and reports success under the key
                // "ApiCache".
                this.owner.configStatus.setValue(new AbstractMap.SimpleEntry<>("ApiCache", Boolean.TRUE));
                return;
        }
    }

    @Override // app.eform.resources.ResultCallback
    public void onError(Throwable error) {
        switch (this.kind) {
            // Kind 0 skips the token check and always goes to onFailure, so a failed load still
            // posts a server version.
            case 0:
                onFailure(error);
                return;
            case 1:
                if (AppSettings.instance.authSettings.hasAuthToken()) {
                    ErrorReporter.report(error);
                    return;
                } else {
                    onFailure(error);
                    return;
                }
            case 2:
                if (AppSettings.instance.authSettings.hasAuthToken()) {
                    ErrorReporter.report(error);
                    return;
                } else {
                    onFailure(error);
                    return;
                }
            default:
                if (AppSettings.instance.authSettings.hasAuthToken()) {
                    ErrorReporter.report(error);
                    return;
                } else {
                    onFailure(error);
                    return;
                }
        }
    }

    public SettingsCallback2(LoginViewModel loginViewModel, int i) {
        this.owner = loginViewModel;
        this.kind = i;
    }

    @Override // app.eform.resources.ResultCallback
    public void onFailure(Throwable error) {
        switch (this.kind) {
            case 0:
                // The message read here is not used. Only AppException details are logged, and the
                // current mode is posted either way.
                error.getMessage();
                if (error instanceof AppException) {
                    AppException ae = (AppException) error;
                    ErrorLogger.logApplicationError(ae.details);
                }
                this.owner.serverVersion.setValue(AppSettings.instance.compatibilityMode);
                return;
            case 1:
                this.owner.serverVersion.setValue(AppSettings.instance.compatibilityMode);
                return;
            case 2:
                String issue = error instanceof AppException ? ((AppException) error).details : error.getMessage();
                this.owner.eFormUrlError.setValue(issue);
                return;
            default:
                String cause = error instanceof AppException ? ((AppException) error).details : error.getMessage();
                // The fixed prefix is joined directly to the cause, with no separator.
                ErrorLogger.logApplicationError("Unable to Clear User Based Data." + cause);
                this.owner.configError.setValue(cause);
                return;
        }
    }
}
