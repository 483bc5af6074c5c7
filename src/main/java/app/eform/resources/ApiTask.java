/*
 * Runs one of four background operations chosen by kind and reports through a ResultCallback. Kind
 * 3, and any kind not listed below, obtains a JWT for an audience. Kind 0 collects events for a
 * named activity of a process instance, kind 1 reads a text response from a portal URL, and kind 2
 * pulls the upn claim out of a token. Each constructor fixes kind and stores the inputs whose
 * meaning depends on it in argument and extra, so a task must be built with the constructor that
 * matches its work. doInBackground, checkAvailability and handleError all switch on the same kind.
 */
package app.eform.resources;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

import admin.client.AdminClient;
import common.AppContext;
import common.Task;
import app.viewmodel.TokenCallback;
import app.task.AppException;
import app.task.AuthException;
import app.task.ErrorLogger;
import app.task.ObjectUtil;
import app.data2.EventInfo;
import errors.OfflineException;
import errors.ServiceException;
import auth2.ApiSession;
import auth2.AuthParams;
import app.task.SortComparator;
import app.util.AppUtils;
import api.workflow.ActivityInstance;
import api.workflow.FilterCondition;
import api.workflow.WorkItem;

public final class ApiTask extends Task {
    /**
     * Primary input, read according to kind: the audience for the token, the process instance id,
     * the value of the token request header, or the token whose payload is parsed.
     */
    public final String argument;
    /**
     * Secondary input: AuthParams for kind 3, the activity name for kind 0, and the portal URL for
     * kind 1. The token branch casts it to AuthParams, so only tasks from the first constructor
     * can reach the fallback login.
     */
    public final Object extra;
    /**
     * Receives results and errors in handleError; every constructor sets it together with the
     * inherited listener field.
     */
    public final ResultCallback callback;
    /**
     * Selects the operation in every switch below; any value outside 0 to 2 runs the token branch.
     */
    public final int kind;

    /**
     * Builds the token task (kind 3); the context serves as both callback and listener.
     */
    public ApiTask(AuthParams authParams, String url, AppContext context) {
        kind = 3;
        this.callback = context;
        this.listener = context;
        this.argument = url;
        this.extra = authParams;
    }

    /**
     * Builds the claim-reading task (kind 2), where argument is the token whose payload is
     * decoded; doInBackground never reads extra for this kind.
     */
    public ApiTask(String argument, TokenCallback listener) {
        kind = 2; extra = "https://graph.microsoft.com/v1.0/me";
        this.argument = argument;
        this.callback = listener; this.listener = listener;
    }

    /**
     * General constructor for kinds 0 and 1. For any kind other than 1, a null listener leaves the
     * inherited listener field unchanged, while kind 1 always overwrites it.
     */
    public ApiTask(int kind, ResultCallback listener, String argument, String extra) {
        super();
        this.kind = kind;
        if (kind != 1) {
            if (listener != null) {
                this.listener = listener;
            }
            callback = listener;
            this.argument = argument;
            this.extra = extra;
        } else {
            this.listener = listener;
            callback = listener;
            this.argument = argument;
            this.extra = extra;
        }
    }

