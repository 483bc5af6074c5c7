package eform;

import android.webkit.JavascriptInterface;

import androidx.lifecycle.MutableLiveData;

/**
 * The e-form page's calls into the app ("agilepointnxandroid"): each posts its state to signal
 * (0 done, 1 failed, 2 scan a barcode).
 */
public final class EFormJsBridge {
    public MutableLiveData signal;

    @JavascriptInterface
    public void Notify(int state) {
        signal.postValue(state);
    }
}
