/*
 * Delivers a fresh token to the activity that started sign-in, posted by
 * AuthenticationContext.launchLogin to the UI thread. In mode 0 it stores the expiry in
 * FormatSettings, attaches observers to the LoginViewModel's status and error data, and runs an
 * ApiTask whose TokenCallback carries the remember-me choice. Any other mode returns the token and
 * expiry to a ReloginActivity with result 2001 and finishes it. The owner's context must match the
 * mode, or the cast fails.
 */
package app.login;

import app.auth.FormatSettings;
import app.eform.resources.ApiTask;
import app.ui.callbacks.PendingObserver;
import app.viewmodel.LoginViewModel;
import app.viewmodel.TokenCallback;

import ap.bpm.ui.activity.LoginActivity;
import ap.bpm.ui.activity.ReloginActivity;

import android.app.Activity;
import android.content.Intent;

import java.util.Date;

public final class LoginRunnable implements Runnable {
  public final int mode;
  public final AuthenticationContext owner;
  public final String token;
  public final Date expiresOn;

  public LoginRunnable(AuthenticationContext owner, String token, Date expiresOn, int mode) {
    this.mode = mode;
    this.owner = owner;
    this.token = token;
    this.expiresOn = expiresOn;
  }

  @Override
  public final void run() {
    int mode = this.mode;
    String token = this.token;
    Date expiresOn = this.expiresOn;
    AuthenticationContext owner = this.owner;
    switch (mode) {
      case 0:
        LoginActivity loginActivity = (LoginActivity) owner.context;
        loginActivity.getClass();

        FormatSettings formatSettings = FormatSettings.getInstance();
        if (formatSettings != null) {
          formatSettings.dateA = expiresOn;
        }

        // Observers are added only when none exist, so repeated logins on one activity do not
        // register duplicates.
        if (!loginActivity.viewModel.loginStatus.hasObservers()) {
          PendingObserver observer;
          observer = new PendingObserver(loginActivity, 5);
          loginActivity.viewModel.loginStatus.observe(loginActivity, observer);
        }

        if (!loginActivity.viewModel.loginError.hasObservers()) {
          PendingObserver observer;
          observer = new PendingObserver(loginActivity, 6);
          loginActivity.viewModel.loginError.observe(loginActivity, observer);
        }

        // The remember switch is read when this runs, not when the token arrived.
        boolean saveCredentials = loginActivity.rememberSwitch.isChecked();
        LoginViewModel viewModel = loginActivity.viewModel;
        viewModel.getClass();
        ApiTask task = new ApiTask(token, new TokenCallback(viewModel, token, saveCredentials));
        task.execute();
        return;
      default:
        Activity activity = (ReloginActivity)owner.context;
        activity.getClass();
        FormatSettings.getInstance().dateA = expiresOn;
        Intent data = new Intent();
        data.putExtra("unverifiedAuthToken", token);
        data.putExtra("WAADTokenExpiresOn", expiresOn);
        // Result code 2001 carries the token under "unverifiedAuthToken" and the expiry under
        // "WAADTokenExpiresOn".
        activity.setResult(2001, data);
        activity.finish();
        return;
    }
  }
}