    @Override
    public final Object doInBackground() throws AppException, IllegalAccessException, InvocationTargetException {
        HttpURLConnection conn = null;
        Object portalConnection = "", response = null;

        switch (kind) {

            default:
            {

                // A null or empty audience fails before any network call and is wrapped as an
                // AppException.
                if (argument == null || argument.isEmpty()) throw AppException.from(new Exception("Audience URL was not found to generate JWT token"));
                try {
                    // The first attempt uses the admin client of the shared session.
                    return ApiSession.getInstance().connection.getAdminClient().getToken(argument);
                } catch (ServiceException | AuthException | OfflineException | JSONException | IOException e) {

                    // The caught error is wrapped and then caught again at once, so the session
                    // failure is dropped and a second attempt with explicit credentials from extra
                    // follows.
                    try {
                        throw AppException.from(e);
                    } catch (AppException wrapped) {
                        String localUserName = ((AuthParams) extra).username;

                        if(!((AuthParams) extra).domain.isEmpty())
                        {
                            localUserName = ((AuthParams) extra).domain + "\\" +  ((AuthParams) extra).username;
                        }
                        String pass = com.microsoft.identity.common.java.util.e_2.d(((AuthParams) extra).secret, false);

                        // Admin Client
                        AdminClient adminClient = new AdminClient(((AuthParams) extra).baseUrl, localUserName, ((AuthParams) extra).authorization, ((AuthParams) extra).userAgent,
                                ((AuthParams) extra).locale, ((AuthParams) extra).region, ((AuthParams) extra).retryCount, pass, true, false);

                        String token;
                        // Any failure of the fallback call surfaces as a ServiceException titled
                        // Get JWT Token error, which keeps the service details when the cause was
                        // already a ServiceException.
                        try {
                            token = adminClient.getToken(argument);
                        } catch (ServiceException s) {
                            throw AppException.from(new ServiceException("Get JWT Token error", s.details));
                        } catch (Exception excp) {
                            throw AppException.from(new ServiceException("Get JWT Token error", excp.getMessage()));
                        }
                        // A null or empty token is treated as a failure in the same way.
                        if (token == null || token.isEmpty()) throw AppException.from(new ServiceException("Get JWT Token error", ""));
                        return token;

                    }

                }

            }
            // Gathers events for the activity named by extra within the process instance given by
            // argument.
            case 0: {
                Hashtable result = new Hashtable<>();
                ActivityInstance[] activities;
                try {
                    activities = ApiSession.getInstance().connection.getWorkflowClient().getActivityInstancesByProcessInstanceId(argument);
                } catch (ServiceException | OfflineException | IOException | AuthException h) {
                    throw AppException.from(h);
                }
                // Indexes the activities by name. When two share a name, the later one replaces
                // the earlier, and Hashtable rejects a null name with a NullPointerException.
                Hashtable filteredActivities = new Hashtable();
                for (int i = 0; i < activities.length; i++) {
                    filteredActivities.put(activities[i].name, activities[i]);
                }

                ActivityInstance activity = (ActivityInstance) filteredActivities.get((String) extra);
                // When no activity has that name, the result is the default value for null rather
                // than an error.
                if (activity == null) return ObjectUtil.requireOrDefault(null);

                EventInfo[] activityItems = null;
                // A failure of the local query is ignored and treated like having no items, so the
                // work list lookup below runs instead.
                try {
                    activityItems = AppUtils.queryActivityItems(activity.id);
                } catch (Exception ignored) {
                }

                // Groups the items by description, each key mapping to a list in input order:
                // descriptions A, B, A give A with items one and three and B with item two. An
                // empty array still returns an empty table and skips the work list.
                if (activityItems != null) {
                    for (int i = 0; i < activityItems.length; i++) {
                        ArrayList items = (ArrayList) result.get(activityItems[i].description);
                        if (items == null) {
                            items = new ArrayList();
                            result.put(activityItems[i].description, items);
                        }
                        items.add(activityItems[i]);
                    }
                    return result;
                } else {
                    // Without local items, asks the server for the work items whose activity
                    // instance id equals this activity's id.
                    String workItemId = activity.id;
                    FilterCondition filter = new FilterCondition();
                    filter.columnName = "ACTIVITY_INST_ID";
                    filter.isValue = true;
                    filter.operator = "EQ";
                    filter.whereClause = workItemId;

                    WorkItem[] workItems = null;
                    try {
                        workItems = ApiSession.getInstance().connection.getWorkflowClient().queryWorkList(filter);
                        if (workItems != null && workItems.length > 0) {
                            // Each work item becomes an EventInfo with an empty title, location
                            // and description, and with its status, session and three dates copied
                            // across.
                            EventInfo[] workItemEvents = new EventInfo[workItems.length];
                            for (int j = 0; j < workItems.length; j++) {
                                workItemEvents[j] = new EventInfo();
                                workItemEvents[j].title = "";
                                workItemEvents[j].location = "";
                                workItemEvents[j].description = "";
                                workItemEvents[j].organizer = workItems[j].status;
                                workItemEvents[j].priority = workItems[j].session;
                                workItemEvents[j].startTime = workItems[j].createdDate;
                                workItemEvents[j].endTime = workItems[j].dueDate;
                                workItemEvents[j].reminderTime = workItems[j].completedDate;
                            }
                            // The events are sorted in the reverse of the order given by
                            // SortComparator(5).
                            Arrays.sort(workItemEvents, Collections.reverseOrder(new SortComparator(5)));
                            response = workItemEvents;
                        }
                    } catch (ServiceException | OfflineException | IOException | AuthException j) {
                        throw AppException.from(j);
                    }
                }

                // response stays null when the server returns no work items, so the default value
                // for null is returned.
                return ObjectUtil.requireOrDefault(response);
            }case 1: {
                // Sends the token and a device type header to the URL in extra and returns the
                // whole body. For any status other than 200, the body is taken from the error
                // stream.
                try {
                    URL portalUrl = new URL((String) extra);
                    conn = (HttpURLConnection) portalUrl.openConnection();
                    conn.setRequestProperty("token", argument);
                    conn.setRequestProperty("deviceType", "Android");
                    InputStream inputStream = null;
                    if (conn.getResponseCode() == 200) {
                        inputStream = conn.getInputStream();
                    } else {
                        inputStream = conn.getErrorStream();
                    }
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    String inputLine;
                    StringBuilder response1 = new StringBuilder();
                    // Lines are joined without separators, so any line breaks in the body are
                    // lost.
                    while ((inputLine = reader.readLine()) != null) {
                        response1.append(inputLine);
                    }
                    portalConnection = response1.toString();
                } catch (Exception e) {
                    ErrorLogger.logApplicationError("error connecting to portal api" + e.getMessage());
                } finally {
                    // Disconnects in every case once a connection has been opened.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                return ObjectUtil.requireOrDefault(portalConnection);
            }case 2: {
                // The token must have at least two dot-separated parts. The second part, the
                // payload, is decoded as URL-safe Base64 and parsed as JSON.
                String graphAPIToken = argument;
                // Parse the JWT to extract user information
                String[] tokenParts = graphAPIToken.split("\\.");
                byte[] decodedBytes = Base64.decode(tokenParts[1], Base64.URL_SAFE);
                String decodedPayload = new String(decodedBytes, StandardCharsets.UTF_8);
                // A payload that is not JSON, or that has no upn string, is logged and yields the
                // empty string.
                try {
                    JSONObject jsonPayload = new JSONObject(decodedPayload);
                    // Extract user information from the JSON payload
                    portalConnection = jsonPayload.getString("upn");
                } catch (JSONException e) {
                    ErrorLogger.logApplicationError("Failed to resolve WAAD user");
                }

                return ObjectUtil.requireOrDefault(portalConnection);
            }
        }
    }

    @Override
    public final String checkAvailability() throws OfflineException {

        // Every kind throws OfflineException when the session reports isEnabled as true. An
        // AuthException from the session is swallowed, so the check passes.
        switch (kind) {
            default: {

                try {
                    if (ApiSession.getInstance().isEnabled( ))
                        throw new OfflineException( );
                } catch (AuthException e) {
                }

                return null;
            }
            case 1: {

                try {
                    if (ApiSession.getInstance().isEnabled( ))
                        throw new OfflineException( );
                } catch (AuthException e) {
                }

                return null;
            }
            // Kind 0 alone returns the AuthException message instead of discarding it; the other
            // kinds return null.
            case 0: {
                String message = null;
                try {
                    if (ApiSession.getInstance().isEnabled( ))
                        throw new OfflineException( );
                } catch (AuthException e) {
                    message = e.getMessage( );
                }

                return message;
            }
            case 2: {

                try {
                    if (ApiSession.getInstance().isEnabled( ))
                        throw new OfflineException( );
                } catch (AuthException e) {
                }

                return null;
            }
        }
    }

    @Override
    public final void handleError(Exception e, String s) {
        // Reports through the callback field, not the inherited listener; with no callback, only
        // the message is logged.
        ResultCallback taskListener = this.callback;

        // An OfflineException counts as success: with an empty string for kind 0 and the default
        // branch, and with the default value for null for kinds 1 and 2. Other exceptions go to
        // onFailure wrapped as AppException, and a null exception passes the message to
        // ErrorHandler.
        switch (kind) {
            default: {
                if (taskListener != null)
                    if (e instanceof OfflineException)
                        taskListener.onSuccess("");
                    else if (e != null) taskListener.onFailure(AppException.from(e));
                    else ErrorHandler.handleMessage(s, taskListener);
                else ErrorLogger.logApplicationError(s);
                return;
            }
            case 1: {
                if (taskListener != null)
                    if (e instanceof OfflineException) taskListener.onSuccess(ObjectUtil.requireOrDefault(null));
                    else if (e != null) taskListener.onFailure(AppException.from(e));
                    else ErrorHandler.handleMessage(s, taskListener);
                else ErrorLogger.logApplicationError(s);
                return;
            }
            case 0: {
                if (taskListener != null)
                    if (e instanceof OfflineException)
                        taskListener.onSuccess("");
                    else if (e != null) taskListener.onFailure(AppException.from(e));
                    else ErrorHandler.handleMessage(s, taskListener);
                else ErrorLogger.logApplicationError(s);
                return;
            }
            case 2: {
                if (taskListener != null)
                    if (e instanceof OfflineException)
                        taskListener.onSuccess(ObjectUtil.requireOrDefault(null));
                    else if (e != null) taskListener.onFailure(AppException.from(e));
                    else ErrorHandler.handleMessage(s, taskListener);
                else ErrorLogger.logApplicationError(s);
                return;
            }
        }
    }
}
