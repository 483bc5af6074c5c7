/*
 * Builds and sends an interactive token request when a message reaches this handler on its looper.
 * handleMessage maps message.what to a prompt behavior, configures and validates the shared
 * AuthRequestor, and fills AuthRequestParams from the app's AuthConfig. It then sends a
 * TokenRequest with an AppContext wrapping the activity. Failures before sending go to a
 * CallbackDispatcher and end the handling. AuthenticationContext creates it on the main looper and
 * posts message 2 when no username is stored.
 */
package app.login;

import app.auth.AppSettings;
import app.auth.AuthConfig;
import app.bpm.callbacks.CallbackDispatcher;
import app.eform.resources.ErrorReporter;
import app.http.AuthErrorCode;
import app.http.AuthException;
import app.http.AuthFlowType;
import app.http.AuthLog;
import app.http.AuthRequestParams;
import app.http.AuthRequestor;
import app.http.RequestBuilder;
import app.http.TokenRequest;
import common.AppContext;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.microsoft.identity.common.java.util.e_2;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class AuthHandler extends Handler {
  public final AuthenticationContext authContext;
  /**
   * Cast to Activity in handleMessage, so it must be an Activity; null is rejected with
   * IllegalArgumentException.
   */
  public final Context context;
  public final AppSettings settings;

  public AuthHandler(AuthenticationContext authContext, Looper looper, Context context, AppSettings settings) {
    super(looper);
    this.authContext = authContext;
    this.context = context;
    this.settings = settings;
  }

  @Override
  public final void handleMessage(Message message) {
    // A what of 1 keeps prompt 1 and any other value gives 2, so the message 2 posted by
    // AuthenticationContext yields prompt 2.
    int prompt = 1;
    if (message.what != 1) {
      prompt = 2;
    }
    AuthRequestor requestor = authContext.requestor;
    Activity activity = (Activity)context;
    AuthConfig config = settings.authSettings;
    String resourceId = config.resourceId;
    String clientId = config.clientId;
    String redirectUri = config.redirectUri;
    // Receives onAuthFailure for early errors and is also handed to the token request as its
    // result callback.
    CallbackDispatcher callback = new CallbackDispatcher(13, authContext);
    requestor.getClass();
    if (activity == null) {
      throw new IllegalArgumentException("activity");
    }
    AppContext appContext = new AppContext(requestor, activity);
    if (!e_2.I((String)null) && !e_2.I((String)null)) {
      throw null;
    }
    try {
      try {
        String claims = null;
        if (!TextUtils.isEmpty(claims)) {
          new JSONObject(claims); // Test if JSONObject is valid
        }
      } catch (JSONException e) {
        AuthErrorCode errorCode = AuthErrorCode.JSON_PARSE_ERROR;
        throw new AuthException(errorCode, "Invalid claims request parameters", e);
      }
    } catch (AuthException e) {
      callback.onAuthFailure(e);
      return;
    }
    try {
      // A configuration or validation error is reported through the callback, and no request is
      // built.
      requestor.configure(resourceId, clientId);
      requestor.validateConfig();
    } catch (AuthException e) {
      callback.onAuthFailure(e);
      return;
    }
    // When e_2.I returns true for the configured redirect URI, the application's package name is
    // used instead.
    if (e_2.I(redirectUri)) {
      Context c = requestor.context;
      redirectUri = c.getApplicationContext().getPackageName();
    }
    AuthFlowType flowType = AuthFlowType.DEFAULT;
    // This string serves both as the request builder's id and as correlationId, while the separate
    // UUID below fills requestId.
    String requestId = UUID.randomUUID().toString();

    RequestBuilder requestBuilder = requestor.createRequest(requestor.context, clientId, requestId, "108");
    requestBuilder.addParam("Microsoft.ADAL.prompt_behavior", ErrorReporter.promptToString(prompt));

    String authorityUrl = requestor.authority;
    UUID uuid = UUID.randomUUID();

    AuthRequestParams authRequestParams = new AuthRequestParams();
    authRequestParams.mode = 0;
    authRequestParams.username = null;
    authRequestParams.silent = false;
    authRequestParams.forceRefresh = false;
    authRequestParams.idToken = null;
    authRequestParams.authority = authorityUrl;
    authRequestParams.resourceId = resourceId;
    authRequestParams.clientId = clientId;
    authRequestParams.redirectUri = redirectUri;
    authRequestParams.userId = null;
    authRequestParams.extraData = null;
    authRequestParams.promptBehavior = prompt;
    authRequestParams.extraParams = null;
    authRequestParams.requestId = uuid;
    // Stays 3 unless the login-hint branch below switches it to 2.
    authRequestParams.requestType = 3;
    authRequestParams.validateAuthority = false;
    authRequestParams.claims = null;
    authRequestParams.correlationId = requestId;

    requestor.applyParams(authRequestParams);
    authRequestParams.extraValue = null;

    if (!e_2.I(null)) {
      try {
        requestBuilder.addParam("Microsoft.ADAL.login_hint", e_2.j(null));
      } catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
        String logTag = RequestBuilder.TAG.concat(":setLoginHint");
        String logMessage = "Skipping telemetry for LOGIN_HINT";
        AuthLog.warn(logTag, logMessage, "");
      }
      authRequestParams.requestType = 2;
    }

    TokenRequest tokenRequest = new TokenRequest(requestor.context, requestor, requestBuilder);
    // Unlike the silent path in AuthenticationContext, which passes null, this passes the activity
    // wrapper.
    tokenRequest.send(appContext, authRequestParams, callback);
  }
}
