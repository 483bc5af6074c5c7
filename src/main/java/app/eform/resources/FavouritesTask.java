/*
 * Loads process definitions for the app list; the mode chooses between all fetchable processes and
 * the current user's favourites. Modes 1 and -1 call AppUtils.fetchProcesses, passing the
 * configured compatibility mode only when offline e-forms are enabled. Any other mode reads the
 * ModernWorkCenter configuration, keeps the current user's entries whose group begins with
 * favorite, and parses each value into a ProcessDefinition. Without AppSettings.instance nothing
 * is fetched. Availability and error handling follow the same rules as the other network tasks.
 */
package app.eform.resources;

import api.workflow.ComponentConfig;
import app.auth.AppSettings;
import app.auth.AppSettings2;
import app.task.AppException;
import app.task.AuthException;
import app.task.ErrorLogger;
import app.task.ObjectUtil;
import app.task.ProcessDefinition;
import app.task.ServerVersion;
import app.util.AppUtils;
import auth2.ApiSession;
import errors.OfflineException;
import common.Task;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public final class FavouritesTask extends Task {

    public final int mode;
    public final ResultCallback callback;

    public FavouritesTask(final int task, final ResultCallback callback) {
        this.mode = task;
        // The callback is both the base class listener and the field that handleError checks.
        this.listener = callback;
        this.callback = callback;
    }

    @Override
    public final Object doInBackground() throws AppException, IllegalAccessException, InvocationTargetException {
        ProcessDefinition[] processDefinitions;
        AppSettings settings = AppSettings.instance;
        if (settings != null) {
            if (mode == 1 || mode == -1) {
                // When offline e-forms are off, fetching is pinned to ServerVersion.v6 whatever
                // settings.compatibilityMode holds.
                if (AppSettings2.current.enableOfflineMobileEForms) {
                    return ObjectUtil.requireOrDefault(AppUtils.fetchProcesses(settings.compatibilityMode));
                } else {
                    return ObjectUtil.requireOrDefault(AppUtils.fetchProcesses(ServerVersion.v6));
                }
            }

            // Favourites are the current user's "favorite..." entries of the work center configuration
            String owner = settings.authSettings.getQualifiedUsername();
            ComponentConfig configObj = new ComponentConfig();
            configObj.componentName = "ModernWorkCenter";
            ComponentConfig[] configurations = AppUtils.fetchItems(configObj);
            List<ProcessDefinition> items = new ArrayList();
            for (ComponentConfig configuration : configurations) {
                // Group prefix and owner are compared ignoring case, so a group FavoriteApps
                // stored for user Ab matches owner aB.
                if (configuration.configGroup.toLowerCase().startsWith("favorite") && configuration.userName.toLowerCase().equals(owner.toLowerCase()))
                    try {
                        ProcessDefinition item = ProcessDefinition.parse(configuration.configValue);
                        items.add(item);
                    } catch (Exception error) {
                        ErrorReporter.report(error, new StringBuilder("Failed to parse Favourite app configurations"));
                    }
            }

            // No matches give a zero-length array, never null.
            if (items.isEmpty())
                processDefinitions = new ProcessDefinition[0];
            else {
                processDefinitions = new ProcessDefinition[items.size()];
                items.toArray(processDefinitions);
            }
            return processDefinitions;
        }

        // Reached only when AppSettings.instance is null.
        return ObjectUtil.requireOrDefault(null);
    }

    @Override
    public final String checkAvailability() throws OfflineException {
        try {
            ApiSession session = ApiSession.getInstance();
            boolean isOffline = session.isEnabled();
            if (isOffline)
                throw new OfflineException();
            return null;
        } catch (AuthException e) {
            return e.getMessage();
        }
    }

    @Override
    public final void handleError(Exception error, String errorMessage) {
        if (callback != null) {
            if (error instanceof OfflineException)
                callback.onSuccess(ObjectUtil.requireOrDefault(null));
            else if (error != null)
                callback.onFailure(AppException.from(error));
            else ErrorHandler.handleMessage(errorMessage, callback);
        } else ErrorLogger.logApplicationError(errorMessage);
    }
}
