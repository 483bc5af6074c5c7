package admin.client;

import okhttp3.ConnectionPool;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import api.workflow.ProcessSearch;
import api.workflow.RegisteredUser;
import api.workflow.Delegation;

import errors.ServiceException;
import errors.OfflineException;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Client for the Admin web service API.
 */
public final class AdminClient {

    public String baseUrl = "";

    /**
     * @param baseUrl Base URL for Web Service API
     * @param user User to authenticate. Used for building authorization key
     * @param password Password to authenticate. Used for building authorization key
     * @param tenantId Used for building authorization key
     * @param appId App identifier sent with every request
     * @param locale Locale string sent with every request
     * @param timeoutInSeconds Connect, read and write timeout in seconds
     * @param authority Used for building authorization key
     * @param online If false, every request throws OfflineException
     * @param appIsDebug Used for building authorization key
     */
    public AdminClient(final String baseUrl, final String user, final String password, final String tenantId,
                       final String appId, final String locale, int timeoutInSeconds, String authority, boolean online, boolean appIsDebug) {

        if (baseUrl.lastIndexOf("/") == baseUrl.length() - 1)
            this.baseUrl = baseUrl + "Admin/";
        else
            this.baseUrl = baseUrl + "/Admin/";

        this.appId = appId;
        this.locale = locale;
        this.authority = authority;
        this.appIsDebug = appIsDebug;

        this.authorization = com.microsoft.identity.common.java.util.e_2.a(authority, appIsDebug, user, password, tenantId);

        offline = !online;

        OkHttpClient.Builder b = new OkHttpClient.Builder();

        b.connectTimeout(timeoutInSeconds, TimeUnit.SECONDS);
        b.writeTimeout(timeoutInSeconds, TimeUnit.SECONDS);
        b.readTimeout(timeoutInSeconds, TimeUnit.SECONDS);
        b.connectionPool(new ConnectionPool(5, 10, TimeUnit.MINUTES));
        b.retryOnConnectionFailure(false);

        // Init http client
        httpClient = b.build();

    }

    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    public String authorization = "";
    public final String appId;
    public final String locale;

    public static final String userAgent = System.getProperty("http.agent");
    public static OkHttpClient httpClient = null;

    public final String authority;
    public final boolean appIsDebug;

    public boolean offline = false;

    public static byte[] readBytes(Response response) throws ServiceException, IOException, IllegalAccessException, InvocationTargetException {
        String result = response.body().string();

        response.close();

        checkStatus(result, response);
        byte[] b;
        if (result.isEmpty())
            b = null;
        else {
            // Response is a bracketed, comma separated list of byte values
            String[] byteValues = result.substring(1, result.length() - 1).split(",");
            b = new byte[byteValues.length];

            int i = 0;
            for (String byteValue : byteValues) {
                b[i++] = (byte) Integer.parseInt(byteValue);
            }
        }
        return b;

    }

    public static RegisteredUser[] readUsers(Response response) throws ServiceException, IOException, IllegalAccessException, InvocationTargetException {
        String result = response.body().string();

        response.close();

        checkStatus(result, response);
        JSONArray jsonData = null;
        if (result.isEmpty()) {
            return null;
        } else if (result.equals("")) {
            throw new ServiceException("No Response", "No Response");
        }
        try {
            try {
                JSONObject rootData = (JSONObject) new JSONTokener(result).nextValue();
                if (rootData.has("GetRegisterUsersResult"))
                    jsonData = (JSONArray) new JSONTokener(rootData.getString("GetRegisterUsersResult")).nextValue();
            } catch (Exception ex) {
                jsonData = (JSONArray) new JSONTokener(result).nextValue();
            }
            RegisteredUser[] registeredUsers = new RegisteredUser[jsonData.length()];
            for (int i = 0; i < jsonData.length(); i++) {
                JSONObject json = jsonData.getJSONObject(i);
                registeredUsers[i] = RegisteredUser.parse(json.toString());
            }
            return registeredUsers;
        } catch (Exception ex) {
            throw new ServiceException(com.microsoft.identity.common.java.util.e_2.c(result));
        }
    }

    public static void checkStatus(String propResult, Response response) throws ServiceException {
        int code = response.code();
        if (code < 200 || code >= 300) {
            if (code == 500)
                throw new ServiceException("Internal Server Error. Status " + code + ".", response.message());
            else if (code == 401)
                throw new ServiceException("Invalid Credentials", "Status " + code);
            else if (code == 404)
                throw new ServiceException("End point not found", "Status " + code);
            else if (code == 400) {
                if (propResult.contains("Invalid Credentials"))
                    throw new ServiceException("Invalid Credentials", "Status r401");
                else
                    throw new ServiceException(com.microsoft.identity.common.java.util.e_2.c(propResult));
            } else
                throw new ServiceException(com.microsoft.identity.common.java.util.e_2.c(propResult));
        }
    }

