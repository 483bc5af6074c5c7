/*
 * Wraps the HTTP endpoints of a workflow server. Each operation builds a URL under baseUrl and
 * sends either a GET made by buildGetRequest or a JSON POST made by sendPostRequest, both through
 * the shared static HTTP_CLIENT. It then reads the whole body, closes the response, and passes the
 * body and status to checkResponse before parsing the body into api.workflow types. The
 * constructor must run before any call, because it sets the base path, the Authorization value and
 * HTTP_CLIENT. When offline is true, both send paths throw OfflineException; some operations turn
 * that and parsing failures into ServiceException, while others let them propagate.
 */
package admin.client;

import okhttp3.ConnectionPool;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import api.workflow.CustomAttributesQuery;
import api.workflow.KeyValue;
import workflow.ReassignRequest;
import api.workflow.ProcessLookup;
import api.workflow.ActivityInstance;
import api.workflow.ProcessInstance;
import api.workflow.Event;
import api.workflow.FilterCondition;
import api.workflow.WorkItem;
import api.workflow.WorkItem2;

import errors.ServiceException;
import errors.OfflineException;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class WorkflowClient {

    /**
     * Read on every request build, and public and not final, so flipping it at runtime blocks or
     * allows later requests without reconstructing the client.
     */
    public boolean offline;
    /**
     * Filled in by the constructor and always ends in "Workflow/"; every endpoint name is appended
     * straight after it, so it must keep that trailing slash.
     */
    public String baseUrl = "";
    /**
     * Sent verbatim as the Authorization header on every request.
     */
    public String authorization = "";

    public final boolean debugEnabled;
    public final String appId;
    public final String locale;
    public final String authority;

    /**
     * Media type for JSON request bodies
     */
    public final static MediaType JSON_MEDIA_TYPE = MediaType.get("application/json; charset=utf-8");
    /**
     * May be null when the JVM has no http.agent property set; it is used as the User-agent header
     * value.
     */
    public final static String USER_AGENT = System.getProperty("http.agent");
    /**
     * Static and replaced by every constructor call, so all instances use whichever client was
     * built last, including its timeouts.
     */
    public static OkHttpClient HTTP_CLIENT = null;

    /**
     * The timeout applies separately to connect, write and read, so a slow response can take
     * longer than timeoutInSec in total. isOnline is stored inverted as offline.
     */
    public WorkflowClient(final String serverUrl,
                          String tenantId,
                          String clientId,
                          String clientSecret,
                          String appId,
                          String locale,
                          int timeoutInSec,
                          String authority,
                          boolean isOnline,
                          boolean debugEnabled) {
        baseUrl = serverUrl;
        // Adds the path segment with exactly one separator, so "srv/api" and "srv/api/" both
        // become "srv/api/Workflow/".
        baseUrl += (baseUrl.endsWith("/") ? "Workflow/" : "/Workflow/");
        this.appId = appId;
        this.locale = locale;
        this.authority = authority;
        this.debugEnabled = debugEnabled;
        // The header value is computed once here; a later change of credentials needs a new
        // instance or a direct write to authorization.
        authorization = com.microsoft.identity.common.java.util.e_2.a(
                authority,
                debugEnabled,
                tenantId,
                clientId,
                clientSecret);
        this.offline = !isOnline;
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        long timeout = timeoutInSec;
        builder.connectTimeout(timeout, TimeUnit.SECONDS);
        builder.writeTimeout(timeout, TimeUnit.SECONDS);
        builder.readTimeout(timeout, TimeUnit.SECONDS);
        // Keeps at most 5 idle connections, each for up to 10 minutes, so repeated calls can reuse
        // sockets.
        builder.connectionPool(new ConnectionPool(5, 10, TimeUnit.MINUTES));
        // A failed connection is not retried silently, so a POST such as AssignWorkItem is not
        // sent twice by the HTTP layer.
        builder.retryOnConnectionFailure(false);
        // Overwrites the static client shared with any other instance.
        HTTP_CLIENT = builder.build();
    }

    /**
     * Returns normally for any 2xx status and throws ServiceException for everything else. The
     * callers close the response before calling this, which is fine because only the status code
     * and message are read from it.
     */
    public static void checkResponse(final String responseContent, final Response response) throws ServiceException {
        final int statusCode = response.code();
        if (statusCode >= 200 && statusCode < 300) {
            return;
        }
        switch(statusCode) {
            case 500:
                throw new ServiceException("500", response.message());
            case 401:
                throw new ServiceException("401", "Invalid Credentials");
            case 404:
                throw new ServiceException("404", "End point not found");
            // A 400 whose body mentions "Invalid Credentials" is reported as a 401. Any other 400
            // has no break and falls through to default, so it is handled like, for example, a
            // 503.
            case 400:
                if(responseContent.contains("Invalid Credentials")) {
                    throw new ServiceException("401", "Invalid Credentials");
                }
            default:
                // For unlisted statuses the exception is built from the raw body alone, not from
                // the status code.
                throw new ServiceException(com.microsoft.identity.common.java.util.e_2.c(responseContent));
        }
    }

    /**
     * Only builds the request and does not send it; callers execute it on HTTP_CLIENT themselves.
     * The offline check happens here, before any network use.
     */
    public final Request buildGetRequest(URL url) throws OfflineException {
        if(offline) {
            throw new OfflineException();
        }
        final Request.Builder builder = new Request.Builder();
        // header() replaces any existing User-agent value, while the addHeader calls append, so
        // the headers are set on a fresh builder each time.
        builder.header("User-agent", USER_AGENT);
        builder.addHeader("Content-Type", "application/json");
        builder.addHeader("Content-Encoding", "UTF-8");
        builder.addHeader("Authorization", authorization);
        builder.addHeader("appID", appId);
        builder.addHeader("locale", locale);
        builder.url(url);
        builder.method("GET", null);
        return builder.build();
    }

    /**
     * Unlike buildGetRequest, this method executes the call itself and returns the open response.
     * The caller must read the body and close it.
     */
    public final Response sendPostRequest(URL url, String stringBody)
            throws OfflineException, IOException {
        RequestBody body = RequestBody.create(stringBody, JSON_MEDIA_TYPE);
        if(offline) {
            throw new OfflineException();
        }

        final Request.Builder builder = new Request.Builder();
        builder.header("User-agent", USER_AGENT);
        builder.addHeader("Content-Type", "application/json");
        builder.addHeader("Content-Encoding", "UTF-8");
        builder.addHeader("Authorization", authorization);
        builder.addHeader("appID", appId);
        builder.addHeader("locale", locale);
        builder.url(url);
        builder.method("POST", body);
        // Runs synchronously on the calling thread and blocks up to the configured timeouts; an
        // IOException here means no usable response arrived.
        return HTTP_CLIENT.newCall(builder.build()).execute();
    }

    @SneakyThrows
    public final Event assignWorkItem(String workItemID) {

        try {
            JSONObject bodyObject = new JSONObject();
            // The server receives {"clientData":""}, so the body is never empty for this endpoint.
            bodyObject.put("clientData", "");
            Response response = sendPostRequest(new URL(baseUrl + "AssignWorkItem/" + workItemID), bodyObject.toString());
            final String content = response.body().string();
            response.close();

            checkResponse(content, response);
            return Event.fromJson(content);
        } catch(JSONException e) {
            throw new ServiceException("JSON creation error", "Assign workitem Data in-appropriate for JSON Serializer");
        }
    }

    public final Event cancelProcessInstance(String hexProcessInstID)
            throws ServiceException, OfflineException, IOException,
            InvocationTargetException, IllegalAccessException
    {
        // Posted with an empty JSON body; the process instance is identified only by the path
        // segment.
        Response response=sendPostRequest(new URL(baseUrl + "CancelProcInst/"+hexProcessInstID), "");
        final String responseContent= response.body().string();
        response.close();

        checkResponse(responseContent, response);
        return Event.fromJson(responseContent);
    }

    public final ActivityInstance getActivityInstance(String hexActivityInstID)
            throws ServiceException, OfflineException, IOException,
                   InvocationTargetException, IllegalAccessException
    {
        // The id is appended to the path as given with no encoding, so it must already be
        // URL-safe; the other path-based getters below do the same.
        Request request = buildGetRequest(new URL(baseUrl + "GetActivityInst/" + hexActivityInstID));
        Response response = HTTP_CLIENT.newCall(request).execute();

        final String responseContent = response.body().string();
        // The body is read into memory before closing, because it cannot be read after close.
        response.close();

        checkResponse(responseContent, response);
        return ActivityInstance.fromJson(responseContent);
    }

    public final KeyValue[] getActivityInstanceStatus(String hexActivityInstID)
            throws ServiceException, OfflineException, IOException,
                   InvocationTargetException, IllegalAccessException
    {
        Request request = buildGetRequest(new URL(baseUrl + "GetActivityInstStatus/" + hexActivityInstID));
        Response response = HTTP_CLIENT.newCall(request).execute();
        final String responseContent = response.body().string();
        response.close();

        checkResponse(responseContent, response);
        // The status is returned as key-value pairs, not as a typed object.
        return KeyValue.parseArray(responseContent);
    }

    public final ProcessInstance getProcessInstance(String hexProcessInstID)
            throws ServiceException, OfflineException, IOException,
                   InvocationTargetException, IllegalAccessException
    {
        Request request = buildGetRequest(new URL(baseUrl + "GetProcInst/" + hexProcessInstID));
        Response response = HTTP_CLIENT.newCall(request).execute();
        final String responseContent = response.body().string();
        response.close();
        checkResponse(responseContent, response);
        return ProcessInstance.fromJson(responseContent);
    }

    public final WorkItem2 getWorkItem(String hexWorkItemID)
            throws ServiceException, OfflineException, IOException,
                   InvocationTargetException, IllegalAccessException
    {
        Request request = buildGetRequest(new URL(baseUrl + "GetWorkItem/" + hexWorkItemID));
        Response response = HTTP_CLIENT.newCall(request).execute();
        final String responseContent = response.body().string();
        response.close();
        checkResponse(responseContent, response);
        return WorkItem2.fromJson(responseContent);
    }

    public final ActivityInstance[] getActivityInstancesByProcessInstanceId(String processInstanceId)
            throws ServiceException, OfflineException, IOException,
                   InvocationTargetException, IllegalAccessException
    {
        // Unlike the hex-named getters, this one takes the process instance id unprefixed, but it
        // is used the same way.
        Request request = buildGetRequest(new URL(baseUrl + "GetActivityInstsByPIID/" + processInstanceId));
        Response response = HTTP_CLIENT.newCall(request).execute();
        final String responseContent = response.body().string();
        response.close();
        checkResponse(responseContent, response);
        return ActivityInstance.fromJsonArray(responseContent);
    }

    /**
     * Every failure surfaces as ServiceException: offline becomes "Offline", server errors are
     * rethrown unchanged, and anything else is reported as invalid JSON input.
     */
    public final KeyValue[] getCustomAttributesByNames(CustomAttributesQuery query) throws ServiceException {
        try {
            URL url = new URL(baseUrl + "GetCustomAttrsByNames");
            String bodyString = "";
            try{
                JSONObject bodyObject = new JSONObject();
                bodyObject.put("CustomIDs", query.customIds);
                bodyObject.put("AttrNames", query.attrNames);
                bodyString = bodyObject.toString();
            }catch(Exception e){
                e.printStackTrace();
            }
            Response response=sendPostRequest(url, bodyString);
            try {
                final String responseContent = response.body().string();
                response.close();
                checkResponse(responseContent, response);

                return KeyValue.parseArray(responseContent);
            } catch(ServiceException e){
                throw e;
            } catch(Exception e){
                throw new ServiceException("JSON Creation Error","Input to GetCustomAttr was not valid JSON");
            }
        } catch (OfflineException e){
            throw new ServiceException("Offline", "Client is offline");
        } catch (ServiceException e){
            throw e;
        } catch (Exception e){
            throw new ServiceException("JSON Creation Error","Input to GetCustomAttr was not valid JSON");
        }
    }

    public final Event getEvent(String hexEventID)
            throws ServiceException, OfflineException, IOException,
                   InvocationTargetException, IllegalAccessException
    {
        Request request = buildGetRequest(new URL(baseUrl + "GetEvent/" + hexEventID));
        Response response = HTTP_CLIENT.newCall(request).execute();
        final String content = response.body().string();
        response.close();
        checkResponse(content, response);
        return Event.fromJson(content);
    }

    public final String getProcessDefinitionXml(String hexProcDefID)
            throws ServiceException, OfflineException, IOException,
                InvocationTargetException, IllegalAccessException,
                JSONException
    {
        Request request = buildGetRequest(new URL(baseUrl + "GetProcDefXml/" + hexProcDefID));
        Response response = HTTP_CLIENT.newCall(request).execute();
        final String responseContent = response.body().string();
        response.close();
        checkResponse(responseContent, response);

        // expected return format: {"GetProcDefXmlResult":"..."}
        JSONObject responseObject = (JSONObject) (new JSONTokener(responseContent).nextValue());
        // A response without that key gives an empty string rather than an error. A top-level
        // value that is not an object fails on the cast with ClassCastException.
        if(responseObject.has("GetProcDefXmlResult")) {
            return responseObject.getString("GetProcDefXmlResult");
        }
        return "";
    }

    public final Event reassignWorkItem(ReassignRequest input) throws ServiceException, OfflineException, IOException,
            InvocationTargetException, IllegalAccessException {
        JSONObject bodyObject = null;
        try {
            bodyObject = new JSONObject();
            bodyObject.put("WorkItemID", input.workItemId);
            bodyObject.put("UserName", input.userName);
            // ClientData is omitted entirely when null, instead of being sent as JSON null.
            if (input.clientData != null) {
                bodyObject.put("ClientData", input.clientData);
            }
            Response response = sendPostRequest(new URL(baseUrl + "ReassignWorkItem"), bodyObject.toString());
            final String responseContent = response.body().string();
            response.close();

            checkResponse(responseContent, response);
            return Event.fromJson(responseContent);
        } catch(JSONException e) {
            throw new ServiceException("JSON creation error", "Assign workitem Data in-appropriate for JSON Serializer");
        }
    }

    /**
     * Returns the server's result as a string after light unescaping, not as parsed JSON.
     */
    public final String queryDatabase(String sqlSelectClause)
            throws ServiceException
    {
        try {
            JSONObject bodyObject = new JSONObject();
            bodyObject.put("sql", sqlSelectClause);
            URL requestUrl = new URL(baseUrl +"QueryDatabase");
            Response response = sendPostRequest(requestUrl, bodyObject.toString());
            final String responseContent = response.body().string();
            response.close();
            checkResponse(responseContent, response);
            // These replace the two-character escape sequences in the JSON text, not real line
            // breaks. For example, the body "a\r\nb\/c" becomes "ab/c" after the quotes are
            // trimmed.
            String finalStr = responseContent.replace("\\r", "");
            finalStr = finalStr.replace("\\n", "");
            finalStr = finalStr.replace("\\/", "/");
            // Drops the first and last characters, which are expected to be the enclosing quotes
            // of a JSON string. A body shorter than two characters throws here and is reported as
            // the generic JSON creation error.
            finalStr = finalStr.substring(1, finalStr.length()-1);
            return finalStr;
        } catch(OfflineException e) {
            throw new ServiceException("Offline", "Client is offline");
        } catch(ServiceException e) {
            throw e;
        } catch(Exception e) {
            throw new ServiceException("JSON creation error", "SQL input was not valid for JSON");
        }
    }

    public final ActivityInstance[] queryActivityInstances(FilterCondition filterCond)
            throws ServiceException, OfflineException, IOException,
                   InvocationTargetException, IllegalAccessException
    {
        // The body is whatever filterCond.toJson() returns, with no wrapping.
        Response response = sendPostRequest(new URL(baseUrl +"QueryActivityInsts"), filterCond.toJson());
        final String responseContent = response.body().string();
        response.close();
        checkResponse(responseContent, response);
        return ActivityInstance.fromJsonArray(responseContent);
    }

    // returns an array of procedure lookups
    public final ProcessLookup[] queryProcedureList(FilterCondition filterCond)
            throws ServiceException, OfflineException, IOException,
                   InvocationTargetException, IllegalAccessException
    {
        Response response = sendPostRequest(new URL(baseUrl +"QueryProcedureList"), filterCond.toJson());
        final String responseContent = response.body().string();
        response.close();
        checkResponse(responseContent, response);
        // An empty 2xx body is rejected here; the other query methods pass such a body straight to
        // their parsers.
        if(responseContent.equals("")) {
            throw new ServiceException("No Response", "No Response");
        }
        JSONArray responseArray = null;
        try {
            // expected return format: {"GetWorkItemsResult":"[...]"}, otherwise a plain array
            JSONObject responseObject = (JSONObject) (new JSONTokener(responseContent).nextValue());
            if(responseObject.has("GetWorkItemsResult")) {
                // A JSON null under the key gives null, not an empty array, so callers must check
                // for null.
                if(responseObject.isNull("GetWorkItemsResult")) {
                    return null;
                }
                responseArray = (JSONArray) (new JSONTokener((responseObject.getString("GetWorkItemsResult"))).nextValue());
            }
        } catch (Exception e) {
            try {
                responseArray = (JSONArray) (new JSONTokener(responseContent).nextValue());
            } catch (Exception eArr){
                throw new ServiceException(com.microsoft.identity.common.java.util.e_2.c(responseContent));
            }
        }
        // If the top-level object lacked GetWorkItemsResult, responseArray is still null here. The
        // length() call then throws, and that is reported as the same ServiceException as a bad
        // element.
        try {
            ProcessLookup[] resultArray = new ProcessLookup[responseArray.length()];
            for (int i = 0; i < responseArray.length(); i++) {
                JSONObject responseObject = responseArray.getJSONObject(i);
                // Each element is turned back into text and parsed by ProcessLookup, so every
                // entry must be a JSON object.
                resultArray[i] = ProcessLookup.fromJson(responseObject.toString());
            }
            return resultArray;
        } catch (Exception e) {
            throw new ServiceException(com.microsoft.identity.common.java.util.e_2.c(responseContent));
        }
    }

    public final WorkItem[] queryWorkList(FilterCondition filterCond)
            throws ServiceException, OfflineException, IOException,
                   InvocationTargetException, IllegalAccessException
    {
        // The same flow as queryActivityInstances, but the result is parsed as a work item list.
        Response response = sendPostRequest(new URL(baseUrl +"QueryWorkList"), filterCond.toJson());
        final String responseContent = response.body().string();
        response.close();
        checkResponse(responseContent, response);
        return WorkItem.listFromJson(responseContent);
    }

    /**
     * Wraps the where clause in {"sqlWhereClause": ...}. Like queryDatabase, it converts offline
     * and parsing failures into ServiceException.
     */
    public final ProcessInstance[] queryProcessInstancesUsingSql(String sqlWhereClause)
            throws ServiceException
    {
        try {
            URL url = new URL(baseUrl + "QueryProcInstsUsingSQL");
            JSONObject bodyObject = new JSONObject();
            bodyObject.put("sqlWhereClause", sqlWhereClause);

            Response response = sendPostRequest(url, bodyObject.toString());
            final String responseContent = response.body().string();
            response.close();
            checkResponse(responseContent, response);
            return ProcessInstance.fromJsonArray(responseContent);
        } catch(OfflineException e) {
            throw new ServiceException("Offline", "Client is offline");
        } catch(ServiceException e) {
            throw e;
        } catch(Exception e) {
            throw new ServiceException("JSON creation error", "SQL input was not valid for JSON");
        }
    }

    /**
     * Sends the same body shape as queryProcessInstancesUsingSql. Only JSONException is
     * translated, so OfflineException and IOException reach the caller unchanged.
     */
    public final WorkItem[] queryWorkListUsingSql(String sqlWhereClause)
            throws ServiceException, OfflineException, IOException,
            InvocationTargetException, IllegalAccessException {
        try {
            JSONObject bodyObject = new JSONObject();
            bodyObject.put("sqlWhereClause", sqlWhereClause);
            Response response = sendPostRequest(new URL(baseUrl + "QueryWorkListUsingSQL"), bodyObject.toString());

            final String responseContent = response.body().string();
            response.close();

            checkResponse(responseContent, response);
            return WorkItem.listFromJson(responseContent);
        } catch(JSONException e) {
            throw new ServiceException("JSON creation error", "Assign workitem Data in-appropriate for JSON Serializer");
        }
    }
}
