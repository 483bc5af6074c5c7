/*
 * Rewrites existing offline response rows and their content rows in place. createQuery returns an
 * UPDATE OR REPLACE statement for the type, and bind fills it from one entity. Each statement sets
 * every column and then matches the row by RESPONSE_ID, so bind supplies the id twice: first as a
 * new value and last for the WHERE clause. It runs through Room's insertion adapter, which calls
 * bind for each entity. If the update breaks a uniqueness constraint, SQLite's REPLACE resolution
 * deletes the conflicting rows first.
 */
package app.offline.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class ResponseUpdateAdapter extends EntityInsertionAdapter {
   // 0 updates a response row, any other value a response content row
   public final int type;

   public ResponseUpdateAdapter(RoomDatabase database, int type) {
      super(database);
      this.type = type;
   }

   @Override
   public final String createQuery() {
      // Type 0 targets WF_OFFLINE_RESPONSE and any other value targets
      // WF_OFFLINE_RESPONSE_CONTENT. bind must then be called with the matching entity.
      switch (this.type) {
         case 0:
            // There are twenty-three placeholders: 22 in the SET list, then one for the WHERE key.
            return "UPDATE OR REPLACE `WF_OFFLINE_RESPONSE` SET `RESPONSE_ID` = ?,`IS_SUBMITFORM` = ?,`DEF_NAME` = ?,`DEF_DISPLAYNAME` = ?,`APPL_NAME` = ?,`APPL_DISPLAYNAME` = ?,`DEF_ID` = ?,`WORK_ITEM_ID` = ?,`WORK_ITEM_NAME` = ?,`WORK_ITEM_DISPLAYNAME` = ?,`PROC_INST_ID` = ?,`PROC_INST_NAME` = ?,`LAST_SYNC_DATE` = ?,`THEME_ID` = ?,`VERSION` = ?,`DESCRIPTION` = ?,`DUE_DATE` = ?,`CREATED_DATE` = ?,`PRIORITY` = ?,`FAAS_NEW_MODELNAME` = ?,`RELEASE_DATE` = ?,`ASSIGNED_DATE` = ? WHERE `RESPONSE_ID` = ?";
         default:
            return "UPDATE OR REPLACE `WF_OFFLINE_RESPONSE_CONTENT` SET `RESPONSE_ID` = ?,`RESPONSE_DATA` = ? WHERE `RESPONSE_ID` = ?";
      }
   }

   @Override
   public final void bind(SupportSQLiteStatement statement, Object entity) {
      // Indexes 1 to 22 follow the SET columns of createQuery in order, and 23 is the lookup id.
      // For example, a response with responseId "R1" binds "R1" at 1 and again at 23, so the row
      // keeps its id and is found by it.
      switch (this.type) {
         case 0: {
            // Any other entity class throws ClassCastException.
            EFormTaskInfo response = (EFormTaskInfo) entity;
            String value = response.responseId;
            // Null strings get an explicit SQL NULL, so the column is cleared rather than left as
            // it was.
            if (value == null) {
               statement.bindNull(1);
            } else {
               statement.bindString(1, value);
            }

            // This is bound with bindLong and has no null branch, so IS_SUBMITFORM always receives
            // a number.
            statement.bindLong(2, response.isSubmitForm);

            value = response.defName;
            if (value == null) {
               statement.bindNull(3);
            } else {
               statement.bindString(3, value);
            }

            value = response.defDisplayName;
            if (value == null) {
               statement.bindNull(4);
            } else {
               statement.bindString(4, value);
            }

            value = response.applName;
            if (value == null) {
               statement.bindNull(5);
            } else {
               statement.bindString(5, value);
            }

            value = response.applDisplayName;
            if (value == null) {
               statement.bindNull(6);
            } else {
               statement.bindString(6, value);
            }

            value = response.defId;
            if (value == null) {
               statement.bindNull(7);
            } else {
               statement.bindString(7, value);
            }

            value = response.workItemId;
            if (value == null) {
               statement.bindNull(8);
            } else {
               statement.bindString(8, value);
            }

            value = response.workItemName;
            if (value == null) {
               statement.bindNull(9);
            } else {
               statement.bindString(9, value);
            }

            value = response.workItemDisplayName;
            if (value == null) {
               statement.bindNull(10);
            } else {
               statement.bindString(10, value);
            }

            value = response.procInstId;
            if (value == null) {
               statement.bindNull(11);
            } else {
               statement.bindString(11, value);
            }

            value = response.procInstName;
            if (value == null) {
               statement.bindNull(12);
            } else {
               statement.bindString(12, value);
            }

            value = response.lastSyncDate;
            if (value == null) {
               statement.bindNull(13);
            } else {
               statement.bindString(13, value);
            }

            value = response.themeId;
            if (value == null) {
               statement.bindNull(14);
            } else {
               statement.bindString(14, value);
            }

            value = response.version;
            if (value == null) {
               statement.bindNull(15);
            } else {
               statement.bindString(15, value);
            }

            value = response.description;
            if (value == null) {
               statement.bindNull(16);
            } else {
               statement.bindString(16, value);
            }

            // The four date columns take Long values; a null one clears the stored date to NULL.
            Long dateValue = response.dueDate;
            if (dateValue == null) {
               statement.bindNull(17);
            } else {
               statement.bindLong(17, dateValue);
            }

            dateValue = response.createdDate;
            if (dateValue == null) {
               statement.bindNull(18);
            } else {
               statement.bindLong(18, dateValue);
            }

            value = response.priority;
            if (value == null) {
               statement.bindNull(19);
            } else {
               statement.bindString(19, value);
            }

            value = response.faasNewModelName;
            if (value == null) {
               statement.bindNull(20);
            } else {
               statement.bindString(20, value);
            }

            dateValue = response.releaseDate;
            if (dateValue == null) {
               statement.bindNull(21);
            } else {
               statement.bindLong(21, dateValue);
            }

            // ASSIGNED_DATE at 22 is the last SET column; the next binding belongs to the WHERE
            // clause.
            dateValue = response.assignedDate;
            if (dateValue == null) {
               statement.bindNull(22);
            } else {
               statement.bindLong(22, dateValue);
            }

            // The WHERE key is bound from the same field as placeholder 1. If responseId is null,
            // RESPONSE_ID = NULL matches no row and nothing changes.
            value = response.responseId;
            if (value == null) {
               statement.bindNull(23);
            } else {
               statement.bindString(23, value);
            }

            return;
         }
         default: {
            // The content update sets both columns, then binds the id again at placeholder 3 for
            // the WHERE clause.
            ResponseContent content = (ResponseContent) entity;
            String value = content.responseId;
            if (value == null) {
               statement.bindNull(1);
            } else {
               statement.bindString(1, value);
            }

            value = content.responseData;
            if (value == null) {
               statement.bindNull(2);
            } else {
               statement.bindString(2, value);
            }

            // The same null rule applies: a null responseId leaves the content table untouched.
            value = content.responseId;
            if (value == null) {
               statement.bindNull(3);
            } else {
               statement.bindString(3, value);
            }

            return;
         }
      }
   }
}
