/*
 * Performs one of several server reads chosen by mode: activity instance status for a URL, a
 * process diagram, a registered user icon, the server's API version, or process model themes for a
 * set of keys. The first constructor takes a String payload for modes 0 to 3. The second stores a
 * String array and forces mode 4, which doInBackground handles in its final else branch. The
 * status, diagram and theme branches wrap request failures as AppException, while the version
 * probe falls back to a default version. checkAvailability and handleError apply the same rules in
 * every mode.
 */
package app.eform.resources;

import android.util.Base64;

import admin.client.AdminClient;
import api.workflow.KeyValue;
import api.workflow.TripleString;
import app.data2.BoundsBox;
import app.data2.PathData;
import app.task.AppException;
import app.task.AuthException;
import app.task.ErrorLogger;
import app.task.ObjectUtil;
import app.task.ServerVersion;
import app.util.AppUtils;
import auth2.ApiSession;
import errors.OfflineException;
import errors.ServiceException;
import common.MultiRoleDelegate;
import common.Task;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import org.json.JSONException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class RemoteFetchTask extends Task {

    /**
     * 0 reads the diagram, 1 activity status, 2 probes the version, 3 reads the user icon, and 4
     * or any other value reads process model themes.
     */
    public final int mode;
    public final ResultCallback callback;
    /**
     * A String for modes 0 to 3 and a String array for mode 4; each branch of doInBackground casts
     * it to the type it expects.
     */
    public final Serializable payload;

    public RemoteFetchTask(final int task, final ResultCallback callback, final String value) {
        this.mode = task;
        // Every case assigns the same values, so the mode matters only later, in doInBackground.
        switch (this.mode) {
            case 1:
                this.listener = callback;
                this.callback = callback;
                this.payload = value;
                break;
            case 2:
                this.listener = callback;
                this.callback = callback;
                this.payload = value;
                break;
            case 3:
                this.payload = value;
                this.listener = callback;
                this.callback = callback;
                break;
            default:
                this.listener = callback;
                this.callback = callback;
                this.payload = value;
        }
    }

    /**
     * MultiRoleDelegate is stored in the ResultCallback field, so it must be a ResultCallback
     * subtype.
     */
    public RemoteFetchTask(final String[] configKeys, final MultiRoleDelegate callback) {
        this.mode = 4;
        this.payload = configKeys;
        this.listener = callback;
        this.callback = callback;
    }

    @Override
    public final Object doInBackground() throws AppException, IllegalAccessException, InvocationTargetException {
        if (mode == 1) {
            String url = (String) this.payload;
            KeyValue[] result = null;
            try {
                // The payload string is sent as the URL argument of getActivityInstanceStatus.
                result = ApiSession.getInstance().connection.getWorkflowClient().getActivityInstanceStatus(url);
            } catch (ServiceException | OfflineException | IOException | AuthException error) {
                throw AppException.from(error);
            }
            return ObjectUtil.requireOrDefault(result);
        } else if (mode == 0) {
            String data = (String) this.payload;
            String taskData = null;
            try {
                taskData = ApiSession.getInstance().connection.getWorkflowClient().getProcessDefinitionXml(data);
            } catch (ServiceException | OfflineException | IOException | AuthException | JSONException error) {
                throw AppException.from(error);
            }
            // The diagram XML must hold a Graphics element with numeric top, bottom, left and
            // right attributes, and an Image element; otherwise item(0) or parseFloat ends in an
            // exception.
            Document doc = AppUtils.parseXml(taskData);
            PathData imageData = new PathData();
            imageData.points = new ArrayList<>();
            Element supportedGraphics = (Element) doc.getElementsByTagName("Graphics").item(0);
            float top = Float.parseFloat(supportedGraphics.getAttribute("top"));
            float bottom = Float.parseFloat(supportedGraphics.getAttribute("bottom"));
            float left = Float.parseFloat(supportedGraphics.getAttribute("left"));
            float right = Float.parseFloat(supportedGraphics.getAttribute("right"));
            // Size is the span of the Graphics bounds; left 10, right 110, top 20 and bottom 70
            // give width 100 and height 50.
            imageData.width = right - left;
            imageData.height = bottom - top;
            NodeList elementGroups = doc.getElementsByTagName("Shape");
            // Each Shape becomes a labelled BoundsBox in document order, with its coordinates
            // copied exactly as written, not made relative to the Graphics bounds.
            for (int k = 0; k < elementGroups.getLength(); k++) {
                Element currentPoint = (Element) elementGroups.item(k);
                BoundsBox currentObject = new BoundsBox();
                String name = currentPoint.getAttribute("name");
                currentObject.label = name;
                currentObject.top = Float.parseFloat(currentPoint.getAttribute("top"));
                currentObject.left = Float.parseFloat(currentPoint.getAttribute("left"));
                currentObject.bottom = Float.parseFloat(currentPoint.getAttribute("bottom"));
                currentObject.right = Float.parseFloat(currentPoint.getAttribute("right"));
                imageData.points.add(currentObject);
            }
            NodeList taskTypeGroups = doc.getElementsByTagName("Image");
            String imageText = taskTypeGroups.item(0).getTextContent();
            // Every @64 marker is removed from the text before Base64 decoding, and the decoded
            // bytes become the image data.
            imageText = imageText.replace("@64", "");
            byte[] decodedValue = Base64.decode(imageText, Base64.NO_WRAP);
            imageData.data = decodedValue;
            return imageData;
        } else if (mode == 3) {
            // The payload is passed to getRegisteredUserIcon, and the raw icon bytes are returned.
            String configKey = (String) this.payload;
            byte[] taskData = null;
            try {
                taskData = ApiSession.getInstance().connection.getAdminClient().getRegisteredUserIcon(configKey);
            } catch (ServiceException | AuthException error) {
                throw AppException.from(error);
            }
            return ObjectUtil.requireOrDefault(taskData);
        } else if (mode == 2) {
            // Probes server endpoints to find the newest supported version
            String obj = (String) this.payload;
            ServerVersion v;
            AdminClient client;
            try {
                // Any failure to obtain the admin client leaves client null, and the version then
                // stays v6 without probing.
                client = ApiSession.getInstance().connection.getAdminClient();
            } catch (Exception notIdentified) {
                client = null;
            }
            v = ServerVersion.v6;
            if (client != null) {
                try {
                    // The first endpoint that exists decides the version. A server without
                    // GetAppsIOwn but with GraphQL is reported as v8 after two requests, and one
                    // with none of the four endpoints as v5.
                    if (client.urlExists(obj + "/Extension/GetAppsIOwn", "get"))
                        v = ServerVersion.v9;
                    else if (client.urlExists(obj + "/Extension/GraphQL", "post"))
                        v = ServerVersion.v8;
                    else if (client.urlExists(obj + "/Extension/QueryOfflineFormsProcDefs", "post"))
                        v = ServerVersion.v6offline;
                    else if (client.urlExists(obj + "/Extension/WebProcessDesignerEnabled", "get"))
                        v = ServerVersion.v6;
                    else {
                        v = ServerVersion.v5;
                    }
                } catch (OfflineException | IOException error) {
                    // An offline or I/O failure during probing also yields v6; any other exception
                    // from urlExists propagates.
                    v = ServerVersion.v6;
                }
            }
            return v;
        } else {
            // Reached for mode 4 from the array constructor; the payload must be the String array
            // of keys for getProcessModelThemes.
            String[] keys = (String[]) this.payload;
            TripleString[] versions = null;
            try {
                versions = ApiSession.getInstance().connection.getTaskClient().getProcessModelThemes(keys);
            } catch (ServiceException | OfflineException | IOException | AuthException error) {
                throw AppException.from(error);
            }
            return ObjectUtil.requireOrDefault(versions);
        }
    }

    @Override
    public final String checkAvailability() throws OfflineException {
        // Each branch performs the same session check, so the result does not depend on the mode.
        // An enabled session throws OfflineException, and an AuthException's message is returned
        // as the refusal.
        if (mode == 1) {
            try {
                ApiSession session = ApiSession.getInstance();
                boolean isOffline = session.isEnabled();
                if (isOffline)
                    throw new OfflineException();
                return null;
            } catch (AuthException e) {
                return e.getMessage();
            }
        } else if (mode == 0) {
            try {
                ApiSession session = ApiSession.getInstance();
                boolean isOffline = session.isEnabled();
                if (isOffline)
                    throw new OfflineException();
                return null;
            } catch (AuthException e) {
                return e.getMessage();
            }
        } else if (mode == 3) {
            try {
                ApiSession session = ApiSession.getInstance();
                boolean isOffline = session.isEnabled();
                if (isOffline)
                    throw new OfflineException();
                return null;
            } catch (AuthException e) {
                return e.getMessage();
            }
        } else if (mode == 2) {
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
        // Every mode handles errors the same way. OfflineException becomes onSuccess with
        // requireOrDefault(null), and other errors go to onFailure as AppException. A null error
        // hands the message to ErrorHandler, and with no callback the message is logged.
        if (mode == 1) {
            if (callback != null) {
                if (error instanceof OfflineException)
                    callback.onSuccess(ObjectUtil.requireOrDefault(null));
                else if (error != null)
                    callback.onFailure(AppException.from(error));
                else ErrorHandler.handleMessage(errorMessage, callback);
            } else ErrorLogger.logApplicationError(errorMessage);
        } else if (mode == 0) {
            if (callback != null) {
                if (error instanceof OfflineException)
                    callback.onSuccess(ObjectUtil.requireOrDefault(null));
                else if (error != null)
                    callback.onFailure(AppException.from(error));
                else ErrorHandler.handleMessage(errorMessage, callback);
            } else ErrorLogger.logApplicationError(errorMessage);
        } else if (mode == 3) {
            if (callback != null) {
                if (error instanceof OfflineException)
                    callback.onSuccess(ObjectUtil.requireOrDefault(null));
                else if (error != null)
                    callback.onFailure(AppException.from(error));
                else ErrorHandler.handleMessage(errorMessage, callback);
            } else ErrorLogger.logApplicationError(errorMessage);
        } else if (mode == 2) {
            if (callback != null) {
                if (error instanceof OfflineException)
                    callback.onSuccess(ObjectUtil.requireOrDefault(null));
                else if (error != null)
                    callback.onFailure(AppException.from(error));
                else ErrorHandler.handleMessage(errorMessage, callback);
            } else ErrorLogger.logApplicationError(errorMessage);
        } else {
            if (callback != null) {
                if (error instanceof OfflineException)
                    callback.onSuccess(ObjectUtil.requireOrDefault(null));
                else if (error != null)
                    callback.onFailure(AppException.from(error));
                else ErrorHandler.handleMessage(errorMessage, callback);
            } else ErrorLogger.logApplicationError(errorMessage);
        }
    }
}
