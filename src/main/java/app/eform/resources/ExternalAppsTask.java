/*
 * Fetches the external app links from the server's admin settings and flattens them into a
 * LinkInfo array. It asks the task client for the two EXTERNAL_APPS keys of the TaskListWebPart
 * component. Each returned setting is then read either as the structured list that
 * LinkInfo.parseArray handles or as legacy text. Links keep the order of the settings and of the
 * entries within each one, and the array is empty when nothing is found. checkAvailability refuses
 * offline sessions, and handleError routes failures to the callback.
 */
package app.eform.resources;

import api.workflow.ComponentConfig;
import api.workflow.LinkInfo;
import app.task.AppException;
import app.task.AuthException;
import app.task.ErrorLogger;
import app.task.ObjectUtil;
import auth2.ApiSession;
import errors.OfflineException;
import errors.ServiceException;
import common.Task;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ExternalAppsTask extends Task {

    /**
     * The constructor does not set this; while it is null, handleError only logs.
     */
    public ResultCallback callback;

    public ExternalAppsTask() {
    }

    @Override
    public final Object doInBackground() throws AppException, IllegalAccessException, InvocationTargetException {
        ComponentConfig[] configs = null;
        try {
            ComponentConfig m = new ComponentConfig();
            m.componentName = "TaskListWebPart";
            m.userName = "AdminSettings";
            m.keys = new String[]{"EXTERNAL_APPS_URL", "EXTERNAL_APPS_URL_NEW"};
            // Any service, offline, I/O or auth failure of the request is rethrown wrapped as
            // AppException.
            configs = ApiSession.getInstance().connection.getTaskClient().getConfigurationSettings(m);
        } catch (ServiceException | OfflineException | IOException | AuthException error) {
            throw AppException.from(error);
        }

        List<LinkInfo> allLinks = new ArrayList();
        if (configs != null && configs.length > 0) {
            for (ComponentConfig c : configs) {
                // Only the _NEW key uses the structured format; every other key, including
                // EXTERNAL_APPS_URL, is parsed as legacy text.
                if (c.configKey.equals("EXTERNAL_APPS_URL_NEW")) {
                    LinkInfo[] apps;
                    try {
                        // A parse failure aborts the whole task rather than skipping this one
                        // setting.
                        apps = LinkInfo.parseArray(c.configValue);
                    } catch (ServiceException error) {
                        throw AppException.from(error);
                    }
                    if (apps != null && apps.length > 0) {
                        List<LinkInfo> l = Arrays.asList(apps);
                        allLinks.addAll(l);
                    }
                } else {
                    // Legacy format: "title;url" entries separated by commas
                    String[] allApps = c.configValue.split(",");
                    if (allApps.length > 0) {
                        for (String app : allApps) {
                            String[] parts = app.split(";");
                            // Entries without a semicolon are dropped, and fields after the second
                            // are ignored; for example "A;x,B,C;y;z" yields A with x and C with y.
                            if (parts.length < 2)
                                continue;
                            LinkInfo a = new LinkInfo();
                            a.title = parts[0];
                            a.url = parts[1];
                            allLinks.add(a);
                        }
                    }
                }
            }
        }

        // toArray fills the presized array, so an empty list returns a zero-length array, not
        // null.
        LinkInfo[] array = new LinkInfo[allLinks.size()];
        return allLinks.toArray(array);
    }

    @Override
    public final String checkAvailability() throws OfflineException {
        try {
            ApiSession session = ApiSession.getInstance();
            // A session whose isEnabled is true is treated as offline, and the task is refused
            // with OfflineException; an AuthException's message is returned instead.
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
