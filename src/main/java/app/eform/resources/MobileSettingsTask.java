/*
 * Fetches the named configuration keys for one component and returns the fetched items as a list.
 * Callers set the public fields before running: settingsName must be non-null, and callback
 * receives the results in handleError. The availability check and error reporting follow the same
 * pattern as the other tasks.
 */
package app.eform.resources;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.List;

import common.Task;
import app.task.AppException;
import app.task.AuthException;
import app.task.ErrorLogger;
import app.task.ObjectUtil;
import errors.OfflineException;
import auth2.ApiSession;
import app.util.AppUtils;
import api.workflow.ComponentConfig;

public final class MobileSettingsTask extends Task {
    public ResultCallback callback;
    public String adminSettingsName;
    public String[] settingNames;
    public String settingsName;

    @Override
    public final Object doInBackground() throws AppException, IllegalAccessException, InvocationTargetException {

        ComponentConfig config = new ComponentConfig();
        config.keys = settingNames;
        config.componentName = settingsName;
        // The MobileSettings component always uses the AdminSettings user; any other component
        // uses adminSettingsName.
        config.userName = settingsName.equals("MobileSettings") ? "AdminSettings" : adminSettingsName;
        ComponentConfig[] items = AppUtils.fetchItems(config);
        // A missing result is returned as a message string rather than thrown, so callers receive
        // a String instead of a List.
        if (items == null) return "Mobile settings are not configured";

        // A fixed-size list view backed by the fetched array.
        List result = Arrays.asList(items);

        return ObjectUtil.requireOrDefault(result);
    }

    @Override
    public final String checkAvailability() throws OfflineException {
        String message = null;
        try {
            if (ApiSession.getInstance().isEnabled( ))
                throw new OfflineException( );
        } catch (AuthException e) {
            message = e.getMessage( );
        }

        return message;
    }

    @Override
    public final void handleError(Exception error, String errorMessage) {
        ResultCallback taskListener = this.callback;

        // An OfflineException is reported as success with the default value for null.
        if (taskListener != null)
            if (error instanceof OfflineException) taskListener.onSuccess( ObjectUtil.requireOrDefault( null ));
            else if (error != null) taskListener.onFailure(AppException.from(error));
            else ErrorHandler.handleMessage(errorMessage, taskListener);
        else ErrorLogger.logApplicationError(errorMessage);
    }
}
