package app.offline;

import app.sync.ResultPoster;

import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * SyncScheduler keeps a single {@link ResultPoster} task on a shared
 * ScheduledThreadPoolExecutor and reschedules it on request.
 */
public final class SyncScheduler {
    /**
     * This is 300000 ms. reschedule subtracts it from the requested delay and clamps the result at
     * zero, so any delay up to five minutes runs at once. A delay of 420000 gives 120000.
     */
    public static int intervalMs = 5 * 60 * 1000;

    // Executor that runs the sync task.
    public static ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(2);
    public static ResultPoster scheduledTask = null;
    private static ScheduledFuture<?> scheduledFuture = null;

    public static SyncScheduler instance;
    public HashMap pendingTasks;
    public Long lastRunTime;

    /**
     * Reschedules the sync task with no delay and stores the current time as the last
     * run time, when an instance exists and its last run time is above 1000.
     */
    public static void refresh() {
        final Long currentTime = Calendar.getInstance().getTimeInMillis();

        if (instance != null) {
            // lastRunTime must be set before refresh is called, since unboxing a null Long here
            // throws NullPointerException.
            if (instance.lastRunTime > 1000L) {
                // A zero delay stays zero after the interval is subtracted and clamped.
                reschedule(0L);
                instance.lastRunTime = currentTime;
            }
        }
    }

    /**
     * Configures the executor so that neither periodic nor delayed tasks go on after
     * shutdown and cancelled tasks are not removed from the queue.
     */
    public static void configureExecutor() {
        executor.setContinueExistingPeriodicTasksAfterShutdownPolicy(false);
        executor.setExecuteExistingDelayedTasksAfterShutdownPolicy(false);
        // Cancelled tasks stay queued until their delay expires and are then discarded, not run.
        executor.setRemoveOnCancelPolicy(false);
    }

    /**
     * Reschedules the sync task when an instance with pending tasks exists and the
     * executor is not shut down. The delay is the given value minus {@link #intervalMs},
     * at least zero. By the current task's kind:
     * - 0: the queued runnables are removed and the task is scheduled.
     * - 1: with no delay, the executor is replaced and a new task runs at once.
     * - 2, 3, 4: the task is replaced by a new one, which is scheduled.
     */
    public static void reschedule(long delay) {
        if (instance == null) {
            return;
        }

        final HashMap tasks = instance.pendingTasks;
        if (tasks == null || tasks.isEmpty()) {
            return;
        }

        long duration = delay - SyncScheduler.intervalMs;

        if (duration < 0) {
            duration = 0;
        }

        if (executor.isShutdown()) {
            return;
        }

        // scheduledTask must be set before this. A kind outside 0 to 4 leaves everything
        // unchanged.
        switch (scheduledTask.kind) {
            case 0: {
                final BlockingQueue queue = executor.getQueue();
                if (queue != null && !queue.isEmpty()) {
                    queue.forEach(new RunnableRemover());
                }

                scheduledFuture = executor.schedule(scheduledTask, duration, TimeUnit.MILLISECONDS);
                break;
            }
            case 1: {
                // With a nonzero delay, kind 1 does nothing.
                if (duration == 0) {
                    // wipe the current executor
                    executor.shutdownNow();
                    // A fresh executor replaces the shut-down one, so the isShutdown check above
                    // passes on later calls.
                    executor = new ScheduledThreadPoolExecutor(2);
                    configureExecutor();

                    executor.remove(scheduledTask);

                    scheduledTask = new ResultPoster();
                    executor.execute(scheduledTask);
                }
                break;
            }
            case 2:
            case 3:
            case 4: {
                final ResultPoster replace = scheduledTask;
                // Removing the old task first leaves only one copy queued. A run already in
                // progress is not stopped.
                executor.remove(replace);
                if (scheduledFuture != null) {
                    scheduledFuture.cancel(false);
                    executor.remove((Runnable) scheduledFuture);
                }

                scheduledTask = new ResultPoster();
                scheduledFuture = executor.schedule(scheduledTask, duration, TimeUnit.MILLISECONDS);
                break;
            }
        }
    }
}
