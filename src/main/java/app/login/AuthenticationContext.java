/*
 * Drives sign-in: the constructor builds an AuthRequestor bound to the configured authority, a
 * Gson-backed token cache and an AuthHandler on the main looper, and registers the external
 * logger. startAuthentication either sends a silent token request for the stored username or, with
 * no username, posts message 2 to the handler for the interactive request. Browser-flow results
 * come back through onActivityResult and are matched to pending requests by id. launchLogin hands
 * the token to a LoginRunnable on the activity's UI thread. The static inProgress flag is shared
 * by all instances.
 */
package app.login;

import app.auth.AppSettings;
import app.auth.AuthConfig;
import app.compat.Version;
import app.eform.resources.ErrorReporter;
import app.environment.Environment;
import app.http.AuthErrorCode;
import app.http.AuthException;
import app.http.AuthFlowType;
import app.http.AuthLog;
import app.http.AuthRequestParams;
import app.http.AuthRequestor;
import app.http.ForwardingStore;
import app.http.LogAdapter;
import app.http.PendingRequest;
import app.http.RequestBuilder;
import app.http.TaskViewHolder;
import app.http.TokenRequest;
import app.logging.core.Logger;
import app.logging.external.Constants;
import app.logging.external.ExternalLogger;
import app.logging.manager.LoggerManager;
import app.logging.setup.LogInitializer;
import app.prefs.ClockCorrectionPrefs;
import app.task.ErrorLogger;
import app.ui.callback.MultiCallback;


