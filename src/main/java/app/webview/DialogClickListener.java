package app.webview;

import android.content.DialogInterface;
import android.webkit.JsResult;

import authresult.AuthResult;
import authresult.AuthStatus;
import authui.AuthPresenter;
import authui.AuthTask;
import logging.Logger;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final Object presenter;
    public final Object result;

    public DialogClickListener(int i, Object obj, Object obj2) {
        this.action = i;
        this.presenter = obj;
        this.result = obj2;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        if (action == 0) {
            ((JsResult) result).confirm();
        } else if (action != 1) {
            if (action != 2) {
                ((AuthTask) this.result).handler.cancel();
                AuthPresenter authPresenter = (AuthPresenter) this.presenter;
                String tag = "e".concat(":cancelRequest");
                Logger.log(tag, "Sending intent to cancel authentication activity");
                AuthResult authResult = AuthResult.of(AuthStatus.CANCELLED);
                authPresenter.resultListener.onResult(authResult);
            }
            else {
                ((JsResult) result).confirm();
            }
        }
        else {
            ((JsResult) result).cancel();
        }
    }
}
