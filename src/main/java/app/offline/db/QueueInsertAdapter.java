/*
 * Writes offline queue rows and their content rows through Room's insertion adapter. createQuery
 * picks the INSERT OR REPLACE statement for the type, and bind fills its placeholders from one
 * entity. The type given to the constructor must match the entity class later passed to bind,
 * since bind casts without checking. A row that conflicts on a unique or primary key is replaced
 * rather than raising an error.
 */
package app.offline.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class QueueInsertAdapter extends EntityInsertionAdapter {
   // 0 writes a queue row, any other value a queue content row
   public final int type;

   public QueueInsertAdapter(RoomDatabase database, int type) {
      super(database);
      this.type = type;
   }

   @Override
   public final String createQuery() {
      switch (this.type) {
         case 0:
            return "INSERT OR REPLACE INTO `WF_OFFLINE_QUEUE` (`QUEUE_ID`,`QUEUE_TYPE`,`CREATED_DATE`,`LAST_SYNC_DATE`,`SYNC_FAILED_MESSAGE`,`SYNC_STATUS`,`PROC_INST_ID`,`EVENT_ID`,`RESPONSE_ID`) VALUES (?,?,?,?,?,?,?,?,?)";
         default:
            return "INSERT OR REPLACE INTO `WF_OFFLINE_QUEUE_CONTENT` (`QUEUE_ID`,`TEXT_DATA`) VALUES (?,?)";
      }
   }

   @Override
   public final void bind(SupportSQLiteStatement statement, Object entity) {
      // Placeholder indexes start at 1 and follow the column order in createQuery. Reordering
      // columns there without changing the indexes here would put values in the wrong columns. For
      // example, syncStatus must stay at 6 to land in SYNC_STATUS, which the delete queries test
      // for COMPLETED.
      switch (this.type) {
         case 0: {
            // Passing a non-queue object here throws ClassCastException.
            OfflineQueueItem item = (OfflineQueueItem) entity;
            String value = item.queueId;
            // Each nullable field gets an explicit NULL binding, so the column stores SQL NULL
            // instead of a string.
            if (value == null) {
               statement.bindNull(1);
            } else {
               statement.bindString(1, value);
            }

            value = item.queueType;
            if (value == null) {
               statement.bindNull(2);
            } else {
               statement.bindString(2, value);
            }

            value = item.createdDate;
            if (value == null) {
               statement.bindNull(3);
            } else {
               statement.bindString(3, value);
            }

            value = item.lastSyncDate;
            if (value == null) {
               statement.bindNull(4);
            } else {
               statement.bindString(4, value);
            }

            value = item.syncFailedMessage;
            if (value == null) {
               statement.bindNull(5);
            } else {
               statement.bindString(5, value);
            }

            value = item.syncStatus;
            if (value == null) {
               statement.bindNull(6);
            } else {
               statement.bindString(6, value);
            }

            value = item.procInstId;
            if (value == null) {
               statement.bindNull(7);
            } else {
               statement.bindString(7, value);
            }

            value = item.eventId;
            if (value == null) {
               statement.bindNull(8);
            } else {
               statement.bindString(8, value);
            }

            value = item.responseId;
            if (value == null) {
               statement.bindNull(9);
            } else {
               statement.bindString(9, value);
            }

            return;
         }
         default: {
            // Two placeholders, matching QUEUE_ID and TEXT_DATA; an entity that is not a
            // QueueContent throws ClassCastException.
            QueueContent content = (QueueContent) entity;
            String value = content.queueId;
            if (value == null) {
               statement.bindNull(1);
            } else {
               statement.bindString(1, value);
            }

            value = content.textData;
            if (value == null) {
               statement.bindNull(2);
            } else {
               statement.bindString(2, value);
            }

            return;
         }
      }
   }
}
