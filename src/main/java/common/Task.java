package common;

import android.os.Handler;
import android.os.Looper;

import app.eform.resources.CallableAdapter;
import app.eform.resources.CallbackAdapter;
import app.task.AppException;

import errors.OfflineException;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import listeners.TaskListener;

/**
 * Base of the app's background tasks. execute (or start) first asks checkAvailability: offline,
 * or with a reason not to run, the task ends in handleError and nothing runs. Otherwise
 * doInBackground runs on a worker thread, and its result or its error reaches the listener on the
 * main thread through a CallbackAdapter.
 */
public abstract class Task {
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool();

    /** What hears the outcome; for most tasks a ResultCallback. */
    public Object listener;

    public abstract Object doInBackground() throws AppException, IllegalAccessException, InvocationTargetException;

    /** Null when the task may run, else the reason it may not. */
    public abstract String checkAvailability() throws OfflineException;

    public abstract void handleError(Exception error, String errorMessage);

    public final void execute() {
        String reason;
        try {
            reason = checkAvailability();
        } catch (OfflineException offline) {
            handleError(offline, offline.getMessage());
            return;
        }
        if (reason != null) {
            handleError(null, reason);
            return;
        }
        final TaskListener taskListener = new CallbackAdapter(this);
        final Handler main = new Handler(Looper.getMainLooper());
        taskListener.onStart();
        WORKERS.execute(() -> {
            try {
                Object result = new CallableAdapter(0, this).call();
                main.post(() -> taskListener.onSuccess(result));
            } catch (Exception error) {
                main.post(() -> taskListener.onError(error));
            }
        });
    }

    public final void start() {
        execute();
    }
}
