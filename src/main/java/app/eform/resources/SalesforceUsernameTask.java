/*
 * Fetches the username for an access token by sending a GET with a Bearer Authorization header to
 * idTokenUrl and reading the username field of the JSON reply. buildRequest must run before any
 * call, because it lazily creates the shared static httpClient with timeouts from AppSettings;
 * checkResponse turns a non-2xx reply into an exception carrying the body. Every failure in
 * doInBackground yields an empty username rather than an error.
 */
package app.eform.resources;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import app.auth.AppSettings;
import app.task.AppException;
import app.task.AuthException;
import app.task.ErrorLogger;
import app.task.ObjectUtil;
import auth2.ApiSession;
import errors.OfflineException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class SalesforceUsernameTask extends common.Task {
   public String idTokenUrl;
   public String accessToken;
   /**
    * Created by the first buildRequest and then reused by all instances, so later timeout changes
    * in AppSettings do not reach it.
    */
   public static OkHttpClient httpClient = null;
   public static final String userAgent = System.getProperty("http.agent");
   public ResultCallback callback;

   public static Request buildRequest(String url, String authorization) throws MalformedURLException {
      AppSettings settings = AppSettings.instance;
      URL requestUrl = new URL(url);
      if (httpClient == null) {
         OkHttpClient.Builder builder = new OkHttpClient.Builder();
         // All three timeouts use the same settings value, read as seconds.
         long timeout = settings.timeout;
         TimeUnit unit = TimeUnit.SECONDS;
         builder.connectTimeout(timeout, unit);
         builder.writeTimeout(settings.timeout, unit);
         builder.readTimeout(settings.timeout, unit);
         OkHttpClient client = builder.build();
         httpClient = client;
      }

      Request.Builder request = new Request.Builder();
      request.header("User-agent", userAgent);
      request.addHeader("Content-Type", "application/x-www-form-urlencoded");
      request.addHeader("Content-Encoding", "UTF-8");
      request.addHeader("Authorization", authorization);
      request.url(requestUrl);
      // A GET with no body, though the form Content-Type is still sent.
      request.method("GET", null);
      return request.build();
   }

   /**
    * On a 2xx code the response is left open for the caller to read; otherwise the body becomes
    * the thrown Exception's message after the response is closed.
    */
   public static void checkResponse(Response response) throws Exception {
      int code = response.code();
      boolean successful;
      if (code >= 200 && code < 300) {
         successful = true;
      } else {
         successful = false;
      }

      if (!successful) {
         String body = response.body().string();
         response.close();
         throw new Exception(body);
      }
   }

   @Override
   public final Object doInBackground() {
      String username;
      try {
         StringBuilder sb = new StringBuilder("Bearer ");
         sb.append(this.accessToken);
         // buildRequest has to come before httpClient is used, since it creates the client on
         // first use.
         Request request = buildRequest(this.idTokenUrl, sb.toString());
         Response httpResponse = httpClient.newCall(request).execute();
         checkResponse(httpResponse);
         String responseBody = httpResponse.body().string();
         httpResponse.close();
         // A reply whose top level is not a JSON object fails the cast and lands in the general
         // catch; a missing username field raises JSONException.
         JSONObject jsonObject = (JSONObject) new JSONTokener(responseBody).nextValue();
         username = jsonObject.getString("username");
      } catch (OfflineException | JSONException | IOException e) {
         ErrorLogger.logApplicationError(new StringBuilder("error in parsing Salesforce id token").append(e.getMessage()).toString());
         username = "";
      } catch (Exception e) {
         ErrorReporter.report(e, new StringBuilder("error in parsing Salesforce id token"));
         username = "";
      }

      return ObjectUtil.requireOrDefault(username);
   }

   @Override
   public final String checkAvailability() throws OfflineException {
      String message;
      try {
         if (ApiSession.getInstance().isEnabled()) {
            throw new OfflineException();
         }

         message = null;
      } catch (AuthException ex) {
         return ex.getMessage();
      }

      return message;
   }

   @Override
   public final void handleError(Exception error, String message) {
      // Errors follow the same routing as the other tasks: offline as success with the default
      // value, others to onFailure or ErrorHandler, or only a log line without a callback.
      if (this.callback != null) {
         if (error instanceof OfflineException) {
            this.callback.onSuccess(ObjectUtil.requireOrDefault((Object)null));
         } else if (error != null) {
            this.callback.onFailure(AppException.from(error));
         } else {
            ErrorHandler.handleMessage(message, this.callback);
         }
      } else {
         ErrorLogger.logApplicationError(message);
      }

   }
}
