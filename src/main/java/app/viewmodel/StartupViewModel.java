package app.viewmodel;

import android.app.Application;

import androidx.lifecycle.A_2;
import androidx.lifecycle.AndroidViewModel;

import app.auth.AppSettings;
import app.bpm.callbacks.CallbackDispatcher;
import app.ui.callback.MultiCallback;

public final class StartupViewModel extends AndroidViewModel {

    public final A_2 startupA = new A_2();
    public final A_2 startupB = new A_2();
    public final A_2 startupC = new A_2();
    public final A_2 startupD = new A_2();
    public final MultiCallback startupCallback;
    public final CallbackDispatcher startupLoader;

    public StartupViewModel(Application application) {
        super(application);

        startupCallback = new MultiCallback(27, this);
        startupLoader = new CallbackDispatcher(28, this);

        // The result is discarded. The callbacks in this package read AppSettings.instance
        // directly rather than through getInstance.
        AppSettings.getInstance(application).session.getCurrentUser();
    }
}
