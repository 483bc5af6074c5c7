package common;

import android.app.Activity;

import app.http.AuthRequestor;

import api.workflow.RegisteredUser;
import app.eform.resources.ResultCallback;
import app.task.AppException;
import app.viewmodel.LoginViewModel;
import auth2.ApiSession;
import auth2.AuthParams;

/**
 * The signed-in session's shared state (the instance): the current user, its session objects and
 * its icon. An AppContext of kind 13 is instead the callback of the token request that a login
 * with token authentication makes before it opens the API session.
 */
public final class AppContext implements ResultCallback {
    public static AppContext instance;

    public int kind;
    public RegisteredUser currentUser;
    public Object session;
    public Object sessionToken;
    // The icon's bytes once fetched; iconLoaded is null until the fetch has answered, then
    // whether the user has an icon.
    public Object iconBytes;
    public Object iconLoaded;

    // Kind 13: the login that waits for the token.
    public LoginViewModel viewModel;
    public AuthParams params;

    // The activity that a sign-in prompt is shown over.
    public Activity activity;

    public AppContext() {
    }

    public AppContext(AuthRequestor requestor, Activity activity) {
        this.activity = activity;
    }

    public AppContext(LoginViewModel viewModel, RegisteredUser user, AuthParams params, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
        this.currentUser = user;
        this.params = params;
    }

    public static AppContext getInstance() {
        if (instance == null) {
            instance = new AppContext();
        }
        return instance;
    }

    public static void initialize() {
        getInstance();
    }

    /** Forgets the session, so the next user starts from nothing. */
    public static void reset() {
        instance = null;
    }

    public final RegisteredUser getCurrentUser() {
        return currentUser;
    }

    public final void setIconBytes(byte[] bytes) {
        iconBytes = bytes;
    }

    /**
     * The token opens the API session as the user's bearer token, and the user goes to the login
     * screen's status.
     */
    @Override
    public final void onSuccess(Object result) {
        try {
            params.authorization = (String) result;
            ApiSession.initialize(params);
            viewModel.loginStatus.setValue(currentUser);
        } catch (Exception e) {
            onFailure(e);
        }
    }

    @Override
    public final void onFailure(Throwable error) {
        viewModel.loginError.setValue(error instanceof AppException ? ((AppException) error).message : error.getMessage());
    }

    @Override
    public final void onError(Throwable error) {
        onFailure(error);
    }
}
