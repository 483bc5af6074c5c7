package app.auth.core;

import android.content.Context;
import android.webkit.WebView;

import app.dialog.HtmlMessageFragment;
import app.webview.JsBridge;

/**
 * A message shown, or a page stopped, on the thread it is posted to. Kind 15 shows the text a
 * portal page notifies through its JavaScript bridge, kind 16 stops the web view whose download
 * request was intercepted, and kind 17 shows a message sheet once the poster's turn is over.
 */
public final class ShowSheetRunnable implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object argument;

    public ShowSheetRunnable(int kind, Object owner, Object argument) {
        this.kind = kind;
        this.owner = owner;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 15:
                new HtmlMessageFragment((String) argument).showSheet(((JsBridge) owner).activity);
                return;
            case 16:
                ((WebView) argument).stopLoading();
                return;
            default:
                ((HtmlMessageFragment) owner).showSheet((Context) argument);
        }
    }
}
