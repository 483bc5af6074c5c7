package app.offline.db;

import d0.b_2;
import d0.p_2;
import h0.g_2;

/**
 * Both statements replace a conflicting row instead of failing, so saving a response again
 * overwrites the stored one.
 */
public final class ResponseInsertAdapter extends b_2 {
   // 0 writes a response row, any other value a response content row
   public final int type;

   public ResponseInsertAdapter(p_2 database, int type) {
      super(database);
      this.type = type;
   }

   @Override
   public final String b() {
      switch (this.type) {
         case 0:
            return "INSERT OR REPLACE INTO `WF_OFFLINE_RESPONSE` (`RESPONSE_ID`,`IS_SUBMITFORM`,`DEF_NAME`,`DEF_DISPLAYNAME`,`APPL_NAME`,`APPL_DISPLAYNAME`,`DEF_ID`,`WORK_ITEM_ID`,`WORK_ITEM_NAME`,`WORK_ITEM_DISPLAYNAME`,`PROC_INST_ID`,`PROC_INST_NAME`,`LAST_SYNC_DATE`,`THEME_ID`,`VERSION`,`DESCRIPTION`,`DUE_DATE`,`CREATED_DATE`,`PRIORITY`,`FAAS_NEW_MODELNAME`,`RELEASE_DATE`,`ASSIGNED_DATE`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
         default:
            return "INSERT OR REPLACE INTO `WF_OFFLINE_RESPONSE_CONTENT` (`RESPONSE_ID`,`RESPONSE_DATA`) VALUES (?,?)";
      }
   }

   @Override
   public final void d(g_2 statement, Object entity) {
      // The entity class must match the type, or the cast below throws ClassCastException.
      switch (this.type) {
         case 0: {
            OfflineResponse response = (OfflineResponse) entity;
            // Indexes 1 to 22 follow the column list in b(). Adding a column means changing the
            // SQL, the placeholder count and every later index together.
            String value = response.responseId;
            if (value == null) {
               statement.w(1);
            } else {
               statement.F(1, value);
            }

            // isSubmitForm is bound without a null check, unlike the other fields.
            // ResponseDeleteQuery types 1 and 2 only remove rows where IS_SUBMITFORM = 0.
            statement.u(2, response.isSubmitForm);

            value = response.defName;
            if (value == null) {
               statement.w(3);
            } else {
               statement.F(3, value);
            }

            value = response.defDisplayName;
            if (value == null) {
               statement.w(4);
            } else {
               statement.F(4, value);
            }

            value = response.applName;
            if (value == null) {
               statement.w(5);
            } else {
               statement.F(5, value);
            }

            value = response.applDisplayName;
            if (value == null) {
               statement.w(6);
            } else {
               statement.F(6, value);
            }

            value = response.defId;
            if (value == null) {
               statement.w(7);
            } else {
               statement.F(7, value);
            }

            value = response.workItemId;
            if (value == null) {
               statement.w(8);
            } else {
               statement.F(8, value);
            }

            value = response.workItemName;
            if (value == null) {
               statement.w(9);
            } else {
               statement.F(9, value);
            }

            value = response.workItemDisplayName;
            if (value == null) {
               statement.w(10);
            } else {
               statement.F(10, value);
            }

            value = response.procInstId;
            if (value == null) {
               statement.w(11);
            } else {
               statement.F(11, value);
            }

            value = response.procInstName;
            if (value == null) {
               statement.w(12);
            } else {
               statement.F(12, value);
            }

            value = response.lastSyncDate;
            if (value == null) {
               statement.w(13);
            } else {
               statement.F(13, value);
            }

            value = response.themeId;
            if (value == null) {
               statement.w(14);
            } else {
               statement.F(14, value);
            }

            value = response.version;
            if (value == null) {
               statement.w(15);
            } else {
               statement.F(15, value);
            }

            value = response.description;
            if (value == null) {
               statement.w(16);
            } else {
               statement.F(16, value);
            }

            // Slots 17, 18, 21 and 22 hold Long values and use a different call from the String
            // fields. lastSyncDate in slot 13 stays a String.
            Long dateValue = response.dueDate;
            if (dateValue == null) {
               statement.w(17);
            } else {
               statement.u(17, dateValue);
            }

            dateValue = response.createdDate;
            if (dateValue == null) {
               statement.w(18);
            } else {
               statement.u(18, dateValue);
            }

            value = response.priority;
            if (value == null) {
               statement.w(19);
            } else {
               statement.F(19, value);
            }

            value = response.faasNewModelName;
            if (value == null) {
               statement.w(20);
            } else {
               statement.F(20, value);
            }

            dateValue = response.releaseDate;
            if (dateValue == null) {
               statement.w(21);
            } else {
               statement.u(21, dateValue);
            }

            dateValue = response.assignedDate;
            if (dateValue == null) {
               statement.w(22);
            } else {
               statement.u(22, dateValue);
            }

            return;
         }
         default: {
            // Each null field takes the other branch instead of being skipped, so both slots are
            // always filled.
            ResponseContent content = (ResponseContent) entity;
            String value = content.responseId;
            if (value == null) {
               statement.w(1);
            } else {
               statement.F(1, value);
            }

            value = content.responseData;
            if (value == null) {
               statement.w(2);
            } else {
               statement.F(2, value);
            }

            return;
         }
      }
   }
}
