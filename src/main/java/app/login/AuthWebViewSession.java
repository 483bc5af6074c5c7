package app.login;

import ap.bpm.ui.activity.WebViewAuthActivity;

import app.auth.core.AuthDataHolder;

import auth.AuthListener;

/**
 * Keeps one shared web-view auth session bound to the first activity that asks for it. getInstance
 * creates the session on the first call and stores the activity, login data and redirect URL. A
 * later call from a different activity gets null while the instance exists. onError reports back
 * to that activity with result code 1.
 */
public final class AuthWebViewSession extends AlertMessage implements AuthListener {
  public static AuthWebViewSession instance;

  public static AuthWebViewSession getInstance(WebViewAuthActivity activity, AuthDataHolder config, String redirectUrl) {
    if (instance == null) {
      AuthWebViewSession self = new AuthWebViewSession();
      self.authId = "";
      self.resultCallback = activity;
      self.loginFlow = config;
      self.redirectUrl = redirectUrl;
      instance = self;
    } else if (instance.resultCallback != activity) {
      return null;
    }

    return instance;
  }

  public void onError(String token){
    Long expiresOn = 0L;
    // Passes the token as the second argument, with empty strings and an expiry of 0.
    resultCallback.finishWithResult(1, token, "", "", expiresOn);
  }
}
