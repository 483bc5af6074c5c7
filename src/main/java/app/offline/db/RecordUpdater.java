/*
 * A Room update adapter that serves four tables from one class: the variant given at construction
 * picks both the UPDATE text and how an entity is bound to its placeholders. Each statement writes
 * every listed column and repeats the key column as its last placeholder, so the row is found by
 * the entity's current key value. Callers must pass the entity type that matches the variant,
 * because bind casts without checking.
 */
package app.offline.db;

public final class RecordUpdater extends androidx.room.EntityDeletionOrUpdateAdapter {
    /**
     * Fixed for each instance; OfflineDao passes 0 for team members and 2 for the API cache.
     */
    public final int variant;
    /**
     * OfflineDao passes itself here.
     */
    public final Object owner;

    public RecordUpdater(Object owner, androidx.room.RoomDatabase database, int variant) {
        super(database);
        this.variant = variant;
        this.owner = owner;
    }

    // variant selects the table: 0 TeamMemberInfo, 1 USER_EULA, 2 API cache, any other the offline queue
    @Override
    public final String createQuery() {
        switch (variant) {
            case 0:
                 // OR ABORT cancels only this statement when it breaks a constraint, and the error
                 // reaches the caller of handle.
                 return "UPDATE OR ABORT `TeamMemberInfo` SET `UserId` = ?,`FullName` = ?,`Title` = ?,`UserName` = ? WHERE `UserId` = ?";
            case 1:
                 return "UPDATE OR ABORT `USER_EULA` SET `accepted_by` = ?,`ACCEPTED_DATE` = ?,`REPEAT` = ? WHERE `accepted_by` = ?";
            case 2:
                 return "UPDATE OR ABORT `SQL_CREATE_WF_API_CACHE` SET `api_name` = ?,`TEXT_DATA` = ?,`SENSITIVE` = ? WHERE `api_name` = ?";
            default:
                 return "UPDATE OR ABORT `WF_OFFLINE_QUEUE` SET `QUEUE_ID` = ?,`QUEUE_TYPE` = ?,`CREATED_DATE` = ?,`LAST_SYNC_DATE` = ?,`SYNC_FAILED_MESSAGE` = ?,`SYNC_STATUS` = ?,`PROC_INST_ID` = ?,`EVENT_ID` = ?,`RESPONSE_ID` = ? WHERE `QUEUE_ID` = ?";
        }
    }

    @Override
    public final void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Object entity) {
        // Placeholder numbers follow the column order in createQuery, so changing one requires
        // changing the other.
        switch (this.variant) {
            case 0:
                TeamMemberInfo _tmpInfo = (TeamMemberInfo) entity;
                // userId fills both the new UserId and the WHERE key: for userId 42 the statement
                // becomes SET UserId = 42 ... WHERE UserId = 42, so the id itself is never
                // changed.
                statement.bindLong(1, _tmpInfo.userId);
                if (_tmpInfo.fullName == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, _tmpInfo.fullName);
                }
                if (_tmpInfo.title == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, _tmpInfo.title);
                }
                // A null string binds SQL NULL rather than an empty string, so a null field clears
                // that column.
                if (_tmpInfo.userName == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, _tmpInfo.userName);
                }
                statement.bindLong(5, _tmpInfo.userId);
                return;

            case 1:
                // The QueryResult fields feed the USER_EULA update, with repeat bound as an
                // integer.
                QueryResult _tmpInfo2 = (QueryResult) entity;
                if (_tmpInfo2.acceptedBy == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, _tmpInfo2.acceptedBy);
                }
                if (_tmpInfo2.acceptedDate == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, _tmpInfo2.acceptedDate);
                }
                statement.bindLong(3, _tmpInfo2.repeat);
                // acceptedBy is bound again as the key; a null acceptedBy puts NULL in the WHERE
                // clause, which matches no row, so nothing is updated.
                if (_tmpInfo2.acceptedBy == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, _tmpInfo2.acceptedBy);
                }
                return;

            case 2:
                WfApiCacheEntry _tmpInfo3 = (WfApiCacheEntry) entity;
                if (_tmpInfo3.apiName == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, _tmpInfo3.apiName);
                }
                if (_tmpInfo3.textData == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, _tmpInfo3.textData);
                }
                // The boolean is stored as 1 or 0, which OfflineDao reads back with a non-zero
                // test.
                statement.bindLong(3, _tmpInfo3.sensitive ? 1L : 0L);
                if (_tmpInfo3.apiName == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, _tmpInfo3.apiName);
                }
                return;

            default:
                // Nine column values are bound, followed by queueId again as the tenth
                // placeholder, the key.
                OfflineQueueItem _tmpInfo4 = (OfflineQueueItem) entity;
                if (_tmpInfo4.queueId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, _tmpInfo4.queueId);
                }
                if (_tmpInfo4.queueType == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, _tmpInfo4.queueType);
                }
                if (_tmpInfo4.createdDate == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, _tmpInfo4.createdDate);
                }
                if (_tmpInfo4.lastSyncDate == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, _tmpInfo4.lastSyncDate);
                }
                if (_tmpInfo4.syncFailedMessage == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, _tmpInfo4.syncFailedMessage);
                }
                if (_tmpInfo4.syncStatus == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, _tmpInfo4.syncStatus);
                }
                if (_tmpInfo4.procInstId == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, _tmpInfo4.procInstId);
                }
                if (_tmpInfo4.eventId == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, _tmpInfo4.eventId);
                }
                if (_tmpInfo4.responseId == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, _tmpInfo4.responseId);
                }
                if (_tmpInfo4.queueId == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, _tmpInfo4.queueId);
                }
                return;
        }
    }
}
