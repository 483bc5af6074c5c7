/*
 * Turns the offline form page's request to close its window into a value on dialogState, for the
 * offline activity to observe; the activity and view model are held but not read here.
 */
package offline;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.lifecycle.MutableLiveData;

import ap.bpm.ui.activity.OfflineWebViewActivity;

import app.viewmodel.SessionInfoViewModel;

/**
 * Posts 0 to dialogState when the offline form page closes its window.
 */
public final class OfflineChromeClient extends WebChromeClient {
    public final OfflineWebViewActivity activity;
    public final SessionInfoViewModel viewModel;
    public final MutableLiveData<Integer> dialogState = new MutableLiveData<>();

    public OfflineChromeClient(OfflineWebViewActivity activity, SessionInfoViewModel viewModel) {
        this.activity = activity;
        this.viewModel = viewModel;
    }

    @Override
    public void onCloseWindow(WebView window) {
        // LiveData.setValue must be called on the main thread; the web view delivers onCloseWindow
        // there, so observers run at once.
        dialogState.setValue(0);
    }
}
