/*
 * Turns the e-form page's request to close its window into a value on updates, which whoever
 * observes it acts on; the activity and view model are only held here and are never read.
 */
package eform;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.lifecycle.MutableLiveData;

import ap.bpm.ui.activity.EFormWebViewActivity;

import app.viewmodel.SessionInfoViewModel;

/**
 * Posts 0 to updates when the e-form page closes its window.
 */
public final class EFormChromeClient extends WebChromeClient {
    public final EFormWebViewActivity activity;
    public final SessionInfoViewModel viewModel;
    public final MutableLiveData<Integer> updates = new MutableLiveData<>();

    public EFormChromeClient(EFormWebViewActivity activity, SessionInfoViewModel viewModel) {
        this.activity = activity;
        this.viewModel = viewModel;
    }

    @Override
    public void onCloseWindow(WebView window) {
        // LiveData.setValue must run on the main thread, and the web view calls onCloseWindow
        // there, so the value reaches observers at once.
        updates.setValue(0);
    }
}
