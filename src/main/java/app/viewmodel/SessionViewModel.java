/*
 * Holds the session state LiveData, a token and user slot, a cache, and login and logout
 * callbacks, both built with this view model.
 */
package app.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.AndroidViewModel;

import java.util.Hashtable;

import app.bpm.callbacks.CallbackDispatcher;
import app.data2.PathData;
import app.ui.callback.MultiCallback;

public final class SessionViewModel extends AndroidViewModel {

    public final MutableLiveData sessionState = new MutableLiveData();
    public String sessionToken;
    public PathData sessionUser = null;
    public final Hashtable sessionCache;
    public final CallbackDispatcher loginCallback;
    public final MultiCallback logoutCallback;

    public SessionViewModel(Application application) {
        super(application);

        // Hashtable is synchronized and rejects null keys and values, so every cache entry must be
        // non-null.
        sessionCache = new Hashtable();
        loginCallback = new CallbackDispatcher(26, this);
        logoutCallback = new MultiCallback(26, this);
    }
}
