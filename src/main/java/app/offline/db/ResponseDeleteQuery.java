/*
 * Supplies the delete statements for the offline response table, chosen by type, for Room to
 * compile and share.
 */
package app.offline.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class ResponseDeleteQuery extends SharedSQLiteStatement {
   // selects which delete statement this query runs
   public final int type;

   public ResponseDeleteQuery(RoomDatabase database, int type) {
      super(database);
      this.type = type;
   }

   @Override
   public final String createQuery() {
      // Types 0 and 1 take no arguments; type 2 and the default each take one response id.
      switch (this.type) {
         case 0:
            return "Delete from WF_OFFLINE_RESPONSE";
         case 1:
            // Removes responses whose id appears on a COMPLETED queue row, keeping any whose
            // IS_SUBMITFORM is not 0.
            return "Delete from WF_OFFLINE_RESPONSE where RESPONSE_ID in (Select RESPONSE_ID from WF_OFFLINE_QUEUE where SYNC_STATUS='COMPLETED') and IS_SUBMITFORM = 0";
         case 2:
            return "Delete from WF_OFFLINE_RESPONSE where RESPONSE_ID =? and IS_SUBMITFORM = 0";
         default:
            return "Delete from WF_OFFLINE_RESPONSE where RESPONSE_ID =?";
      }
   }
}
