/*
 * Routes LiveData updates from the eForm web view screen to its activity. Kinds 0 and 1 receive
 * Integer form states and pass them to onStateChanged. Any other kind receives ResultPair events
 * whose first element is a code and whose second carries the event data. From these it drives the
 * loader, the browser, the web view or a file download.
 */
package app.ui.callbacks;

import common.ResultPair;

import android.content.Intent;
import android.net.Uri;

import androidx.lifecycle.Observer;

import ap.bpm.ui.activity.EFormWebViewActivity;

import app.auth.AppSettings2;
import app.dialog.HtmlMessageFragment;
import app.support.util.AppUtils;
import app.task.ErrorLogger;

import java.util.HashMap;
import java.util.Map;

public final class EFormWebViewObserver implements Observer {

    /** 0 and 1 handle form states, any other value web view events. */
    public final int kind;

    public final EFormWebViewActivity activity;

    public EFormWebViewObserver(EFormWebViewActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object value) {
        switch (this.kind) {
            case 0: {
                onStateChanged((Integer) value);
                return;
            }
            case 1: {
                onStateChanged((Integer) value);
                return;
            }
            default: {
                // The value pairs an event code with its data
                int nState = ((Integer) ((ResultPair) value).first).intValue();
                if (nState == 0) {
                    this.activity.loader.show(null);
                } else if (nState == 1) {
                    this.activity.loader.hide();
                } else if (nState == 2) {
                    ErrorLogger.logApplicationError("Unable to load eForm. " + (String) ((ResultPair) value).second);
                    this.activity.loader.hide();
                } else if (nState == 3) {
                    this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse((String) ((ResultPair) value).second)));
                } else if (nState == 4) {
                    this.activity.webView.loadUrl((String) ((ResultPair) ((ResultPair) value).second).first, (Map) ((ResultPair) ((ResultPair) value).second).second);
                } else if (nState == 5) {
                    // Downloads run only when the settings allow them; otherwise the user gets a
                    // message sheet instead.
                    if (AppSettings2.current.allowFileDownloadOnDevice) {
                        AppUtils.enqueueDownload(this.activity, (String) ((ResultPair) ((ResultPair) value).second).first, (HashMap) ((ResultPair) ((ResultPair) value).second).second);
                        return;
                    }
                    String string = this.activity.getString(2131952022);
                    HtmlMessageFragment htmlMessageFragment = new HtmlMessageFragment(string);
                    htmlMessageFragment.showSheet(this.activity);
                }
                return;
            }
        }
    }

    /**
     * Called from onChanged only for kinds 0 and 1, so the default branch here serves kind 1,
     * which acts only on state 0.
     */
    public final void onStateChanged(Integer state) {
        switch (this.kind) {
            case 0: {
                // State 0 finishes the form with true, and state 1 with false.
                if (state.intValue() == 0) {
                    this.activity.finishForm(true);
                } else if (state.intValue() == 1) {
                    this.activity.finishForm(false);
                } else if (state.intValue() == 2 && AppUtils.isPermissionGranted(this.activity, "android.permission.CAMERA")) {
                    HashMap<String, Object> scanOptions = new HashMap<String, Object>();
                    scanOptions.put("ShowBarcodeValue", true);
                    scanOptions.put("ShowLoginScreenHelp", false);
                    scanOptions.put("mode", 1);
                    AppUtils.startBarcodeScan(this.activity, 400, scanOptions, false);
                } else if (state.intValue() == 2) {
                    this.activity.requestPermissions(new String[]{"android.permission.CAMERA"}, 302);
                }
                return;
            }
            default: {
                if (state.intValue() == 0) {
                    this.activity.finishForm(true);
                }
                return;
            }
        }
    }
}
