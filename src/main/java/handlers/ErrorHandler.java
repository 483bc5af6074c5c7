/*
 * Installs itself as the process-wide handler for uncaught exceptions as soon as it is built, and
 * keeps the handler it replaced so each crash goes through it as well. Its activity lifecycle
 * callbacks are all empty.
 */
package handlers;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.task.ErrorLogger;

/**
 * Writes a crash to the application error log before the default handler ends the app; set up
 * once with the application and told of every activity's lifecycle.
 */
public final class ErrorHandler implements Application.ActivityLifecycleCallbacks, Thread.UncaughtExceptionHandler {
    public final Application application;
    private final Thread.UncaughtExceptionHandler previous;

    public ErrorHandler(Application application) {
        this.application = application;
        // The old handler must be read before the next line replaces it, or it would be lost and
        // nothing could be chained.
        this.previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        // The log line holds the thread's name and the throwable's toString, meaning its class and
        // message, with no stack trace.
        ErrorLogger.logApplicationError("Unhandled error on " + thread.getName() + ": " + error);
        // When there was no earlier handler, this method just returns after logging, and the
        // thread dies without any further crash handling.
        if (previous != null) {
            previous.uncaughtException(thread, error);
        }
    }

    /**
     * Each of these lifecycle callbacks does nothing, so registering this object with the
     * application has no effect beyond meeting the interface.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
