/*
 * Sends JSON POST requests to endpoints under the server's "Extension/" path and turns the replies
 * into workflow objects such as tasks, subscriptions and configuration entries. The constructor
 * builds the base URL and the auth token, then replaces the static httpClient, so every instance
 * shares the client of the most recently constructed one. Most endpoint methods follow one path:
 * build a body with org.json, send it through executeRequest, read the reply body as a string,
 * pass it to checkResponse to map non-2xx statuses to ServiceException, and only then parse it.
 * getTransformedUserName is the exception: it sends a GET itself with the same headers. Errors
 * raised while building a request body are reported as ServiceException.
 */
package admin.client;

import okhttp3.ConnectionPool;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import api.workflow.MailDeliverable;
import api.workflow.ComponentConfig;
import api.workflow.Delegation;
import api.workflow.ProcessInstance;
import api.workflow.Subscription;
import api.workflow.TaskItem;
import api.workflow.TripleString;
import api.workflow.WorkItem2;
import com.microsoft.identity.common.java.util.e_2;
import errors.OfflineException;
import errors.ServiceException;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class TaskClient {
    /**
     * Used as the content type of every request body that executeRequest creates.
     */
    public static final MediaType JSON_MEDIA_TYPE;
    /**
     * Read once from the "http.agent" system property, which is null when that property is unset.
     */
    public static final String USER_AGENT;
    /**
     * This client is shared by all instances. It is null until the first constructor runs, and
     * each later constructor replaces it.
     */
    public static OkHttpClient httpClient;

    static {
        JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
        USER_AGENT = System.getProperty("http.agent");
        httpClient = null;
    }

    /**
     * After construction it always ends with "Extension/", so endpoint names are appended
     * directly. For example, "srv/app" becomes "srv/app/Extension/".
     */
    public String baseUrl = "";
    public String authToken = "";
    public final String appId;
    public final String locale;
    public final String clientId;
    public final boolean debug;
    /**
     * When true, executeRequest and getTransformedUserName throw OfflineException before any
     * network call. It starts as the negation of the online argument.
     */
    public boolean offline;

    public TaskClient(String serverUrl, String gateway, String domain, String agent, String appId, String locale,
                      int duration, String clientId, boolean online, boolean debug) {
        // The slash check avoids a doubled separator: "srv/app/" and "srv/app" both end up as
        // "srv/app/Extension/".
        baseUrl = serverUrl.concat(serverUrl.endsWith("/") ? "Extension/" : "/Extension/");
        this.appId = appId;
        this.locale = locale;
        this.clientId = clientId;
        this.debug = debug;
        // The value from e_2.a is sent unchanged as the Authorization header on every request.
        authToken = e_2.a(clientId, debug, gateway, domain, agent);
        offline = !online;
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        long timeout = duration;
        TimeUnit unit = TimeUnit.SECONDS;
        builder.connectTimeout(timeout, unit);
        builder.readTimeout(timeout, unit);
        builder.writeTimeout(timeout, unit);
        builder.connectionPool(new ConnectionPool(5, 10, TimeUnit.MINUTES));
        // With retries off, OkHttp does not silently resend a POST after a connection failure, so
        // the caller sees an IOException instead.
        builder.retryOnConnectionFailure(false);
        // This assignment is static, so the timeouts of the newest TaskClient apply to requests
        // made by every existing instance.
        httpClient = builder.build();
    }

    /**
     * Reads the whole body before closing the response, validates the status, then maps each
     * element of the reply's "TasksPlanned" array through TaskItem.fromJson. The result has one
     * entry per array element.
     */
    public static TaskItem[] parseTasks(Response response) throws ServiceException, IOException, IllegalAccessException, InvocationTargetException {
        String responseBody = response.body().string();
        response.close();
        checkResponse(responseBody, response);
        // A 2xx reply with an empty body is still treated as an error.
        if (responseBody.equals("")) {
            throw new ServiceException("No Response", "No Response");
        }
        // Any parse failure, such as a missing "TasksPlanned" key, a non-object reply or a bad
        // element, becomes a ServiceException built from e_2.c applied to the raw body.
        try {
            JSONArray jsonArray = new JSONObject(responseBody).getJSONArray("TasksPlanned");
            TaskItem[] tasks = new TaskItem[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                tasks[i] = TaskItem.fromJson(jsonArray.getJSONObject(i).toString());
            }
            return tasks;
        } catch (Exception ex) {
            throw new ServiceException(e_2.c(responseBody));
        }
    }

    /**
     * The checks run in a fixed order. 2xx returns quietly, 500 carries the HTTP reason phrase,
     * and 401 and 404 carry fixed messages. Any other code except 400 is reported from the body. A
     * 400 reply is reported from the body too, unless the body mentions invalid credentials. The
     * result depends on the responseBody argument, not on the response's own body.
     */
    public static void checkResponse(String responseBody, Response response) throws ServiceException {
        int code = response.code();
        // This range is 200 through 299 inclusive, so 204 passes and 199 or 300 does not.
        if (code >= 200 && code < 300) {
            return;
        }
        if (code == 500) {
            throw new ServiceException("500", response.message());
        }
        if (code == 401) {
            throw new ServiceException("401", "Invalid Credentials");
        }
        if (code == 404) {
            throw new ServiceException("404", "End point not found");
        }
        // Codes such as 403, 302 or 503 land here, and their message comes from e_2.c applied to
        // the body.
        if (code != 400) {
            throw new ServiceException(e_2.c(responseBody));
        }
        // a 400 reporting bad credentials is treated as 401
        if (responseBody.contains("Invalid Credentials")) {
            throw new ServiceException("401", "Invalid Credentials");
        }
        throw new ServiceException(e_2.c(responseBody));
    }

    /**
     * POSTs the body as JSON with the auth, appID and locale headers, using the shared static
     * client. The caller receives the open Response and is responsible for reading and closing it.
     */
    public final Response executeRequest(URL url, String body) throws OfflineException, IOException {
        RequestBody requestBody = RequestBody.create(body, JSON_MEDIA_TYPE);
        // The request body is created first, but nothing is sent while offline.
        if (offline) {
            throw new OfflineException();
        }
        Request.Builder builder = new Request.Builder();
        // header() replaces any earlier User-agent value, while the addHeader calls append.
        builder.header("User-agent", USER_AGENT);
        builder.addHeader("Content-Type", "application/json");
        builder.addHeader("Content-Encoding", "UTF-8");
        builder.addHeader("Authorization", authToken);
        builder.addHeader("appID", appId);
        builder.addHeader("locale", locale);
        builder.url(url);
        builder.method("POST", requestBody);
        Request request = builder.build();
        OkHttpClient client = TaskClient.httpClient;
        return client.newCall(request).execute();
    }

    /**
     * Posts the ids as "SubscriptionIDs" and returns the reply's boolean "Status". The ids keep
     * their list order, and an empty list sends an empty array.
     */
    public final boolean unSubscribe(ArrayList<String> subscriptionIds) throws ServiceException, OfflineException, IOException, IllegalAccessException, InvocationTargetException {
        boolean status = false;
        String responseBody;
        try {
            JSONArray array = new JSONArray();
            for (String id : subscriptionIds) {
                array.put(id);
            }
            JSONObject jObj = new JSONObject();
            jObj.put("SubscriptionIDs", array);
            URL url = new URL(baseUrl + "UnSubscribe");
            Response response = executeRequest(url, jObj.toString());
            responseBody = response.body().string();
            response.close();
            checkResponse(responseBody, response);
        } catch (JSONException ex) {
            throw new ServiceException("JSON creation error", ex.getMessage());
        }
        try {
            // The reply must parse as a JSON object. An array or bare value causes a cast failure,
            // which the catch below absorbs.
            JSONObject json = (JSONObject) new JSONTokener(responseBody).nextValue();
            // If "Status" is missing or JSON null, the method returns false.
            if (json.has("Status") && !json.isNull("Status")) {
                status = json.getBoolean("Status");
            }
        } catch (Exception e) {
            // an unreadable status is reported as false
        }
        return status;
    }

    /**
     * Wraps the single task in a one-element "TasksPlanned" array. The reply is parsed as one
     * TaskItem, not as an array.
     */
    public final TaskItem addTask(TaskItem task) throws ServiceException, OfflineException, IOException, IllegalAccessException, InvocationTargetException {
        try {
            JSONObject jObj = new JSONObject();
            TaskItem[] tasks = { task };
            JSONArray array = new JSONArray(TaskItem.toJsonArray(tasks));
            jObj.put("TasksPlanned", array);
            URL url = new URL(baseUrl + "AddTasks");
            Response response = executeRequest(url, jObj.toString());
            String responseBody = response.body().string();
            response.close();
            checkResponse(responseBody, response);
            return TaskItem.fromJson(responseBody);
        } catch (JSONException ex) {
            throw new ServiceException("JSON creation error", ex.getMessage());
        } 
    }

    public final Subscription[] subscribe(Subscription[] subscriptions) throws ServiceException, OfflineException, IOException, IllegalAccessException, InvocationTargetException {
        try {
            JSONArray array = new JSONArray();
            for (Subscription sub : subscriptions) {
                // Each subscription's JSON text is parsed back into a JSONObject so it nests as an
                // object rather than as a quoted string.
                array.put(new JSONObject(sub.toJson()));
            }
            JSONObject jObj = new JSONObject();
            jObj.put("Subscriptions", array);
            URL url = new URL(baseUrl + "Subscribe");
            Response response = executeRequest(url, jObj.toString());
            String responseBody = response.body().string();
            response.close();
            checkResponse(responseBody, response);
            return Subscription.fromJsonArray(responseBody);
        } catch (JSONException ex) {
            throw new ServiceException("JSON creation error", ex.getMessage());
        } 
    }

    /**
     * Sends the ids under the key "TasksIDs", the same shape that markTasksCompleted and
     * markTaskAsCancelled use. The reply is parsed as a single TaskItem.
     */
    public final TaskItem deleteTasks(ArrayList<String> taskIds) throws ServiceException, OfflineException, IOException, IllegalAccessException, InvocationTargetException {
        try {
            JSONArray array = new JSONArray();
            for (String id : taskIds) {
                array.put(id);
            }
            JSONObject jObj = new JSONObject();
            jObj.put("TasksIDs", array);
            URL url = new URL(baseUrl + "DeleteTasks");
            Response response = executeRequest(url, jObj.toString());
            String responseBody = response.body().string();
            response.close();
            checkResponse(responseBody, response);
            return TaskItem.fromJson(responseBody);
        } catch (JSONException ex) {
            throw new ServiceException("JSON creation error", ex.getMessage());
        } 
    }

    /**
     * Wraps the opaque encodedData string as {"encodedData": ...} and parses the reply as a list
     * of delegations.
     */
    public final Delegation[] fetchDelegations(String encodedData) throws ServiceException, OfflineException, IOException, IllegalAccessException, InvocationTargetException {
        try {
            JSONObject jObj = new JSONObject();
            jObj.put("encodedData", encodedData);
            URL url = new URL(baseUrl + "FetchDelegationsUsingEncodedData");
            Response response = executeRequest(url, jObj.toString());
            String responseBody = response.body().string();
            response.close();
            checkResponse(responseBody, response);
            return Delegation.listFromJson(responseBody);
        } catch (JSONException ex) {
            throw new ServiceException("JSON creation error", ex.getMessage());
        } 
    }

    /**
     * Uses the same request shape as fetchDelegations. A JSON build error here carries a fixed
     * message instead of the exception text.
     */
    public final ProcessInstance[] fetchProcInsts(String encodedData) throws ServiceException, OfflineException, IOException, IllegalAccessException, InvocationTargetException {
        try {
            JSONObject jObj = new JSONObject();
            jObj.put("encodedData", encodedData);
            URL url = new URL(baseUrl + "FetchProcInstsUsingEncodedData");
            Response response = executeRequest(url, jObj.toString());
            String responseBody = response.body().string();
            response.close();
            checkResponse(responseBody, response);
            return ProcessInstance.fromJsonArray(responseBody);
        } catch (JSONException ex) {
            throw new ServiceException("JSON creation error", "SQL input was not valid for JSON");
        }       
    }

    /**
     * Expects the reply to be a JSON string literal and returns its contents.
     */
    public final String fetchUsingEncodedData(String encodedData) throws ServiceException, OfflineException, IOException, IllegalAccessException, InvocationTargetException {
        try {
            JSONObject jObj = new JSONObject();
            jObj.put("encodedData", encodedData);
            URL url = new URL(baseUrl + "FetchUsingEncodedData");
            Response response = executeRequest(url, jObj.toString());
            String responseBody = response.body().string();
            response.close();
            checkResponse(responseBody, response);
            // The patterns are two-character escape sequences (backslash then r, backslash then n,
            // backslash then slash), not control characters. For example, a reply quote, a\/b\r\n,
            // quote becomes a/b after the quotes are stripped.
            responseBody = responseBody.replace("\\r", "").replace("\\n", "").replace("\\/", "/");
            // This drops the first and last characters, which are assumed to be quotes. A body
            // shorter than two characters makes substring throw StringIndexOutOfBoundsException.
            return responseBody.substring(1, responseBody.length() - 1);
        } catch (JSONException ex) {
            throw new ServiceException("SQL input was not valid for JSON", ex.getMessage());
        }
    }

    public final WorkItem2[] fetchWorkList(String encodedData) throws ServiceException, OfflineException, IOException, IllegalAccessException, InvocationTargetException {
        try {
            JSONObject jObj = new JSONObject();
            jObj.put("encodedData", encodedData);
            URL url = new URL(baseUrl + "FetchWorkListUsingEncodedData");
            Response response = executeRequest(url, jObj.toString());
            String responseBody = response.body().string();
            response.close();
            checkResponse(responseBody, response);
            return WorkItem2.listFromJson(responseBody);
        } catch (JSONException ex) {
            throw new ServiceException("JSON creation error", ex.getMessage());
        }
    }

    /**
     * The caller's text is posted unchanged, so it must already be the JSON the endpoint expects.
     * The raw reply body is returned without parsing.
     */
    public final String submitForm(String encodedData) throws ServiceException, OfflineException, IOException, IllegalAccessException, InvocationTargetException {
        URL url = new URL(baseUrl + "FormSubmitAction");
        Response response = executeRequest(url, encodedData);
        String responseBody = response.body().string();
        checkResponse(responseBody, response);
        return responseBody;
    }

    public final TaskItem markTasksCompleted(ArrayList<String> taskIds) throws ServiceException, OfflineException, IOException, IllegalAccessException, InvocationTargetException {
        try {
            JSONArray array = new JSONArray();
            for (String id : taskIds) {
                array.put(id);
            }
            JSONObject jObj = new JSONObject();
            jObj.put("TasksIDs", array);
            URL url = new URL(baseUrl + "MarkTaskAsCompleted");
            Response response = executeRequest(url, jObj.toString());
            String responseBody = response.body().string();
            response.close();
            checkResponse(responseBody, response);
            return TaskItem.fromJson(responseBody);
        } catch (JSONException ex) {
            throw new ServiceException("JSON creation error", ex.getMessage());
        }
    }

    public final TaskItem markTaskAsCancelled(ArrayList<String> taskIds) throws ServiceException, OfflineException, IOException, IllegalAccessException, InvocationTargetException {
        try {
            JSONArray array = new JSONArray();
            for (String id : taskIds) {
                array.put(id);
            }
            JSONObject jObj = new JSONObject();
            jObj.put("TasksIDs", array);
            URL url = new URL(baseUrl + "MarkTaskAsCancelled");
            Response response = executeRequest(url, jObj.toString());
            String responseBody = response.body().string();
            response.close();
            checkResponse(responseBody, response);
            return TaskItem.fromJson(responseBody);
        } catch (JSONException ex) {
            throw new ServiceException("JSON creation error", ex.getMessage());
        }
    }

    /**
     * Sends a template TaskItem with only startTime and endTime set, under the singular key
     * "TaskPlanned". parseTasks then reads, closes and parses the reply.
     */
    public final TaskItem[] getMyPlannedTasks(Calendar start, Calendar end) throws ServiceException, OfflineException, IOException, IllegalAccessException, InvocationTargetException {
        try {
            TaskItem task = new TaskItem();
            task.startTime = start;
            task.endTime = end;
            JSONObject jObj = new JSONObject();
            JSONObject json = new JSONObject(task.toJson());
            jObj.put("TaskPlanned", json);
            URL url = new URL(baseUrl + "MyPlannedTasks");
            Response response = executeRequest(url, jObj.toString());
            return parseTasks(response);
        } catch (JSONException ex) {
            throw new ServiceException("JSON creation error", ex.getMessage());
        }
    }

    /**
     * The request nests the type as {"Subscription":{"ObjectType":...}}.
     */
    public final Subscription[] getMyWatchList(String objectType) throws ServiceException, OfflineException, IOException, IllegalAccessException, InvocationTargetException {
        try {
            JSONObject json = new JSONObject();
            json.put("ObjectType", objectType);
            JSONObject jObj = new JSONObject();
            jObj.put("Subscription", json);
            URL url = new URL(baseUrl + "MyWatchList");
            Response response = executeRequest(url, jObj.toString());
            String responseBody = response.body().string();
            response.close();
            checkResponse(responseBody, response);
            return Subscription.fromJsonArray(responseBody);
        } catch (JSONException e) {
            throw new ServiceException("JSON creation error", e.getMessage());
        }
    }

    /**
     * The keys field is sent as an empty array when it is null.
     */
    public final ComponentConfig[] getConfigurationSettings(ComponentConfig cc) throws ServiceException, OfflineException, IOException, IllegalAccessException, InvocationTargetException {
        URL url = new URL(baseUrl + "GetConfigurationSettings");
        String json = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("componentName", cc.componentName);
            obj.put("configGroup", cc.configGroup);
            obj.put("configKey", cc.configKey);
            obj.put("configType", cc.configType);
            obj.put("configValue", cc.configValue);
            obj.put("ID", cc.id);
            obj.put("userName", cc.userName);
            if (cc.keys != null) {
                JSONArray jInnArray = new JSONArray(cc.keys);
                obj.put("keys", jInnArray);
            } else {
                obj.put("keys", new JSONArray());
            }
            json = obj.toString();
        } catch (Exception ex) {
           ex.printStackTrace();
        }

        Response response = executeRequest(url, json);
        String responseBody = response.body().string();
        // checkResponse is given an empty string here. Its body-based branches therefore work from
        // "" instead of the reply, and a 400 is never reported as 401 because "" never contains
        // the credentials text.
        checkResponse("", response);

        if (responseBody.equals("")) {
            throw new ServiceException("No Response", "No Response");
        }
        // The literal reply null makes the method return null rather than an empty array.
        if (responseBody.equals("null")) {
            return null;
        }
        try {
            // The reply must be a JSON array. An object reply fails the cast and is reported as
            // ServiceException.
            JSONArray jsonArray = (JSONArray) new JSONTokener(responseBody).nextValue();
            ComponentConfig[] componentConfigs = new ComponentConfig[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); ++i) {
                componentConfigs[i] = ComponentConfig.parse(jsonArray.getJSONObject(i).toString());
            }
            return componentConfigs;
        } catch (Exception ex) {
            throw new ServiceException(e_2.c(responseBody));
        } 
    }

    /**
     * Sends a GET without a body, with the same headers as executeRequest. The offline check
     * happens only after the URL is built, so a malformed baseUrl fails first.
     */
    public final String getTransformedUserName() throws ServiceException, OfflineException, IOException, IllegalAccessException, InvocationTargetException {
        URL url = new URL(baseUrl + "GetTransformedUserName");
        if (offline) {
            throw new OfflineException();
        }
        Request.Builder builder = new Request.Builder();
        builder.header("User-agent", USER_AGENT);
        builder.addHeader("Content-Type", "application/json");
        builder.addHeader("Content-Encoding", "UTF-8");
        builder.addHeader("Authorization", authToken);
        builder.addHeader("appID", appId);
        builder.addHeader("locale", locale);
        builder.url(url);
        builder.method("GET", null);
        Request request = builder.build();
        OkHttpClient client = TaskClient.httpClient;
        Response response = client.newCall(request).execute();
        String responseBody = response.body().string();
        checkResponse("", response);

        // An empty body returns "" instead of throwing, unlike most other methods.
        if (responseBody.isEmpty()) {
            return "";
        }
        try {
            JSONObject json = (JSONObject) new JSONTokener(responseBody).nextValue();
            String transUserName = "";
            // If the result key is missing, the method returns "".
            if (json.has("GetTransformedUserNameResult")) {
                transUserName = json.getString("GetTransformedUserNameResult");
            }
            return transUserName;
        } catch (Exception ex) {
            throw new ServiceException(e_2.c(responseBody));
        }
    }

    /**
     * Posts the model names as "procModelNames". The reply is handled in three ways: an empty body
     * throws, the literal null returns null, and otherwise a JSON array of strings is parsed.
     */
    public final TripleString[] getProcessModelThemes(String[] procModelNames) throws ServiceException, OfflineException, IOException, IllegalAccessException, InvocationTargetException {

        JSONObject json = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            for (String str : procModelNames) {
                array.put(str);
            }
            json.put("procModelNames", array);

        } catch (Exception ex) {
            throw new ServiceException("JSON creation error", "GetProcessModelTheme input in-appropriate for JSON Serializer");
        }
        
        URL url = new URL(baseUrl + "GetProcessModelTheme");
        Response response = executeRequest(url, json.toString());
        String responseBody = response.body().string();
        checkResponse(responseBody, response);

        if (responseBody.equals("")) {
            throw new ServiceException("No Response", "No Response");
        }

        try {
            TripleString[] strings;
            if (responseBody.equals("null")) {
                strings = null;
            } else {
                
                JSONArray jsonArray = (JSONArray) new JSONTokener(responseBody).nextValue();
                ArrayList list = new ArrayList();
                for (int i = 0; i < jsonArray.length(); ++i) {

                    // Each element is read as a string and parsed. Entries that parse to null are
                    // dropped, so three entries with one null result give an array of two.
                    TripleString ts = TripleString.parse(jsonArray.getString(i).toString());
                    if (ts != null) {
                        list.add(ts);
                    }
                }
                strings = new TripleString[list.size()];
                list.toArray(strings);
            }

            return strings;
        } catch (Exception ex) {
            throw new ServiceException(e_2.c(responseBody));
        } 
    }

    public final MailDeliverable[] queryProcDefUsingSQL() throws ServiceException, OfflineException, IOException, IllegalAccessException, InvocationTargetException {
        JSONObject json = new JSONObject();
        try {
            // The where clause is fixed, so the method takes no input and always sends the same
            // query.
            String condition = "STATUS in ('Released', 'CHECKEDOUT' ) and PRIMARY_INITIATE_EVENT = 'eforms'";
            json.put("sqlWhereClause", condition);
        } catch (Exception ex) {
            throw new ServiceException("JSON creation error", "QueryProcDefUsingSQL input in-appropriate for JSON Serializer");
        }

        URL url = new URL(baseUrl + "QueryProcDefUsingSQL");
        Response response = executeRequest(url, json.toString());
        String responseBody = response.body().string();
        checkResponse(responseBody, response);

        MailDeliverable[] actHosts = null;
        // An empty body returns null, while a body that fails to parse throws ServiceException.
        if (!responseBody.isEmpty()) {
            try {
                actHosts = MailDeliverable.fromJsonArray(responseBody);
            } catch (Exception ex) {
                throw new ServiceException(e_2.c(responseBody));
            } 
        }
        return actHosts;
    }

    /**
     * The user string is posted as the whole raw body, not wrapped in a JSON object.
     */
    public final MailDeliverable[] queryOfflineFormsProcDefs(String user) throws ServiceException, OfflineException, IOException, IllegalAccessException, InvocationTargetException {
        URL url = new URL(baseUrl + "QueryOfflineFormsProcDefs");
        Response response = executeRequest(url, user);
        String responseBody = response.body().string();
        checkResponse(responseBody, response);
        return MailDeliverable.fromJsonArray(responseBody);
    }

    /**
     * Sends {"TaskPlanned":{"TaskId":...,"Attributes":[title entry, scheduled entry]}}, where each
     * attribute is a Name/Value pair. It returns the first element of the reply's "TasksPlanned",
     * or null.
     */
    public final TaskItem updateTask(TaskItem task) throws ServiceException, OfflineException, IOException, IllegalAccessException, InvocationTargetException {
        String responseBody;
        TaskItem updated;
        try {
            String scheduledAttr = "";
            JSONObject taskObj = new JSONObject();
            taskObj.put("TaskId", task.taskId);
            JSONArray attributes = new JSONArray();
            String title = task.taskTitle;
            String titleAttr;
            try {
                JSONObject titleObj = new JSONObject();
                titleObj.put("Name", "TASK_TITLE");
                titleObj.put("Value", title);
                titleAttr = titleObj.toString();
            } catch (Exception ex) {
                ex.printStackTrace();
                // With titleAttr set to "", the next line's new JSONObject("") throws
                // JSONException, and the outer catch reports that as a JSON creation error.
                titleAttr = "";
            }
            attributes.put(new JSONObject(titleAttr));
            // The value from e_2.a0 is wrapped as /Date(...)/ before being placed in the
            // attribute.
            String scheduled = "/Date(" + e_2.a0(task.taskScheduledDateTime) + ")/";
            try {
                JSONObject scheduledObj = new JSONObject();
                scheduledObj.put("Name", "TASK_SCHEDULED_DATETIME");
                scheduledObj.put("Value", scheduled);
                scheduledAttr = scheduledObj.toString();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // scheduledAttr starts as "", so a failure above also ends in a JSONException here.
            attributes.put(new JSONObject(scheduledAttr));
            taskObj.put("Attributes", attributes);
            JSONObject jObj = new JSONObject();
            jObj.put("TaskPlanned", taskObj);
            URL url = new URL(baseUrl + "UpdateTask");
            Response response = executeRequest(url, jObj.toString());
            responseBody = response.body().string();
            response.close();
            checkResponse(responseBody, response);
            // updated stays null unless the reply yields at least one task below.
            updated = null;
        } catch (JSONException ex) {
            throw new ServiceException("JSON creation error", ex.getMessage());
        }
        try {
            JSONArray jsonArray = new JSONObject(responseBody).getJSONArray("TasksPlanned");
            // Only the first task in the reply is returned. Any further elements are ignored.
            if (jsonArray != null && jsonArray.length() > 0) {
                updated = TaskItem.fromJson(jsonArray.get(0).toString());
            }
        } catch (Exception ex) {
            // an unreadable reply yields null
        }
        return updated;
    }

}
