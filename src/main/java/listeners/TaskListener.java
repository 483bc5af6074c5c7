package listeners;

import progress.TaskProgress;

/**
 * Hears a background task start, progress, and end with its result or its error.
 */
public interface TaskListener {
    void onStart();

    void onProgress(TaskProgress progress);

    void onSuccess(Object result);

    void onError(Throwable error);
}
