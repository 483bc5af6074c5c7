package app.login;

import ap.bpm.ui.activity.WebViewAuthActivity;

import app.auth.core.AuthDataHolder;

import auth.ErrorHandler;

/**
 * The sign-in flow's callback: the token the provider issued (authId), the flow that fetches the
 * profile and saves the state (loginFlow), the screen that takes the result, and the claim that
 * names the account (redirectUrl).
 */
public abstract class AlertMessage implements ErrorHandler {
    public String authId;
    public AuthDataHolder loginFlow;
    public WebViewAuthActivity resultCallback;
    public String redirectUrl;
}
