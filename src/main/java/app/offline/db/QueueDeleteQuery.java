/*
 * Supplies the delete statements for the offline queue table, one per type value, for Room to
 * compile and reuse as a shared statement.
 */
package app.offline.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class QueueDeleteQuery extends SharedSQLiteStatement {
   // selects which delete statement this query runs
   public final int type;

   public QueueDeleteQuery(RoomDatabase database, int type) {
      super(database);
      this.type = type;
   }

   @Override
   public final String createQuery() {
      // Type 0 and the default each leave one placeholder for a queue id, while types 1 and 2 take
      // no arguments. Type 2 keeps every row whose status is not COMPLETED.
      switch (this.type) {
         case 0:
            return "Delete from WF_OFFLINE_QUEUE where QUEUE_ID = ?";
         case 1:
            return "Delete from WF_OFFLINE_QUEUE";
         case 2:
            return "Delete from WF_OFFLINE_QUEUE where SYNC_STATUS='COMPLETED'";
         default:
            return "Delete from WF_OFFLINE_QUEUE where QUEUE_ID = ? and SYNC_STATUS='COMPLETED'";
      }
   }
}
