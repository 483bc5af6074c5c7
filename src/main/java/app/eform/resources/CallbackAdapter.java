/*
 * Relays TaskListener events to the task's listener, which must be a ResultCallback or the cast
 * fails. Service errors reporting Invalid Credentials or 401 go to onError, every other error goes
 * to onFailure, and results pass straight to onSuccess.
 */
package app.eform.resources;

import common.Task;
import app.task.AppException;
import errors.ServiceException;
import listeners.TaskListener;
import progress.TaskProgress;

public final class CallbackAdapter implements TaskListener {
    public final Task task;

    public CallbackAdapter(Task task) {
        this.task = task;
    }

    @Override
    public final void onError(Throwable error) {
        ResultCallback listener = (ResultCallback) this.task.listener;

        // Matches on the recorded error type name, so only AppExceptions that wrap a
        // ServiceException qualify.
        if ((error instanceof AppException)) {
            AppException appException = (AppException) error;
            if ((appException.errorType.equals(ServiceException.class.getName())) &&
                    ((appException.message.equals( "Invalid Credentials" ))
                            || (((AppException) error).message.equals( "401" )))) {
                listener.onError(error);
                return;
            }
        }
        listener.onFailure(error);
    }

    @Override
    public final void onSuccess(Object result) {
        ResultCallback listener = (ResultCallback) this.task.listener;
        listener.onSuccess(result);
    }

    @Override
    public final void onProgress(TaskProgress progress) {
        ((ResultCallback) this.task.listener).getClass();
    }

    @Override
    public final void onStart() {
        ((ResultCallback) this.task.listener).getClass();
    }
}
