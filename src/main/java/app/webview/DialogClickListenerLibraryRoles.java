package app.webview;

// Left out of the build (see README): the sign-in library's role that was merged into
// DialogClickListener (action 3 and up, cancelling its authentication dialog). It reaches that
// library's classes under made-up names, and nothing in the app builds a listener with that action.
import authresult.AuthResult;
import authresult.AuthStatus;
import authui.AuthPresenter;
import authui.AuthTask;
import logging.Logger;

final class DialogClickListenerLibraryRoles {
    public Object presenter;
    public Object result;

    public final void cancelRequest() {
                ((AuthTask) this.result).handler.cancel();
                AuthPresenter authPresenter = (AuthPresenter) this.presenter;
                String tag = "e".concat(":cancelRequest");
                Logger.log(tag, "Sending intent to cancel authentication activity");
                AuthResult authResult = AuthResult.of(AuthStatus.CANCELLED);
                authPresenter.resultListener.onResult(authResult);
    }
}
