/*
 * Holds the user profile's LiveData and wires its four callbacks, while loadUserIcon decides where
 * the icon comes from. The icon is served from AppContext memory when present. Otherwise it is
 * read from the local cache through statisticsCallback or fetched remotely through iconCallback. A
 * cache miss falls through to the remote fetch, and a remote success refills both memory and the
 * cache. statisticsListCallback and iconListCallback serve the statistics and item list requests.
 */
package app.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import app.auth.AppSettings;
import common.AppContext;
import app.eform.resources.RemoteFetchTask;
import app.eform.resources.DataCacheTask;

public final class UserProfileViewModel extends AndroidViewModel {
    public final MutableLiveData errorMessage = new MutableLiveData();
    public final MutableLiveData statisticsData = new MutableLiveData();
    public final MutableLiveData iconData = new MutableLiveData();
    public final MutableLiveData statusData = new MutableLiveData();
    public final String userKey;
    // Callbacks for loading the user icon from the cache and remotely
    public final StatisticsCallback statisticsCallback;
    public final UserIconCallback iconCallback;
    // Callbacks for the statistics and the item list
    public final StatisticsCallback statisticsListCallback;
    public final UserIconCallback iconListCallback;
    // Observable list-related data items
    public final MutableLiveData listError = new MutableLiveData();
    public final MutableLiveData itemList = new MutableLiveData();

    public UserProfileViewModel(Application application) {
        super(application);
        new MutableLiveData();
        new MutableLiveData();
        statisticsCallback = new StatisticsCallback(this,0);
        iconCallback = new UserIconCallback(this,0);
        statisticsListCallback = new StatisticsCallback(this, 1);
        iconListCallback = new UserIconCallback(this, 1);
        // userKey is the qualified username. The remote icon fetch is keyed by it, both here and
        // in StatisticsCallback's cache-miss path.
        userKey = AppSettings.getInstance(application).authSettings.getQualifiedUsername();
    }

    @Override
    public void onCleared() {
        // Nothing to release
    }

    public void loadUserIcon() {
        // iconLoaded works as three states. Null means unknown, so the icon is fetched remotely.
        // True means an icon exists, so the cache is read. False means there is none, so nothing
        // is requested or published.
        byte[] iconBytes = (byte[]) AppContext.instance.iconBytes;
        // First check non-caching, local property
        if(iconBytes != null) {
            if(iconData != null)
                iconData.setValue(iconBytes);
        }else if (iconBytes == null && (Boolean) AppContext.instance.iconLoaded == null)
        {
            final RemoteFetchTask fetchTask = new RemoteFetchTask(3, iconCallback, userKey);
            fetchTask.execute();
        }else if (iconBytes == null && (Boolean) AppContext.instance.iconLoaded)
        {
            // The icon is known to exist; read it from the cache
            final DataCacheTask cachingTask = new DataCacheTask(getApplication(),1, "GetRegisteredUserIcon", "", statisticsCallback);
            // In mode 0, statisticsCallback decodes the cached Base64 text, or falls back to a
            // remote fetch when the cache has no entry.
            cachingTask.execute();
        }
    }
}
