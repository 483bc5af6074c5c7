/*
 * Groups a task record, its offline queue entry and a display title.
 */
package app.task;

import app.offline.db.EFormTaskInfo;
import app.offline.db.OfflineQueueItem;

public final class ListItem {
    public EFormTaskInfo item;
    public OfflineQueueItem detail;
    public String title;
}