import ap.bpm.ui.activity.LoginActivity;
import ap.bpm.ui.activity.ReloginActivity;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.GsonBuilder;
import com.microsoft.identity.common.java.adal.cache.DateTimeAdapter;
import com.microsoft.identity.common.java.util.e_2;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public final class AuthenticationContext {
  /**
   * Shared by all instances: startAuthentication proceeds only when it flips this from false to
   * true, so a call made while it is set does nothing.
   */
  public static final AtomicBoolean inProgress = new AtomicBoolean();
  public final AuthHandler handler;

  /**
   * launchLogin acts only when this is a LoginActivity or ReloginActivity, and AuthHandler casts
   * it to Activity.
   */
  public Context context = null;
  public final AuthRequestor requestor;

  /**
   * Sets up the requestor for the configured authority, together with its token cache,
   * and registers the external logger.
   *
   * @param context  The 'context' parameter specifies the {@link Context} object for
   *              the application.
   *
   * @throws IllegalArgumentException if 'context' or 'authority' is null, or 'authority' is not a valid authority URL
   */
  public AuthenticationContext(Context context) {
    super();

    // compareAndSet(true, true) only tests the flag without changing it, so a concurrent login is
    // merely logged and construction goes on.
    if (inProgress.compareAndSet(true, true)) {
      String msg = "ADAL: There is already another instance trying to login";
      ErrorLogger.logApplicationError(msg);
    }

    this.context = context;
    AppSettings appSettings = AppSettings.instance;

    Object pending = AuthRequestor.pendingRequests;

    String authority = appSettings.authSettings.getAuthorityUrl();
    AuthRequestor requestor = new AuthRequestor();
    int version = Version.VALUE;
    AuthLog.debug("PRNGFixes:applyOpenSSLFix", "No need to apply the OpenSSL fix.");
    AuthLog.debug("PRNGFixes:installLinuxPRNGSecureRandom",
            "No need to apply the fix.");

    TaskViewHolder tvh = new TaskViewHolder();

    // Date fields in the token cache are serialized through DateTimeAdapter.
    GsonBuilder gb = new GsonBuilder();
    gb.registerTypeAdapter(Date.class, new DateTimeAdapter());
    tvh.gson = gb.create();

    if (context == null) {
      throw new IllegalArgumentException("Context is null");
    }

    tvh.appContext = context;
    Environment environment = Environment.INSTANCE;
    if (!e_2.I((String)null)) {
      try {
        if (environment == null) {
          throw null;
        }
        tvh.appContext = context.createPackageContext((String)null, 0);
      }
      catch (PackageManager.NameNotFoundException exc) {
        if (environment == null) {
          throw null;
        }
        String errorMsg = "Package name:" + (String)null + " is not found";
        throw new IllegalArgumentException(errorMsg);
      }

    }

    // The token cache is read from the preferences of whichever context was chosen above.
    tvh.cache = ClockCorrectionPrefs.getPrefs(tvh.appContext, "com.microsoft.aad.adal.cache", null);
    environment.load();

    if (authority == null){
      throw new IllegalArgumentException("authority");
    } else {
      AccountManager.get(context);
      Looper looper = context.getMainLooper();
      new Handler(looper);

      requestor.context = context;
      Context c2 = requestor.context;
      PackageManager pm = c2.getPackageManager();
      // checkPermission returns 0 (PERMISSION_GRANTED) only when granted; without INTERNET the
      // constructor throws an IllegalStateException that wraps an AuthException.
      int check = pm.checkPermission("android.permission.INTERNET", requestor.context.getPackageName());
      if (check != 0) {
        AuthErrorCode err2 = AuthErrorCode.DEVELOPER_INTERNET_PERMISSION_MISSING;
        AuthException excp2 = new AuthException(err2);
        throw new IllegalStateException(excp2);
      }

      if (e_2.I(authority)) {
        throw new IllegalArgumentException("authority");
      }

      String domainName = authority;

      // The authority must have a path segment after the host
      int firstslash = authority.indexOf(47, 8);
      if (firstslash < 0 || (firstslash == authority.length() - 1)) {
        throw new IllegalArgumentException("authority");
      }

      int secondSlash = authority.indexOf("/", firstslash + 1);
      if (secondSlash < 0 || secondSlash > firstslash + 1) {
        if (secondSlash >= 0) {
          domainName = authority.substring(0, secondSlash);
        }

        requestor.authority = domainName;
        requestor.skipValidation = false;

        ForwardingStore fs = new ForwardingStore(tvh);
        requestor.store = fs;

        this.requestor = requestor;

        Looper looper1 = Looper.getMainLooper();
        // The handler uses the main looper, so handleMessage and the interactive request run on
        // the main thread with the same context and settings.
        this.handler = new AuthHandler(this, looper1, context, appSettings);

        AuthLog instance = AuthLog.instance;

        AdalLogger adalLogger = new AdalLogger();
        // Locks the shared AuthLog instance so the logger registration and the config assignment
        // happen together for any code that also locks it.
        synchronized(instance) {
          LoggerManager.getInstance();
          LoggerManager loggerManager = LoggerManager.instance;
          LogAdapter adapter = new LogAdapter(instance);
          LoggerManager.getInstance();

          int externalLoggerVersion = Constants.VALUE;

          LogInitializer initializer = new LogInitializer(loggerManager, adapter, 21);
          Logger.register("ANDROID_EXTERNAL_LOGGER", new ExternalLogger(initializer));

          instance.config = adalLogger;
        }
      } else {
        throw new IllegalArgumentException("authority");
      }
    }
  }

  /**
   * Picks mode 0 for a LoginActivity and 1 for a ReloginActivity; any other context returns
   * without running anything.
   */
  public static void launchLogin(AuthenticationContext authContext, String token, Date expires) {
    Context context = authContext.context;
    Activity activity = null;
    LoginRunnable login = null;
    if (context instanceof LoginActivity) {
      activity = (LoginActivity)context;
      login = new LoginRunnable(authContext, token, expires, 0);
    } else {
      if (!(context instanceof ReloginActivity)){
        return;
      }

      activity = (ReloginActivity)context;
      login = new LoginRunnable(authContext, token, expires, 1);
    }

    activity.runOnUiThread(login);
  }

  public static void logHttpError(AuthenticationContext authContext, AuthException exc) {
    authContext.getClass();
    int status = exc.statusCode;
    // Status codes from 200 through 300 inclusive skip the header loop.
    if (status < 200 || status > 300) {
      HashMap<String, List<String>> headers = exc.headers;
      if (headers != null) {
        for (Map.Entry<String, List<String>> header : headers.entrySet()) {
          String key = (String) header.getKey();
          header.getValue().toString();
        }
      }
    }
  }

  /**
   * Silent path: needs the username from AuthConfig, asks for a token without a prompt, and
   * reports failures to a MultiCallback with code 14.
   */
  public final void startAuthentication() {
    if (inProgress.compareAndSet(false, true)) {
      AppSettings appSettings = AppSettings.instance;
      AuthConfig config = appSettings.authSettings;
      // TextUtils.isEmpty treats both null and "" as no username.
      if (TextUtils.isEmpty(config.username)) {
        // Defers to AuthHandler, where a what other than 1 selects prompt 2.
        handler.sendEmptyMessage(2);
      } else {
        String resourceId = config.resourceId;
        String clientId = config.clientId;
        String userId = config.username;
        MultiCallback callback = new MultiCallback(14, this);
        AuthRequestor requestor = this.requestor;
        requestor.getClass();
        try {
          // On a configuration error the callback gets the failure and no request is sent.
          requestor.configure(resourceId, clientId);
          requestor.validateConfig();
        } catch (AuthException e) {
          callback.onFailure(e);
          return;
        }

        try {
          try {
            String claims = null;
            if (!TextUtils.isEmpty(claims)) {
              new JSONObject(claims); // test if JSONObject is valid
            }
          } catch (JSONException e) {
            AuthErrorCode errorCode = AuthErrorCode.JSON_PARSE_ERROR;
            throw new AuthException(errorCode, "Invalid claims request parameters", e);
          }
        } catch (AuthException e) {
          callback.onFailure(e);
          return;
        }

        AuthFlowType flowType = AuthFlowType.DEFAULT;
        String requestId = UUID.randomUUID().toString();
        RequestBuilder requestBuilder = requestor.createRequest(requestor.context, clientId, requestId, "3");
        // Telemetry records the "Auto" prompt, matching promptBehavior 1 set below.
        requestBuilder.addParam("Microsoft.ADAL.prompt_behavior", "Auto");

        String authority = requestor.authority;
        UUID uuid = UUID.randomUUID();

        AuthRequestParams params = new AuthRequestParams();
        params.mode = 0;
        params.redirectUri = null;
        params.userId = null;
        params.extraData = null;
        params.authority = authority;
        params.resourceId = resourceId;
        params.clientId = clientId;
        params.username = userId;
        params.requestId = uuid;
        params.validateAuthority = false;
        params.forceRefresh = false;
        params.claims = null;
        params.idToken = null;
        params.scopes = null;
        params.silent = true;
        params.promptBehavior = 1;
        params.requestType = 1;
        params.extraValue = null;
        requestor.applyParams(params);
        params.correlationId = requestId;
        TokenRequest request = new TokenRequest(requestor.context, requestor, requestBuilder);
        // No activity wrapper is passed because this request is marked silent.
        request.send(null, params, callback);
      }
    }
  }

  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    AuthRequestor requestor = this.requestor;
    requestor.getClass();
    // Only request code 1001, the browser flow, is handled; other codes are ignored.
    if (requestCode == 1001) {
      if (data == null) {
        String msg = "onActivityResult BROWSER_FLOW data is null.";
        String tag = "AuthenticationContext:onActivityResult";
        AuthErrorCode errorCode = AuthErrorCode.ON_ACTIVITY_RESULT_INTENT_NULL;
        AuthLog.error(tag, msg, "", errorCode);
      } else {
        // The id in the extras keys into the shared pendingRequests table written when the request
        // was started.
        int requestId = data.getExtras().getInt("com.microsoft.aad.adal:RequestId");
        SparseArray<PendingRequest> array = AuthRequestor.pendingRequests;
        PendingRequest pendingRequest;
        // Reads under the table's lock because it is a shared static SparseArray.
        synchronized (array) {
          pendingRequest = array.get(requestId);
        }

        if (pendingRequest != null) {
          // A fresh TokenRequest reuses the pending request's builder, so the result is handled
          // with the original request's telemetry.
          TokenRequest request = new TokenRequest(requestor.context, requestor, pendingRequest.builder);
          request.handleResult(requestCode, resultCode, data);
        } else {
          String tag = "AuthenticationContext:onActivityResult";
          // A missing entry is logged under the same error code as a null intent.
          String msg = ErrorReporter.concat("onActivityResult did not find the waiting request. requestId:", requestId);
          AuthErrorCode errorCode = AuthErrorCode.ON_ACTIVITY_RESULT_INTENT_NULL;
          AuthLog.error(tag, msg, (String)null, errorCode);
        }
      }
    }
  }
}
