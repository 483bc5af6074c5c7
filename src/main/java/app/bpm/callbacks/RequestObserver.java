/*
 * Watches one WorkManager operation's state LiveData until it reaches an end state, then detaches
 * itself.
 */
package app.bpm.callbacks;

import androidx.lifecycle.Observer;
import androidx.work.Operation;

import app.task.ErrorLogger;

/**
 * Follows the cancellation of the earlier user's queued work until it ends, logging a failure.
 */
public final class RequestObserver implements Observer<Operation.State> {
    public final Operation operation;

    public RequestObserver(Operation operation) {
        this.operation = operation;
    }

    @Override
    public void onChanged(Operation.State state) {
        // IN_PROGRESS is not an end state, so the observer stays attached for the next change.
        if (state instanceof Operation.State.IN_PROGRESS) {
            return;
        }
        if (state instanceof Operation.State.FAILURE) {
            ErrorLogger.logApplicationError("Unable to cancel queued forms. " + ((Operation.State.FAILURE) state).getThrowable().getMessage());
        }
        // Removing the observer here means it handles only one end state, success or failure.
        operation.getState().removeObserver(this);
    }
}
