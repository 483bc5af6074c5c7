/*
 * Reads and writes two small Room tables, TeamMemberInfo and the API cache table, through one DAO
 * whose constructor variant fixes which insert, update and delete helpers it holds. Both save
 * paths work the same way: a SELECT by key decides whether the insert adapter or the update
 * adapter runs, and each write gets its own transaction. upsertApiCache also wraps the whole
 * check-then-write in an outer transaction. Because the adapters are chosen at construction,
 * saveTeamMember needs an instance built with a variant other than 1, and saveApiCache needs one
 * built with variant 1.
 */
package app.offline.db;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.room.util.DBUtil;
import androidx.room.util.CursorUtil;

public final class OfflineDao {

    public final androidx.room.RoomDatabase database;

    public final persistence.EntryDao insertAdapter;

    /**
     * On a team member instance this is RecordUpdater variant 0, which casts to TeamMemberInfo; on
     * an API cache instance it is variant 2, which casts to WfApiCacheEntry. Passing the other
     * type fails with a ClassCastException.
     */
    public final RecordUpdater updateAdapter;

    /**
     * On a variant 1 instance this holds the API cache delete by api_name rather than a team
     * member delete.
     */
    public final SharedSQLiteStatement deleteTeamMember;

    public final SharedSQLiteStatement deleteAllTeamMembers;

    public OfflineDao(androidx.room.RoomDatabase database, int variant) {
        // variant 1 serves the API cache table, any other the team member table
        if (variant != 1) {
            this.database = database;
            this.insertAdapter = new persistence.EntryDao(this, database, 7);
            this.updateAdapter = new RecordUpdater(this, database, 0);
            this.deleteTeamMember = new TeamMemberDeleter(database, 0);
            this.deleteAllTeamMembers = new TeamMemberDeleter(database, 1);
            return;
        }
        this.database = database;
        this.insertAdapter = new persistence.EntryDao(this, database, 11);
        this.updateAdapter = new RecordUpdater(this, database, 2);
        this.deleteTeamMember = new WfApiCacheDeleter(database, 0);
        this.deleteAllTeamMembers = new WfApiCacheDeleter(database, 1);

    }

    /**
     * Looks up a row by userName, inserts the given member when none exists and otherwise updates
     * it. The row that is read back only serves as an existence flag. A null userName binds NULL,
     * and because UserName = NULL matches nothing in SQL, such members always take the insert
     * path.
     */
    public static void saveTeamMember(OfflineDao offlineDao, TeamMemberInfo teamMemberInfo) {
        String str = teamMemberInfo.userName;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM TeamMemberInfo where UserName= ?", 1);
        if (str == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, str);
        }
        offlineDao.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(offlineDao.database, query, false);
        final TeamMemberInfo name;
        try {
            int columnIndex = CursorUtil.getColumnIndex(cursor, "UserId");
            int columnIndex2 = CursorUtil.getColumnIndex(cursor, "FullName");
            int columnIndex3 = CursorUtil.getColumnIndex(cursor, "Title");
            int columnIndex4 = CursorUtil.getColumnIndex(cursor, "UserName");
            // Only the first matching row is read; any further rows with the same UserName are
            // ignored.
            if (cursor.moveToFirst()) {
                name = new TeamMemberInfo();
                name.userId =  cursor.getInt(columnIndex);
                name.fullName = cursor.getString(columnIndex2);
                name.title = cursor.getString(columnIndex3);
                name.userName = cursor.getString(columnIndex4);
            } else {
                name = null;
            }
        } finally {
            // The cursor is closed and the pooled query released even if reading a column throws.
            cursor.close();
            query.release();
        }
        if (name == null) {
            offlineDao.database.assertNotSuspendingTransaction();
            offlineDao.database.beginTransaction();
            try {
                 offlineDao.insertAdapter.insert(teamMemberInfo);
                 offlineDao.database.setTransactionSuccessful();
                return;
            } finally {
                offlineDao.database.endTransaction();
            }
        }
        offlineDao.database.assertNotSuspendingTransaction();
        offlineDao.database.beginTransaction();
        try {
            // RecordUpdater variant 0 binds teamMemberInfo.userId both as the new UserId and in
            // the WHERE clause, so the row changed is the one with that id.
            offlineDao.updateAdapter.handle(teamMemberInfo);
            offlineDao.database.setTransactionSuccessful();
        } finally {
            offlineDao.database.endTransaction();
        }
    }

    /**
     * The begin/end pairs inside saveApiCache nest within this transaction, so the lookup and the
     * write commit together or not at all.
     */
    public final void upsertApiCache(WfApiCacheEntry cacheEntry) {
        database.beginTransaction();
        try {
            saveApiCache(this, cacheEntry);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns every row whose SENSITIVE column is 0, in cursor order; an empty result gives an
     * empty array, not null.
     */
    public final WfApiCacheEntry[] getPublicApiCaches() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM SQL_CREATE_WF_API_CACHE WHERE SENSITIVE = 0", 0);
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false);
        try {
            int columnIndex = CursorUtil.getColumnIndex(cursor, "api_name");
            int columnIndex2 = CursorUtil.getColumnIndex(cursor, "TEXT_DATA");
            int columnIndex3 = CursorUtil.getColumnIndex(cursor, "SENSITIVE");
            // The array is sized from the row count before the loop, so three matching rows give a
            // length-3 array filled by index i.
            WfApiCacheEntry[] cacheEntryArr = new WfApiCacheEntry[cursor.getCount()];
            int i = 0;
            while (cursor.moveToNext()) {
                 String str = cursor.getString(columnIndex);
                // SENSITIVE is stored as an integer and read back as a boolean, so any non-zero
                // value counts as true.
                cacheEntryArr[i] = new WfApiCacheEntry(str, cursor.getString(columnIndex2), cursor.getInt(columnIndex3) != 0);
                i++;
            }
            return cacheEntryArr;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Returns the first row whose api_name equals str, or null if none matches; a null str binds
     * NULL, which matches no row, so the result is null.
     */
    public final WfApiCacheEntry getApiCache(String str) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM SQL_CREATE_WF_API_CACHE WHERE api_name = ?", 1);
        if (str == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, str);
        }
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false);
        try {
            int columnIndex = CursorUtil.getColumnIndex(cursor, "api_name");
            int columnIndex2 = CursorUtil.getColumnIndex(cursor, "TEXT_DATA");
            int columnIndex3 = CursorUtil.getColumnIndex(cursor, "SENSITIVE");
            if (cursor.moveToFirst()) {
                 return new WfApiCacheEntry(cursor.getString(columnIndex), cursor.getString(columnIndex2), cursor.getInt(columnIndex3) != 0);
            }
            return null;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Upserts one entry keyed on apiName: the getApiCache result decides between insertAdapter and
     * updateAdapter. Each write runs in its own transaction.
     */
    public static void saveApiCache(OfflineDao dao, WfApiCacheEntry info) {
        String apiName = info.apiName;
        // This lookup runs outside the transactions below; when called through upsertApiCache it
        // still falls inside that method's outer transaction.
        WfApiCacheEntry existing = dao.getApiCache(apiName);
        androidx.room.RoomDatabase database = dao.database;
        if (existing == null) {
            database.assertNotSuspendingTransaction();
            database.beginTransaction();
            try {
                dao.insertAdapter.insert(info);
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } else {
            database.assertNotSuspendingTransaction();
            database.beginTransaction();
            try {
                dao.updateAdapter.handle(info);
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }
    }
}
