/*
 * Application subclass that, at startup, registers an ErrorHandler to observe every activity's
 * lifecycle callbacks.
 */
package ap.bpm.ui;

import handlers.ErrorHandler;

import android.app.Application;

public class BaseApplication extends Application {

    @Override
    public final void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ErrorHandler(this));
    }

}
