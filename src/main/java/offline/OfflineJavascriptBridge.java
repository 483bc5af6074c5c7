package offline;

import android.webkit.JavascriptInterface;

import androidx.lifecycle.MutableLiveData;

import java.util.AbstractMap;
import java.util.Map;

/**
 * The offline form page's calls into the app ("agilepointnxandroid"): each posts its event code
 * with its text (0 and 3 done, 1 and 4 failed, 2 scan a barcode, 5 the page is ready for its
 * configuration, 6 save the form, 7 queue it for upload).
 */
public final class OfflineJavascriptBridge {
    public MutableLiveData<Map.Entry<Integer, String>> result;

    @JavascriptInterface
    public void Notify(int event, String value) {
        result.postValue(new AbstractMap.SimpleEntry<>(event, value));
    }
}
