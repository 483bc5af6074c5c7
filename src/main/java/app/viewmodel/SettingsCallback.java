/*
 * Applies the results of the login-time settings requests to a LoginViewModel, with the
 * constructor's mode selecting the request a callback serves. onSuccess parses or checks the
 * result and publishes it to that mode's LiveData. onFailure turns a Throwable into a details
 * string, then publishes or logs it. Mode 3 also replaces AppSettings2.current and saves the
 * settings to shared preferences. onError sends mode 0 straight to onFailure, while the other
 * modes report to ErrorReporter when an auth token exists.
 */
package app.viewmodel;

import android.content.SharedPreferences;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

import errors.ServiceException;
import api.workflow.ComponentConfig;
import api.workflow.RegisteredUser;
import app.auth.AppSettings;
import app.auth.AppSettings2;
import app.auth.FormatSettings;
import app.eform.resources.ErrorReporter;
import app.eform.resources.ResultCallback;
import app.task.AppException;
import app.task.ObjectUtil;
import app.task.TaskAction;
import app.task.ErrorLogger;
import app.offline.db.QueryResult;

public final class SettingsCallback implements ResultCallback {
    /*
        mode==0 -> registered user
        mode==1 -> eForm URL
        mode==2 -> EULA
        mode==3 -> mobile settings
        other   -> clear user based data
    */
    public final int mode;
    private final LoginViewModel viewModel;

    public SettingsCallback(LoginViewModel viewModel, int mode) {
        this.mode = mode;
        this.viewModel = viewModel;
    }

