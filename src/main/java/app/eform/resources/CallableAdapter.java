/*
 * Adapts a task or a context to Callable. Kind 0 runs the task's doInBackground on the calling
 * thread and returns its result; any other kind returns a private shared preferences file, under a
 * fixed name, from the context.
 */
package app.eform.resources;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Callable;

import common.Task;
import app.task.AppException;

public final class CallableAdapter implements Callable {
    public final Object target;
    public final int kind;

    public CallableAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object call() throws AppException, IllegalAccessException, InvocationTargetException {
        switch (kind) {
            case 0: {
                Task task = (Task) target;
                return task.doInBackground();
            }
            default: {
                Context context = (Context) target;
                return context.getSharedPreferences("google_sdk_flags", context.MODE_PRIVATE);
            }
        }
    }
}
