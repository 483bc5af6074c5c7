package fonts;

import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import app.support.util.AppUtils;

import java.util.HashMap;

/**
 * Work handed to the UI thread by the portal's web view. Kind 9 downloads the file at argument
 * with the signed-in user's Authorization header, on behalf of the web view in view.
 */
public final class ResultRunnable implements Runnable {
    public final Object owner;
    public final Object view;
    public final Object argument;
    public final int kind;

    public ResultRunnable(Object owner, Object view, Object argument, int kind) {
        this.owner = owner;
        this.view = view;
        this.argument = argument;
        this.kind = kind;
    }

    @Override
    public void run() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", app.webview.AppUtils.authorization);
        AppUtils.enqueueDownload((AppCompatActivity) ((WebView) view).getContext(), (String) argument, headers);
    }
}
