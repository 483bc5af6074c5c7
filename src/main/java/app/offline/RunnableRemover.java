package app.offline;

import java.util.function.Consumer;

/**
 * Removes each runnable it is given from the scheduler's executor.
 */
public final class RunnableRemover implements Consumer {
    @Override
    public final void accept(final Object o) {
        final Runnable r = (Runnable)o;
        // o must be a Runnable; any other type throws ClassCastException.
        SyncScheduler.executor.remove(r);
    }
}