    @Override
    public void onSuccess(final Object result) {
        switch(mode)
        {
            // A String result is parsed into a RegisteredUser and published to clearStatus. The
            // early return keeps the failure path below from also running.
            case 0:
                // A null or non-String result reaches onFailure with this generic exception. A
                // ServiceException thrown while parsing replaces it, so the parse error is
                // reported instead.
                Exception caught = new Exception("");
                if(result != null && (result instanceof String))
                {
                    try {
                        RegisteredUser user = RegisteredUser.parse((String)result);
                        // clearStatus carries either a RegisteredUser from here or a String from
                        // onFailure, so observers must check the type.
                        viewModel.clearStatus.setValue(user);
                        return;
                    } catch (ServiceException se) {
                        caught = se;
                    }
                }
                onFailure(caught);
                break;
            case 1:
                // Any non-null result other than ObjectUtil is cast to String and becomes
                // FormatSettings' defaultText before eFormUrlValid is set to true. A null or
                // ObjectUtil result leaves defaultText unchanged and publishes false.
                if(result != null && !(result instanceof ObjectUtil))
                    {
                    final String newUrl = (String)result;
                    FormatSettings.getInstance().defaultText = newUrl;
                    viewModel.eFormUrlValid.setValue(true);
                }else
                {
                    viewModel.eFormUrlValid.setValue(false);
                }
                break;
            case 2:
                if(result instanceof QueryResult)
                {
                    final QueryResult result2 = (QueryResult) result;
                    // No acceptance or repeat 1 publishes false; any other QueryResult publishes
                    // true. A Boolean result is passed through, and every other type publishes
                    // false.
                    if(result2.acceptedBy.isEmpty() || result2.repeat == 1)
                    {
                        if(viewModel.serverVersionError != null)
                            viewModel.serverVersionError.setValue(false);
                    }else if(viewModel.serverVersionError != null)
                        viewModel.serverVersionError.setValue(true);
                }else if(result instanceof Boolean)
                {
                    if(viewModel.serverVersionError != null)
                        viewModel.serverVersionError.setValue((Boolean)result);
                }else
                {
                    if(viewModel.serverVersionError != null)
                        viewModel.serverVersionError.setValue(false);
                }
                break;
            case 3:
                // Any List is cast unchecked to List<ComponentConfig>. An empty list still builds
                // the defaults below, which are then saved.
                final List<ComponentConfig> componentConfigs = (result instanceof List) ? (List<ComponentConfig>)result : null;
                if(componentConfigs != null)
                {
                    // current is cleared before the new settings are built. If a parseInt below
                    // throws NumberFormatException, the previous current is restored, nothing is
                    // saved and the error goes to onFailure.
                    final AppSettings2 previousSettings = AppSettings2.current;
                    if(AppSettings2.current != null)
                        AppSettings2.current = null;
                    // These defaults apply to every key the server list does not mention. For
                    // example, a list holding only maximumItemsToRetrieve=50 keeps these values,
                    // with 50 in place of 100.
                    final AppSettings2 remoteSettings = new AppSettings2();
                    remoteSettings.showDelegations = true;
                    remoteSettings.showExternalApps = true;
                    remoteSettings.showTaskPlanner = true;
                    remoteSettings.showWatchlist = true;
                    remoteSettings.showProcessNameOnApptitle = true;
                    remoteSettings.enableOfflineMobileEForms = true;
                    remoteSettings.allowMobileDevicesToRememberCredentials = true;
                    remoteSettings.allowMobileUsersToConfigureApp = true;
                    remoteSettings.allowFileDownloadOnDevice = true;
                    remoteSettings.maximumNumberOfFrequentlyUsedApps = 5;
                    remoteSettings.maximumItemsToRetrieve = 100;
                    remoteSettings.showTaskColumn = true;
                    remoteSettings.taskColumnIndex = 1;
                    remoteSettings.showProcessInstnameColumn = true;
                    remoteSettings.showProcInitiatorName = false;
                    remoteSettings.procInitiatorColumnIndex = 1;
                    remoteSettings.hideTaskActions = new ArrayList<>();
                    try {
                    // Boolean.parseBoolean returns true only for "true" in any letter case, so any
                    // other value, null included, sets a flag to false without failing. Unknown
                    // keys hit the default branch and are ignored, and a key repeated in the list
                    // keeps its last value.
                    for (ComponentConfig componentConfig : componentConfigs) {
                        switch (componentConfig.configKey) {
                            case "showDelegations":
                                remoteSettings.showDelegations = Boolean.parseBoolean(componentConfig.configValue);
                                break;
                            case "showExternalApps":
                                remoteSettings.showExternalApps = Boolean.parseBoolean(componentConfig.configValue);
                                break;
                            case "showTaskPlanner":
                                remoteSettings.showTaskPlanner = Boolean.parseBoolean(componentConfig.configValue);
                                break;
                            case "showWatchlist":
                                remoteSettings.showWatchlist = Boolean.parseBoolean(componentConfig.configValue);
                                break;
                            case "showProcessNameOnApptitle":
                                remoteSettings.showProcessNameOnApptitle = Boolean.parseBoolean(componentConfig.configValue);
                                break;
                            case "enableOfflineMobileEForms":
                                remoteSettings.enableOfflineMobileEForms = Boolean.parseBoolean(componentConfig.configValue);
                                break;
                            case "allowMobileDevicesToRememberCredentials":
                                remoteSettings.allowMobileDevicesToRememberCredentials = Boolean.parseBoolean(componentConfig.configValue);
                                break;
                            case "allowMobileUsersToConfigureApp":
                                remoteSettings.allowMobileUsersToConfigureApp = Boolean.parseBoolean(componentConfig.configValue);
                                break;
                            case "allowFileDownloadOnDevice":
                                remoteSettings.allowFileDownloadOnDevice = Boolean.parseBoolean(componentConfig.configValue);
                                break;
                            case "maximumNumberOfFrequentlyUsedApps":
                                // Integer.parseInt throws NumberFormatException on a non-numeric
                                // or null value, such as "ten". This abandons the whole list in
                                // the catch below, even when earlier keys parsed.
                                remoteSettings.maximumNumberOfFrequentlyUsedApps = Integer.parseInt(componentConfig.configValue);
                                break;
                            case "maximumItemsToRetrieve":
                                remoteSettings.maximumItemsToRetrieve = Integer.parseInt(componentConfig.configValue);
                                break;
                            case "showTaskColumn":
                                remoteSettings.showTaskColumn = Boolean.parseBoolean(componentConfig.configValue);
                                break;
                            case "taskColumnIndex":
                                remoteSettings.taskColumnIndex = Integer.parseInt(componentConfig.configValue);
                                break;
                            case "processInstColumnIndex":
                                // Only validated; the value is not stored
                                Integer.parseInt(componentConfig.configValue);
                                break;
                            case "showProcessInstnameColumn":
                                remoteSettings.showProcessInstnameColumn = Boolean.parseBoolean(componentConfig.configValue);
                                break;
                            case "showProcInitiatorName":
                                remoteSettings.showProcInitiatorName = Boolean.parseBoolean(componentConfig.configValue);
                                break;
                            case "procInitiatorColumnIndex":
                                remoteSettings.procInitiatorColumnIndex = Integer.parseInt(componentConfig.configValue);
                                break;
                            case "hideTaskActions":
                                final String val = componentConfig.configValue;
                                // The value is split on commas for TaskAction.fromNames, so "x,y"
                                // gives two names. An empty value keeps the empty list set above,
                                // so no action is hidden.
                                if (!val.isEmpty())
                                    remoteSettings.hideTaskActions = TaskAction.fromNames(val.split(","));
                                break;
                            default:
                                break;
                        }
                    }
                    } catch (NumberFormatException nfe) {
                        // Restoring previousSettings undoes the clearing above, and remoteSettings
                        // is dropped. onFailure then publishes the parse error to apiCacheError.
                        AppSettings2.current = previousSettings;
                        onFailure(nfe);
                        return;
                    }
                    // The new settings take effect in memory first. After that,
                    // AppSettings2.toJson() supplies the value stored under the "remotesettings"
                    // preference key.
                    AppSettings2.current = remoteSettings;
                    // Save remote settings to local app settings
                    AppSettings settings = AppSettings.instance;
                    final SharedPreferences.Editor prefsEditor = AppSettings.instance.prefs.edit();
                    final AppSettings2 remoteSettings2 = settings.remoteSettings;
                    prefsEditor.putString("remotesettings", AppSettings2.toJson());
                    // apply() writes the preferences asynchronously, so the success entry is
                    // published without waiting for the write to reach storage.
                    prefsEditor.apply();
                    viewModel.apiCacheStatus.setValue(new AbstractMap.SimpleEntry<>(true, ""));
                }
                else if (result instanceof String) {
                    // A String result is published as false with that text, and
                    // AppSettings2.current is left untouched. A null or ObjectUtil result counts
                    // as success with no settings change and publishes true with an empty message.
                    String configError = (String)result;
                    viewModel.apiCacheStatus.setValue(new AbstractMap.SimpleEntry<>(false, configError));
                }else if(result == null || (result instanceof ObjectUtil))
                    viewModel.apiCacheStatus.setValue(new AbstractMap.SimpleEntry<>(true, ""));
                else{
                    // Any other result type is treated as a failure, so apiCacheError receives
                    // this exception's message.
                    onFailure(new Exception("Unknown result type"));
                }
                break;
            default:
                // Success of the clear request ignores the result and always publishes the entry
                // ("OfflineCache", true) to configStatus.
                viewModel.configStatus.setValue(new AbstractMap.SimpleEntry<>("OfflineCache", true));
                break;
        }
    }

