/*
 * Reads and writes offline form-response rows through Room on its blocking, non-coroutine path.
 * The constructor binds each adapter and delete statement to a single RoomDatabase, and each
 * method casts the Object-typed fields back to their Room types before using them. Queries on
 * WF_OFFLINE_RESPONSE map the same twenty-two columns onto EFormTaskInfo, and rows of
 * WF_OFFLINE_RESPONSE_CONTENT become ResponseContent values. Inserts and the delete each run in a
 * transaction of their own. Once a cursor or statement is in use, it is closed or handed back in a
 * finally block, so it returns to Room even when a read or write throws.
 */
package app.db.migration;

import app.offline.db.EFormTaskInfo;
import app.offline.db.ResponseContent;
import app.offline.db.ResponseDeleteQuery;
import app.offline.db.ResponseInsertAdapter;
import app.offline.db.ResponseUpdateAdapter;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class OfflineResponseDao {
    /**
     * Holds the RoomDatabase given to the constructor. Every method casts this field back to
     * RoomDatabase, so putting any other object here makes those casts throw ClassCastException.
     */
    public Object database;
    /**
     * insertResponse casts this to EntityInsertionAdapter and passes it an EFormTaskInfo, so the
     * adapter stored here must accept that entity.
     */
    public Object responseInsertAdapter;
    /**
     * insertContent casts this to EntityInsertionAdapter and passes it a ResponseContent, so the
     * adapter stored here must accept that entity.
     */
    public Object contentInsertAdapter;
    public Object responseUpdateAdapter;
    public Object contentUpdateAdapter;
    /**
     * deleteAll casts this to SharedSQLiteStatement, acquires it, runs it with no arguments bound,
     * and then releases it.
     */
    public Object deleteQuery;
    public Object secondDeleteQuery;
    public Object thirdDeleteQuery;
    public Object fourthDeleteQuery;

    /**
     * Every helper is built against the same db, so all of this class's statements and
     * transactions share one connection pool and one transaction state. The integer passed with db
     * differs from field to field, and the insert and delete methods depend on each field holding
     * the helper they cast it to.
     */
    public OfflineResponseDao(RoomDatabase db) {
        this.database = db;
        this.responseInsertAdapter = new ResponseInsertAdapter(db, 0);
        this.contentInsertAdapter = new ResponseInsertAdapter(db, 1);
        this.responseUpdateAdapter = new ResponseUpdateAdapter(db, 0);
        this.contentUpdateAdapter = new ResponseUpdateAdapter(db, 1);
        this.deleteQuery = new ResponseDeleteQuery(db, 0);
        this.secondDeleteQuery = new ResponseDeleteQuery(db, 1);
        this.thirdDeleteQuery = new ResponseDeleteQuery(db, 2);
        this.fourthDeleteQuery = new ResponseDeleteQuery(db, 3);
    }

    /**
     * Returns every response row whose IS_SUBMITFORM matches the flag, as a fully populated array.
     * bool must not be null, because it is unboxed before the query runs. The rows come back in
     * whatever order SQLite yields, since the SQL has no ORDER BY.
     */
    public final EFormTaskInfo[] findResponses(Boolean bool) {
        // Room takes a query object from its shared pool, sized for one bind argument. The finally
        // block hands it back through release, which is why the method must reach that block.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("Select * from WF_OFFLINE_RESPONSE where IS_SUBMITFORM = ?", 1);
        boolean booleanValue = bool.booleanValue();
        // SQLite has no boolean type, so the flag is stored as an integer. Boolean.TRUE binds 1
        // and returns only rows with IS_SUBMITFORM = 1; Boolean.FALSE binds 0.
        query.bindLong(1, Integer.valueOf(booleanValue ? 1 : 0).intValue());
        RoomDatabase db = (RoomDatabase) this.database;
        // Room's guard against running this blocking query from inside a suspending transaction.
        // It runs before the cursor opens, so if it fails no cursor exists to close.
        db.assertNotSuspendingTransaction();
        Cursor queryCopyingWindows = DBUtil.query(db, query, false);
        try {
            // Column positions are looked up by name once, before the loop, and not once per row.
            // If the table lacks any of these names, the lookup throws, and the finally block
            // still closes the cursor and releases the query.
            int columnIndexOf = CursorUtil.getColumnIndexOrThrow(queryCopyingWindows, "RESPONSE_ID");
            int columnIndexOf2 = CursorUtil.getColumnIndexOrThrow(queryCopyingWindows, "IS_SUBMITFORM");
            int columnIndexOf3 = CursorUtil.getColumnIndexOrThrow(queryCopyingWindows, "DEF_NAME");
            int columnIndexOf4 = CursorUtil.getColumnIndexOrThrow(queryCopyingWindows, "DEF_DISPLAYNAME");
            int columnIndexOf5 = CursorUtil.getColumnIndexOrThrow(queryCopyingWindows, "APPL_NAME");
            int columnIndexOf6 = CursorUtil.getColumnIndexOrThrow(queryCopyingWindows, "APPL_DISPLAYNAME");
            int columnIndexOf7 = CursorUtil.getColumnIndexOrThrow(queryCopyingWindows, "DEF_ID");
            int columnIndexOf8 = CursorUtil.getColumnIndexOrThrow(queryCopyingWindows, "WORK_ITEM_ID");
            int columnIndexOf9 = CursorUtil.getColumnIndexOrThrow(queryCopyingWindows, "WORK_ITEM_NAME");
            int columnIndexOf10 = CursorUtil.getColumnIndexOrThrow(queryCopyingWindows, "WORK_ITEM_DISPLAYNAME");
            int columnIndexOf11 = CursorUtil.getColumnIndexOrThrow(queryCopyingWindows, "PROC_INST_ID");
            int columnIndexOf12 = CursorUtil.getColumnIndexOrThrow(queryCopyingWindows, "PROC_INST_NAME");
            int columnIndexOf13 = CursorUtil.getColumnIndexOrThrow(queryCopyingWindows, "LAST_SYNC_DATE");
            int columnIndexOf14 = CursorUtil.getColumnIndexOrThrow(queryCopyingWindows, "THEME_ID");
            int columnIndexOf15 = CursorUtil.getColumnIndexOrThrow(queryCopyingWindows, "VERSION");
            int columnIndexOf16 = CursorUtil.getColumnIndexOrThrow(queryCopyingWindows, "DESCRIPTION");
            int columnIndexOf17 = CursorUtil.getColumnIndexOrThrow(queryCopyingWindows, "DUE_DATE");
            int columnIndexOf18 = CursorUtil.getColumnIndexOrThrow(queryCopyingWindows, "CREATED_DATE");
            int columnIndexOf19 = CursorUtil.getColumnIndexOrThrow(queryCopyingWindows, "PRIORITY");
            int columnIndexOf20 = CursorUtil.getColumnIndexOrThrow(queryCopyingWindows, "FAAS_NEW_MODELNAME");
            int columnIndexOf21 = CursorUtil.getColumnIndexOrThrow(queryCopyingWindows, "RELEASE_DATE");
            int columnIndexOf22 = CursorUtil.getColumnIndexOrThrow(queryCopyingWindows, "ASSIGNED_DATE");
            // The array is sized from the row count before any row is read. A query that matches
            // nothing therefore returns a zero-length array, never null.
            EFormTaskInfo[] eFormTaskInfoArr = new EFormTaskInfo[queryCopyingWindows.getCount()];
            int i2 = 0;
            // i2 follows the cursor position. With three matching rows, slots 0, 1 and 2 are
            // filled and i2 ends at 3, which equals the array length, so no slot is left null.
            while (queryCopyingWindows.moveToNext()) {
                EFormTaskInfo eFormTaskInfo = new EFormTaskInfo();
                eFormTaskInfo.responseId = queryCopyingWindows.getString(columnIndexOf);
                // getInt reads a NULL IS_SUBMITFORM as 0, so such a row cannot be told apart from
                // one stored as 0.
                eFormTaskInfo.isSubmitForm = queryCopyingWindows.getInt(columnIndexOf2);
                eFormTaskInfo.defName = queryCopyingWindows.getString(columnIndexOf3);
                eFormTaskInfo.defDisplayName = queryCopyingWindows.getString(columnIndexOf4);
                eFormTaskInfo.applName = queryCopyingWindows.getString(columnIndexOf5);
                eFormTaskInfo.applDisplayName = queryCopyingWindows.getString(columnIndexOf6);
                eFormTaskInfo.defId = queryCopyingWindows.getString(columnIndexOf7);
                eFormTaskInfo.workItemId = queryCopyingWindows.getString(columnIndexOf8);
                eFormTaskInfo.workItemName = queryCopyingWindows.getString(columnIndexOf9);
                eFormTaskInfo.workItemDisplayName = queryCopyingWindows.getString(columnIndexOf10);
                eFormTaskInfo.procInstId = queryCopyingWindows.getString(columnIndexOf11);
                eFormTaskInfo.procInstName = queryCopyingWindows.getString(columnIndexOf12);
                eFormTaskInfo.lastSyncDate = queryCopyingWindows.getString(columnIndexOf13);
                eFormTaskInfo.themeId = queryCopyingWindows.getString(columnIndexOf14);
                eFormTaskInfo.version = queryCopyingWindows.getString(columnIndexOf15);
                eFormTaskInfo.description = queryCopyingWindows.getString(columnIndexOf16);
                // The date columns are checked with isNull first because Cursor.getLong returns 0
                // for NULL. Without the check, a missing date would come back as 0 instead of
                // null. The same pattern covers createdDate, releaseDate and assignedDate.
                eFormTaskInfo.dueDate = queryCopyingWindows.isNull(columnIndexOf17) ? null : Long.valueOf(queryCopyingWindows.getLong(columnIndexOf17));
                eFormTaskInfo.createdDate = queryCopyingWindows.isNull(columnIndexOf18) ? null : Long.valueOf(queryCopyingWindows.getLong(columnIndexOf18));
                // Text columns go through getString, which yields null for a NULL value, so these
                // fields need no isNull check.
                eFormTaskInfo.priority = queryCopyingWindows.getString(columnIndexOf19);
                eFormTaskInfo.faasNewModelName = queryCopyingWindows.getString(columnIndexOf20);
                eFormTaskInfo.releaseDate = queryCopyingWindows.isNull(columnIndexOf21) ? null : Long.valueOf(queryCopyingWindows.getLong(columnIndexOf21));
                eFormTaskInfo.assignedDate = queryCopyingWindows.isNull(columnIndexOf22) ? null : Long.valueOf(queryCopyingWindows.getLong(columnIndexOf22));
                eFormTaskInfoArr[i2] = eFormTaskInfo;
                i2++;
            }
            return eFormTaskInfoArr;
        } finally {
            // The cursor is closed before the query object goes back to the pool. This runs on a
            // normal return and on any exception thrown inside the try.
            queryCopyingWindows.close();
            query.release();
        }
    }

    /**
     * Looks up one response row by DEF_NAME, limited to rows with IS_SUBMITFORM equal to 1. It
     * returns the first match, or null when no row matches.
     */
    public final EFormTaskInfo findByDefName(String str) {
        EFormTaskInfo eFormTaskInfo;
        // The IS_SUBMITFORM filter is written into the SQL, so only DEF_NAME is bound. Rows stored
        // with 0 are never returned here, whatever their name.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("Select * from WF_OFFLINE_RESPONSE where DEF_NAME = ? and IS_SUBMITFORM=1", 1);
        // A null name binds SQL NULL. DEF_NAME = NULL is never true in SQL, so a null argument
        // always yields a null result, not rows whose DEF_NAME is NULL.
        if (str == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, str);
        }
        ((RoomDatabase) this.database).assertNotSuspendingTransaction();
        Cursor queryCopyingWindows = DBUtil.query((RoomDatabase) this.database, query, false);
        try {
            int columnIndexOf = CursorUtil.getColumnIndexOrThrow(queryCopyingWindows, "RESPONSE_ID");
            int columnIndexOf2 = CursorUtil.getColumnIndexOrThrow(queryCopyingWindows, "IS_SUBMITFORM");
            int columnIndexOf3 = CursorUtil.getColumnIndexOrThrow(queryCopyingWindows, "DEF_NAME");
            int columnIndexOf4 = CursorUtil.getColumnIndexOrThrow(queryCopyingWindows, "DEF_DISPLAYNAME");
            int columnIndexOf5 = CursorUtil.getColumnIndexOrThrow(queryCopyingWindows, "APPL_NAME");
            int columnIndexOf6 = CursorUtil.getColumnIndexOrThrow(queryCopyingWindows, "APPL_DISPLAYNAME");
            int columnIndexOf7 = CursorUtil.getColumnIndexOrThrow(queryCopyingWindows, "DEF_ID");
            int columnIndexOf8 = CursorUtil.getColumnIndexOrThrow(queryCopyingWindows, "WORK_ITEM_ID");
            int columnIndexOf9 = CursorUtil.getColumnIndexOrThrow(queryCopyingWindows, "WORK_ITEM_NAME");
            int columnIndexOf10 = CursorUtil.getColumnIndexOrThrow(queryCopyingWindows, "WORK_ITEM_DISPLAYNAME");
            int columnIndexOf11 = CursorUtil.getColumnIndexOrThrow(queryCopyingWindows, "PROC_INST_ID");
            int columnIndexOf12 = CursorUtil.getColumnIndexOrThrow(queryCopyingWindows, "PROC_INST_NAME");
            int columnIndexOf13 = CursorUtil.getColumnIndexOrThrow(queryCopyingWindows, "LAST_SYNC_DATE");
            int columnIndexOf14 = CursorUtil.getColumnIndexOrThrow(queryCopyingWindows, "THEME_ID");
            int columnIndexOf15 = CursorUtil.getColumnIndexOrThrow(queryCopyingWindows, "VERSION");
            int columnIndexOf16 = CursorUtil.getColumnIndexOrThrow(queryCopyingWindows, "DESCRIPTION");
            int columnIndexOf17 = CursorUtil.getColumnIndexOrThrow(queryCopyingWindows, "DUE_DATE");
            int columnIndexOf18 = CursorUtil.getColumnIndexOrThrow(queryCopyingWindows, "CREATED_DATE");
            int columnIndexOf19 = CursorUtil.getColumnIndexOrThrow(queryCopyingWindows, "PRIORITY");
            int columnIndexOf20 = CursorUtil.getColumnIndexOrThrow(queryCopyingWindows, "FAAS_NEW_MODELNAME");
            int columnIndexOf21 = CursorUtil.getColumnIndexOrThrow(queryCopyingWindows, "RELEASE_DATE");
            int columnIndexOf22 = CursorUtil.getColumnIndexOrThrow(queryCopyingWindows, "ASSIGNED_DATE");
            // Only the first row is mapped. The SQL has no ORDER BY, so if several rows share a
            // DEF_NAME, which one is returned depends on SQLite.
            if (queryCopyingWindows.moveToFirst()) {
                EFormTaskInfo eFormTaskInfo2 = new EFormTaskInfo();
                eFormTaskInfo2.responseId = queryCopyingWindows.getString(columnIndexOf);
                eFormTaskInfo2.isSubmitForm = queryCopyingWindows.getInt(columnIndexOf2);
                eFormTaskInfo2.defName = queryCopyingWindows.getString(columnIndexOf3);
                eFormTaskInfo2.defDisplayName = queryCopyingWindows.getString(columnIndexOf4);
                eFormTaskInfo2.applName = queryCopyingWindows.getString(columnIndexOf5);
                eFormTaskInfo2.applDisplayName = queryCopyingWindows.getString(columnIndexOf6);
                eFormTaskInfo2.defId = queryCopyingWindows.getString(columnIndexOf7);
                eFormTaskInfo2.workItemId = queryCopyingWindows.getString(columnIndexOf8);
                eFormTaskInfo2.workItemName = queryCopyingWindows.getString(columnIndexOf9);
                eFormTaskInfo2.workItemDisplayName = queryCopyingWindows.getString(columnIndexOf10);
                eFormTaskInfo2.procInstId = queryCopyingWindows.getString(columnIndexOf11);
                eFormTaskInfo2.procInstName = queryCopyingWindows.getString(columnIndexOf12);
                eFormTaskInfo2.lastSyncDate = queryCopyingWindows.getString(columnIndexOf13);
                eFormTaskInfo2.themeId = queryCopyingWindows.getString(columnIndexOf14);
                eFormTaskInfo2.version = queryCopyingWindows.getString(columnIndexOf15);
                eFormTaskInfo2.description = queryCopyingWindows.getString(columnIndexOf16);
                // Same NULL-to-null handling as in findResponses: without it, a missing due date
                // would read as 0.
                if (queryCopyingWindows.isNull(columnIndexOf17)) {
                    eFormTaskInfo2.dueDate = null;
                } else {
                    eFormTaskInfo2.dueDate = Long.valueOf(queryCopyingWindows.getLong(columnIndexOf17));
                }
                if (queryCopyingWindows.isNull(columnIndexOf18)) {
                    eFormTaskInfo2.createdDate = null;
                } else {
                    eFormTaskInfo2.createdDate = Long.valueOf(queryCopyingWindows.getLong(columnIndexOf18));
                }
                eFormTaskInfo2.priority = queryCopyingWindows.getString(columnIndexOf19);
                eFormTaskInfo2.faasNewModelName = queryCopyingWindows.getString(columnIndexOf20);
                if (queryCopyingWindows.isNull(columnIndexOf21)) {
                    eFormTaskInfo2.releaseDate = null;
                } else {
                    eFormTaskInfo2.releaseDate = Long.valueOf(queryCopyingWindows.getLong(columnIndexOf21));
                }
                if (queryCopyingWindows.isNull(columnIndexOf22)) {
                    eFormTaskInfo2.assignedDate = null;
                } else {
                    eFormTaskInfo2.assignedDate = Long.valueOf(queryCopyingWindows.getLong(columnIndexOf22));
                }
                eFormTaskInfo = eFormTaskInfo2;
            } else {
                // No matching row leaves the result null, so callers must check for null before
                // using it.
                eFormTaskInfo = null;
            }
            return eFormTaskInfo;
        } finally {
            queryCopyingWindows.close();
            query.release();
        }
    }

    /**
     * Looks up one response row by WORK_ITEM_ID, limited to rows with IS_SUBMITFORM equal to 0.
     * This is the opposite filter from findByDefName, so a row is visible to at most one of the
     * two lookups.
     */
    public final EFormTaskInfo findByWorkItemId(String str) {
        EFormTaskInfo eFormTaskInfo;
        // The 0 filter is fixed in the SQL. A row with a matching work item but IS_SUBMITFORM = 1
        // is skipped, and the method returns null.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("Select * from WF_OFFLINE_RESPONSE where WORK_ITEM_ID = ? and IS_SUBMITFORM=0", 1);
        // A null id binds NULL, and WORK_ITEM_ID = NULL never matches, so the result is null.
        if (str == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, str);
        }
        ((RoomDatabase) this.database).assertNotSuspendingTransaction();
        Cursor queryCopyingWindows = DBUtil.query((RoomDatabase) this.database, query, false);
        try {
            int columnIndexOf = CursorUtil.getColumnIndexOrThrow(queryCopyingWindows, "RESPONSE_ID");
            int columnIndexOf2 = CursorUtil.getColumnIndexOrThrow(queryCopyingWindows, "IS_SUBMITFORM");
            int columnIndexOf3 = CursorUtil.getColumnIndexOrThrow(queryCopyingWindows, "DEF_NAME");
            int columnIndexOf4 = CursorUtil.getColumnIndexOrThrow(queryCopyingWindows, "DEF_DISPLAYNAME");
            int columnIndexOf5 = CursorUtil.getColumnIndexOrThrow(queryCopyingWindows, "APPL_NAME");
            int columnIndexOf6 = CursorUtil.getColumnIndexOrThrow(queryCopyingWindows, "APPL_DISPLAYNAME");
            int columnIndexOf7 = CursorUtil.getColumnIndexOrThrow(queryCopyingWindows, "DEF_ID");
            int columnIndexOf8 = CursorUtil.getColumnIndexOrThrow(queryCopyingWindows, "WORK_ITEM_ID");
            int columnIndexOf9 = CursorUtil.getColumnIndexOrThrow(queryCopyingWindows, "WORK_ITEM_NAME");
            int columnIndexOf10 = CursorUtil.getColumnIndexOrThrow(queryCopyingWindows, "WORK_ITEM_DISPLAYNAME");
            int columnIndexOf11 = CursorUtil.getColumnIndexOrThrow(queryCopyingWindows, "PROC_INST_ID");
            int columnIndexOf12 = CursorUtil.getColumnIndexOrThrow(queryCopyingWindows, "PROC_INST_NAME");
            int columnIndexOf13 = CursorUtil.getColumnIndexOrThrow(queryCopyingWindows, "LAST_SYNC_DATE");
            int columnIndexOf14 = CursorUtil.getColumnIndexOrThrow(queryCopyingWindows, "THEME_ID");
            int columnIndexOf15 = CursorUtil.getColumnIndexOrThrow(queryCopyingWindows, "VERSION");
            int columnIndexOf16 = CursorUtil.getColumnIndexOrThrow(queryCopyingWindows, "DESCRIPTION");
            int columnIndexOf17 = CursorUtil.getColumnIndexOrThrow(queryCopyingWindows, "DUE_DATE");
            int columnIndexOf18 = CursorUtil.getColumnIndexOrThrow(queryCopyingWindows, "CREATED_DATE");
            int columnIndexOf19 = CursorUtil.getColumnIndexOrThrow(queryCopyingWindows, "PRIORITY");
            int columnIndexOf20 = CursorUtil.getColumnIndexOrThrow(queryCopyingWindows, "FAAS_NEW_MODELNAME");
            int columnIndexOf21 = CursorUtil.getColumnIndexOrThrow(queryCopyingWindows, "RELEASE_DATE");
            int columnIndexOf22 = CursorUtil.getColumnIndexOrThrow(queryCopyingWindows, "ASSIGNED_DATE");
            // Only the first matching row is read, and without an ORDER BY its choice among
            // duplicates depends on SQLite.
            if (queryCopyingWindows.moveToFirst()) {
                EFormTaskInfo eFormTaskInfo2 = new EFormTaskInfo();
                eFormTaskInfo2.responseId = queryCopyingWindows.getString(columnIndexOf);
                eFormTaskInfo2.isSubmitForm = queryCopyingWindows.getInt(columnIndexOf2);
                eFormTaskInfo2.defName = queryCopyingWindows.getString(columnIndexOf3);
                eFormTaskInfo2.defDisplayName = queryCopyingWindows.getString(columnIndexOf4);
                eFormTaskInfo2.applName = queryCopyingWindows.getString(columnIndexOf5);
                eFormTaskInfo2.applDisplayName = queryCopyingWindows.getString(columnIndexOf6);
                eFormTaskInfo2.defId = queryCopyingWindows.getString(columnIndexOf7);
                eFormTaskInfo2.workItemId = queryCopyingWindows.getString(columnIndexOf8);
                eFormTaskInfo2.workItemName = queryCopyingWindows.getString(columnIndexOf9);
                eFormTaskInfo2.workItemDisplayName = queryCopyingWindows.getString(columnIndexOf10);
                eFormTaskInfo2.procInstId = queryCopyingWindows.getString(columnIndexOf11);
                eFormTaskInfo2.procInstName = queryCopyingWindows.getString(columnIndexOf12);
                eFormTaskInfo2.lastSyncDate = queryCopyingWindows.getString(columnIndexOf13);
                eFormTaskInfo2.themeId = queryCopyingWindows.getString(columnIndexOf14);
                eFormTaskInfo2.version = queryCopyingWindows.getString(columnIndexOf15);
                eFormTaskInfo2.description = queryCopyingWindows.getString(columnIndexOf16);
                // Due date, created date, release date and assigned date each stay null when the
                // column is NULL, rather than being read as 0.
                if (queryCopyingWindows.isNull(columnIndexOf17)) {
                    eFormTaskInfo2.dueDate = null;
                } else {
                    eFormTaskInfo2.dueDate = Long.valueOf(queryCopyingWindows.getLong(columnIndexOf17));
                }
                if (queryCopyingWindows.isNull(columnIndexOf18)) {
                    eFormTaskInfo2.createdDate = null;
                } else {
                    eFormTaskInfo2.createdDate = Long.valueOf(queryCopyingWindows.getLong(columnIndexOf18));
                }
                eFormTaskInfo2.priority = queryCopyingWindows.getString(columnIndexOf19);
                eFormTaskInfo2.faasNewModelName = queryCopyingWindows.getString(columnIndexOf20);
                if (queryCopyingWindows.isNull(columnIndexOf21)) {
                    eFormTaskInfo2.releaseDate = null;
                } else {
                    eFormTaskInfo2.releaseDate = Long.valueOf(queryCopyingWindows.getLong(columnIndexOf21));
                }
                if (queryCopyingWindows.isNull(columnIndexOf22)) {
                    eFormTaskInfo2.assignedDate = null;
                } else {
                    eFormTaskInfo2.assignedDate = Long.valueOf(queryCopyingWindows.getLong(columnIndexOf22));
                }
                eFormTaskInfo = eFormTaskInfo2;
            } else {
                // If no row matches, the method returns null, not an empty object.
                eFormTaskInfo = null;
            }
            return eFormTaskInfo;
        } finally {
            queryCopyingWindows.close();
            query.release();
        }
    }

    /**
     * Loads the stored content row for a response id from WF_OFFLINE_RESPONSE_CONTENT. It reads
     * only RESPONSE_ID and RESPONSE_DATA, so this table needs no other columns for the lookup to
     * work.
     */
    public final ResponseContent findContent(String str) {
        ResponseContent responseContent;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("Select * from WF_OFFLINE_RESPONSE_CONTENT where RESPONSE_ID = ?", 1);
        // A null id binds NULL, and RESPONSE_ID = NULL matches nothing, so the method returns
        // null.
        if (str == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, str);
        }
        ((RoomDatabase) this.database).assertNotSuspendingTransaction();
        Cursor queryCopyingWindows = DBUtil.query((RoomDatabase) this.database, query, false);
        try {
            int columnIndexOf = CursorUtil.getColumnIndexOrThrow(queryCopyingWindows, "RESPONSE_ID");
            int columnIndexOf2 = CursorUtil.getColumnIndexOrThrow(queryCopyingWindows, "RESPONSE_DATA");
            // The two values are passed to the constructor in order, id first and then data.
            // Swapping the column indexes would silently swap the values. When several rows share
            // an id, only the first is used.
            if (queryCopyingWindows.moveToFirst()) {
                responseContent = new ResponseContent(queryCopyingWindows.getString(columnIndexOf), queryCopyingWindows.getString(columnIndexOf2));
            } else {
                responseContent = null;
            }
            return responseContent;
        } finally {
            queryCopyingWindows.close();
            query.release();
        }
    }

    /**
     * Writes one EFormTaskInfo through the adapter in responseInsertAdapter. How it behaves when a
     * row with the same key already exists depends on that adapter, not on this method.
     */
    public final void insertResponse(EFormTaskInfo eFormTaskInfo) {
        RoomDatabase db = (RoomDatabase) this.database;
        db.assertNotSuspendingTransaction();
        RoomDatabase txDb = (RoomDatabase) this.database;
        // The insert runs in its own transaction. setTransactionSuccessful is reached only if
        // insert returns normally, so if insert throws, endTransaction in the finally block rolls
        // the write back.
        txDb.beginTransaction();
        try {
            ((EntityInsertionAdapter) this.responseInsertAdapter).insert(eFormTaskInfo);
            ((RoomDatabase) this.database).setTransactionSuccessful();
        } finally {
            ((RoomDatabase) this.database).endTransaction();
        }
    }

    /**
     * Writes one ResponseContent row through the adapter in contentInsertAdapter, following the
     * same transaction pattern as insertResponse.
     */
    public final void insertContent(ResponseContent responseContent) {
        RoomDatabase db = (RoomDatabase) this.database;
        db.assertNotSuspendingTransaction();
        RoomDatabase txDb = (RoomDatabase) this.database;
        // Because the success mark comes after the insert, a failing insert leaves nothing
        // committed, and endTransaction still runs to close the transaction.
        txDb.beginTransaction();
        try {
            ((EntityInsertionAdapter) this.contentInsertAdapter).insert(responseContent);
            ((RoomDatabase) this.database).setTransactionSuccessful();
        } finally {
            ((RoomDatabase) this.database).endTransaction();
        }
    }

    /**
     * Runs the shared statement held in deleteQuery, with no arguments bound, inside a transaction
     * of its own.
     */
    public final void deleteAll() {
        RoomDatabase db = (RoomDatabase) this.database;
        db.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction opens and handed back in the finally
        // block after endTransaction. That way it is returned even when the delete throws.
        SupportSQLiteStatement acquire = ((SharedSQLiteStatement) this.deleteQuery).acquire();
        RoomDatabase txDb = (RoomDatabase) this.database;
        // The transaction starts only after the statement is in hand. endTransaction in the
        // finally block then commits when the delete succeeded and rolls back when it threw.
        txDb.beginTransaction();
        try {
            // The number of rows the delete affected is returned by executeUpdateDelete but
            // discarded, so callers cannot tell whether any rows were removed.
            acquire.executeUpdateDelete();
            ((RoomDatabase) this.database).setTransactionSuccessful();
        } finally {
            ((RoomDatabase) this.database).endTransaction();
            ((SharedSQLiteStatement) this.deleteQuery).release(acquire);
        }
    }
}
