/*
 * Serves two roles, chosen by constructor. Built with a LoginViewModel, it receives a user name
 * from a token step and starts a full login with the stored token and remember flag. Built with
 * only a kind, data is a fresh lock object, or null for kind 3, and processNext uses data as the
 * lock and flag as a busy marker while passing one item from the Queue in target to
 * ErrorReporter.handle.
 */
package app.viewmodel;

import app.auth.AppSettings;
import app.eform.resources.ErrorReporter;
import app.eform.resources.ResultCallback;
import app.task.AppException;

import java.util.Queue;

public final class TokenCallback implements ResultCallback {
    public final int kind;
    public Object data;
    public Object target;
    public boolean flag;

    public TokenCallback(int kind) {
        this.kind = kind;
        // Every kind except 3 gets a fresh Object in data so processNext has something to
        // synchronize on. For kind 3, data starts null.
        if (kind != 3) {
            this.data = new Object();
        }
    }

    public TokenCallback(
            LoginViewModel viewModel,
            String credToken,
            boolean setRemember) {
        this.kind = 0;
        this.target = viewModel;
        // In this form, data and flag hold the token and the remember setting instead of a lock
        // and a busy marker, and target holds the view model that onSuccess and onFailure cast to.
        this.data = credToken;
        this.flag = setRemember;
    }

    // Hands on the next queued item unless there is no queue or one is already being handled.
    public final void processNext() {
        synchronized (this.data) {
            if ((Queue) this.target == null || this.flag) {
                return;
            }
            // flag is set inside the first lock and cleared inside the second, so a caller
            // arriving while flag is set returns early instead of polling.
            this.flag = true;
        }
        synchronized (this.data) {
            ErrorReporter.handle(((Queue) this.target).poll());
            this.flag = false;
        }
    }

    @Override
    public void onSuccess(Object result) {
        String userName = (String) result;
        LoginViewModel viewModel = (LoginViewModel) this.target;
        String credToken = (String) this.data;
        boolean remember = this.flag;
        // The remember flag is passed for both remember and auto-login. The domain is empty, so
        // LoginViewModel sends the user name without a domain prefix.
        viewModel.login(
            userName,
            "",
            credToken,
            remember,
            remember);
    }

    @Override
    public void onFailure(Throwable error) {
        String cause = error instanceof AppException
            ? ((AppException) error).details
            : error.getMessage();
        ((LoginViewModel) this.target).loginError.setValue(cause);
    }

    @Override
    public void onError(Throwable error) {
        if (AppSettings.instance.authSettings.hasAuthToken()) {
            ErrorReporter.report(error);
        } else {
            onFailure(error);
        }
    }

    @Override
    public final String toString() {
        // Only kind 3 builds the custom text. It embeds the data value and flag, writes
        // authenticationScheme as null, and passes target to ErrorReporter.handle as a side
        // effect.
        switch (this.kind) {
            case 3: {
                String components = String.valueOf((android.support.v4.media.a_2) this.data);
                ErrorReporter.handle(this.target);
                return "OAuth2StrategyParameters.OAuth2StrategyParametersBuilder(platformComponents=" + components
                        + ", authenticationScheme=null, usingOpenIdConfiguration=" + this.flag + ")";
            }
            default:
                return super.toString();
        }
    }
}