    public final Response send(URL url, String data) throws OfflineException, IOException {
        return httpClient.newCall(buildRequest(url, RequestBody.create(data, JSON_MEDIA_TYPE))).execute();
    }

    public final void activateDelegation(String delegationId) throws ServiceException, OfflineException, IOException {
        JSONObject json = new JSONObject();
        URL url = new URL(this.baseUrl + "ActivateDelegation/" + delegationId);
        Response response = this.send(url, json.toString());
        response.close();
        checkStatus("", response);
    }

    /**
     * Adds new delegation to server
     * @param delegation Delegation object to add to server
     * @return delegation object created in server
     * @throws ServiceException Error status or unreadable response from server
     * @throws OfflineException Client is offline
     * @throws IOException Connectivity error, or timeout
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     */
    public final Delegation addDelegation(Delegation delegation) throws ServiceException, OfflineException, IOException, IllegalAccessException, InvocationTargetException {
        JSONObject json = new JSONObject();
        URL url = new URL(this.baseUrl + "AddDelegation");

        String json2 = delegation.toJson();
        Response response = this.send(url, json2);

        String result = response.body().string();
        response.close();
        checkStatus(result, response);

        return Delegation.fromJson(result);
    }

    public final void cancelDelegation(String delegationId) throws ServiceException, OfflineException, IOException, IllegalAccessException, InvocationTargetException {
        JSONObject json = new JSONObject();
        URL url = new URL(this.baseUrl + "CancelDelegation/" + delegationId);

        Response response = this.send(url, json.toString());

        String result = response.body().string();
        response.close();
        checkStatus(result, response);
    }

    /**
     * @param search Basic search filter where fromUser, toUser and status filters can be used.
     * @return delegations in server matching the search
     * @throws ServiceException Error status or unreadable response from server
     * @throws OfflineException Client is offline
     * @throws IOException Connectivity error, or timeout
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     */
    public final Delegation[] getDelegations(ProcessSearch search) throws ServiceException, OfflineException, IOException, IllegalAccessException, InvocationTargetException {
        JSONObject json = new JSONObject();
        URL url = new URL(this.baseUrl + "GetDelegations");
        JSONObject input = new JSONObject();
        String json2 = "";
        try {
            input.put("FromUser", search.fromUser);
            input.put("ToUser", search.toUser);
            input.put("Status", search.status);
            json2 = input.toString();
        } catch (Exception ignored) {
        }

        Response response = this.send(url, json2);
        String result = response.body().string();
        response.close();
        checkStatus(result, response);

        return Delegation.listFromJson(result);
    }

