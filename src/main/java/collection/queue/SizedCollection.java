/*
 * Queue that also reports its element count and carries the TaskProgress methods.
 */
package collection.queue;

import task.TaskProgress;

public interface SizedCollection extends TaskProgress, ObjectQueue
{
   int size();
}