    @Override
    public void onError(final Throwable caught){
        switch(mode)
        {
            case 0:
                // Mode 0 handles every error as a failure regardless of the auth token, so
                // clearStatus always gets a message.
                onFailure(caught);
                break;
            case 1:
                // With an auth token, the error goes only to ErrorReporter and the mode's error
                // LiveData is not updated. Without one, it is handled as a failure.
                if(AppSettings.instance.authSettings.hasAuthToken())
                    ErrorReporter.report(caught);
                else
                    onFailure(caught);
                break;
            case 2:
                if(AppSettings.instance.authSettings.hasAuthToken())
                    ErrorReporter.report(caught);
                else
                    onFailure(caught);
                break;
            case 3:
                if(AppSettings.instance.authSettings.hasAuthToken())
                    ErrorReporter.report(caught);
                else
                    onFailure(caught);
                break;
            default:
                if(AppSettings.instance.authSettings.hasAuthToken())
                    ErrorReporter.report(caught);
                else
                    onFailure(caught);
                break;
        }
    }

    @Override
    public void onFailure(final Throwable caught){
        String details;
        switch(mode)
        {
            case 0:
                // Every mode derives details the same way: from the details field of an
                // AppException, otherwise from getMessage().
                String errMessage = caught.getMessage();
                if(caught instanceof AppException)
                    details = ((AppException)caught).details;
                else
                    details = errMessage;
                viewModel.clearStatus.setValue(details);
                break;
            case 1:
                details = (caught instanceof AppException)?((AppException)caught).details:caught.getMessage();
                viewModel.eFormUrlError.setValue(details);
                break;
            case 2:
                details = (caught instanceof AppException)?((AppException)caught).details:caught.getMessage();
                // The EULA failure is logged with this prefix. serverVersionError then falls back
                // to false, the same value a result with no acceptance publishes on success.
                details = "EULA Operation Failed: " + details;
                ErrorLogger.logApplicationError(details);
                if(viewModel.serverVersionError != null)
                    viewModel.serverVersionError.setValue(false);
                break;
            case 3:
                details = (caught instanceof AppException)?((AppException)caught).details:caught.getMessage();
                // The logged text joins the prefix and details with no separator, for example
                // "Unable to get mobile settings.timeout".
                ErrorLogger.logApplicationError("Unable to get mobile settings." + details);
                viewModel.apiCacheError.setValue(details);
                break;
            default:
                details = (caught instanceof AppException)?((AppException)caught).details:caught.getMessage();
                ErrorLogger.logApplicationError("Unable to Clear User Based Data." + details);
                // A failed clear request publishes its details to configError, while a successful
                // one goes to configStatus.
                viewModel.configError.setValue(details);
                break;
        }
    }
}