    /**
     * Query register users.
     * @param sqlWhereClause SQL where clause sent to the server as is
     * @return array of registered user objects
     * @throws ServiceException Error status or unreadable response from server

     */
    public final RegisteredUser[] queryRegisterUsers(String sqlWhereClause) throws ServiceException {
        try {
            JSONObject json = new JSONObject();
            json.put("sqlWhereClause", sqlWhereClause);
            URL url = new URL(this.baseUrl + "QueryRegisterUsersUsingSQL");
            Response response = this.send(url, json.toString());
            return readUsers(response);
        } catch (JSONException ex) {
            throw new ServiceException("JSON creation error", "Query RegisterUser, Input User Name was not valid for JSON");
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex.getMessage());
        }
    }

    /**
     * Retrieves registered user using userName
     * @param userName Name of user
     * @return registered user
     * @throws ServiceException Error status or unreadable response from server
     */
    public final RegisteredUser getRegisterUser(String userName) throws ServiceException {
        try {
            JSONObject json = new JSONObject();
            json.put("userName", userName.toString());
            URL url = new URL(this.baseUrl + "GetRegisterUser");
            Response response = this.send(url, json.toString());
            String result = response.body().string();
            response.close();
            checkStatus(result, response);
            return RegisteredUser.parse(result);

        } catch (ServiceException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new ServiceException("JSON creation error", "GetRegisterUser, Input User Name was not valid for JSON");
        }
    }

    /**
     * Retrieves user icon byte array
     * @param username Name of registered user
     * @return array of bytes
     * @throws ServiceException Any error while retrieving the icon
     */
    public final byte[] getRegisteredUserIcon(String username) throws ServiceException {
        try {
            JSONObject json = new JSONObject();
            json.put("userName", username.toString());
            URL url = new URL(this.baseUrl + "GetRegisteredUserIcon");
            Response response = this.send(url, json.toString());
            return readBytes(response);
        } catch (Exception ex) {
            throw new ServiceException("JSON creation error", "GetRegisteredUserIcon, not valid JSON");
        }
    }

    /**
     * @return token value
     */
    public final String getToken(String audienceUrl) throws ServiceException, OfflineException, IOException, IllegalAccessException, InvocationTargetException, JSONException {
        try {
            JSONObject json = new JSONObject();


            URL url = new URL(this.baseUrl + "GetToken");
            json = new JSONObject();
            json.put("audienceUrl", audienceUrl);
            Response response = this.send(url, json.toString());
            String result = response.body().string();
            response.close();
            checkStatus(result, response);
            return result.substring(1, result.length() - 1);

        } catch (Exception ex) {

            if (ex instanceof ServiceException) throw ex;
            else
                throw new ServiceException("GetToken error", ex.getMessage());
        }

    }

    public final void preflight(String url_) throws ServiceException, OfflineException, IOException {
        if (offline)
            throw new OfflineException();

        Request.Builder b = new Request.Builder();

        b.header("User-agent", userAgent);
        b.addHeader("Content-Type", "application/json");
        b.addHeader("Content-Encoding", "UTF-8");
        b.addHeader("Authorization", this.authorization);
        b.addHeader("appID", this.appId);
        b.addHeader("locale", this.locale);
        // Web socket schemes are sent as their http equivalents
        if (url_.regionMatches(true, 0, "ws:", 0, 3)) {
            url_ = "http:".concat(url_.substring(3));
        } else if (url_.regionMatches(true, 0, "wss:", 0, 4)) {
            url_ = "https:".concat(url_.substring(4));
        }
        b.url(HttpUrl.get(url_));
        b.method("OPTIONS", null);

        Response response = httpClient.newCall(b.build()).execute();
        response.close();
        checkStatus("", response);
    }

    public final Request buildRequest(URL url, RequestBody requestBody) throws OfflineException {
        if (offline)
            throw new OfflineException();
        Request.Builder b = new Request.Builder();
        b.header("User-agent", userAgent);
        b.addHeader("Content-Type", "application/json");
        b.addHeader("Content-Encoding", "UTF-8");
        b.addHeader("Authorization", this.authorization);
        b.addHeader("appID", this.appId);
        b.addHeader("locale", this.locale);
        b.url(url);
        b.method("POST", requestBody);
        return b.build();

    }

    public final boolean urlExists(String url_, String method_) throws OfflineException, IOException {
        URL url = new URL(url_);
        Request request = null;
        if (method_.equals("get")) {
            if (offline)
                throw new OfflineException();
            Request.Builder b = new Request.Builder();

            b.header("User-agent", userAgent);
            b.addHeader("Content-Type", "application/json");
            b.addHeader("Content-Encoding", "UTF-8");
            b.addHeader("Authorization", this.authorization);
            b.addHeader("appID", this.appId);
            b.addHeader("locale", this.locale);
            b.url(url);
            b.method("GET", null);
            request = b.build();
        } else {
            request = this.buildRequest(url, RequestBody.create("", JSON_MEDIA_TYPE));
        }
        Response response = httpClient.newCall(request).execute();
        boolean isOk = response.code() != 404;
        response.close();
        return isOk;
    }

    /**
     * Removes delegation from server
     * @param delegationId
     * @throws ServiceException Any error while removing the delegation
     */
    public final void removeDelegation(String delegationId) throws ServiceException {
        try {
            JSONObject json = new JSONObject();
            URL url = new URL(this.baseUrl + "RemoveDelegation/" + delegationId);

            Response response = this.send(url, json.toString());

            String result = response.body().string();
            response.close();
            checkStatus(result, response);
        } catch (Exception ex) {
            throw new ServiceException("JSON creation error", "RemoveDelegation, not valid for JSON");
        }
    }

    /**
     * Updates delegation on server
     * @param registeredUser delegation to be updated
     * @throws ServiceException Error status or unreadable response from server
     * @throws OfflineException Client is offline
     * @throws IOException Connectivity error, or timeout
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     */
    public final void updateDelegation(Delegation registeredUser) throws ServiceException, OfflineException, IOException, IllegalAccessException, InvocationTargetException {
        try {
            JSONObject json = new JSONObject();

            URL url = new URL(this.baseUrl + "UpdateDelegation");

            String json2 = registeredUser.toJson();
            Response response = this.send(url, json2);

            String result = response.body().string();
            response.close();
            checkStatus(result, response);

            Delegation.fromJson(result);
        } catch (Exception ex) {
            if (ex instanceof ServiceException) throw ex;

            throw new ServiceException("JSON creation error", "UpdateDelegation, not valid for JSON");
        }
    }

}
