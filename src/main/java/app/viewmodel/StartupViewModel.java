/*
 * Exposes four LiveData fields and two callbacks bound to this view model, and calls into the
 * settings singleton on creation.
 */
package app.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.AndroidViewModel;

import app.auth.AppSettings;
import app.bpm.callbacks.CallbackDispatcher;
import app.ui.callback.MultiCallback;

public final class StartupViewModel extends AndroidViewModel {

    public final MutableLiveData startupA = new MutableLiveData();
    public final MutableLiveData startupB = new MutableLiveData();
    public final MutableLiveData startupC = new MutableLiveData();
    public final MutableLiveData startupD = new MutableLiveData();
    public final MultiCallback startupCallback;
    public final CallbackDispatcher startupLoader;

    public StartupViewModel(Application application) {
        super(application);

        startupCallback = new MultiCallback(27, this);
        startupLoader = new CallbackDispatcher(28, this);

        // The returned username is not kept. This call passes the Application to
        // AppSettings.getInstance, whereas the callbacks in this package read AppSettings.instance
        // directly.
        AppSettings.getInstance(application).authSettings.getQualifiedUsername();
    }
}
