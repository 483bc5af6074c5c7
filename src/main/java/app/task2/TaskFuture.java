package app.task2;

import java.util.concurrent.Future;

/**
 * Future of an asynchronous task.
 */
public interface TaskFuture extends Future {

}
