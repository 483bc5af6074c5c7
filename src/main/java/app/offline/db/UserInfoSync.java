/*
 * Inserts or updates a UserInfo row found by UserName, using collaborators kept in untyped fields
 * and cast at each use. syncUserInfo queries for an existing row, then either runs the insert
 * adapter in a transaction or copies the stored UserId onto the incoming object and delegates to
 * updateUserInfo. The no-argument constructor sets nothing, so the fields must be filled before
 * any method runs.
 */
package app.offline.db;


import androidx.room.util.DBUtil;
import androidx.room.util.CursorUtil;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;


public final class UserInfoSync {
    /**
     * Used as the RoomDatabase for queries and transactions.
     */
    public Object context;
    /**
     * Cast to persistence.EntryDao and given rows to insert.
     */
    public Object database;
    /**
     * Cast to an update adapter in updateUserInfo.
     */
    public Object mainHandler;
    /**
     * Cast to a shared statement that clearAll executes with no bound arguments.
     */
    public Object authHelper;
    public Object cache;

    public UserInfoSync() {

    }

    public static void syncUserInfo(UserInfoSync sync, UserInfo user) {
        String userName = user.userName;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM userinfo where UserName= ?", 1);
        if (userName == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, userName);
        }
        ((RoomDatabase)sync.context).assertNotSuspendingTransaction();
        Cursor userInfo = DBUtil.query((RoomDatabase) sync.context, query, false);
        final UserInfo userInfo1;
        try {
            int userId = CursorUtil.getColumnIndex(userInfo, "UserId");
            int FullName = CursorUtil.getColumnIndex(userInfo, "FullName");
            int Title = CursorUtil.getColumnIndex(userInfo, "Title");
            int UserName = CursorUtil.getColumnIndex(userInfo, "UserName");
            int lastAccessed = CursorUtil.getColumnIndex(userInfo, "LastAccessed");

            if (userInfo.moveToFirst()) {
                 userInfo1 = new UserInfo();
                 userInfo1.userId = userInfo.getInt(userId);
                 userInfo1.fullName = userInfo.getString(FullName);
                 userInfo1.title = userInfo.getString(Title);
                 userInfo1.userName = userInfo.getString(UserName);
                 userInfo1.lastAccessed = userInfo.getLong( lastAccessed);
            } else {
                 userInfo1 = null;
            }

        } finally {
            userInfo.close();
            query.release();
        }


        if (userInfo1 == null) {
            ((RoomDatabase)sync.context).assertNotSuspendingTransaction();
            ((RoomDatabase)sync.context).beginTransaction();
            try {
                ((persistence.EntryDao) sync.database).insert(user);
                ((RoomDatabase)sync.context).setTransactionSuccessful();
            } finally {
                ((RoomDatabase)sync.context).endTransaction();
            }
        } 
        else {

            // The update is keyed on UserId, so the stored id is copied first: an incoming user
            // with userId 0 whose name matches a stored row with id 7 is updated as id 7.
            user.userId =   userInfo1.userId;
            sync.updateUserInfo(user);
        }
    }

    public final void updateUserInfo(UserInfo userInfo) {
        ((RoomDatabase)context).assertNotSuspendingTransaction();
        ((RoomDatabase)context).beginTransaction();
        try {
            ((androidx.room.EntityDeletionOrUpdateAdapter) mainHandler).handle(userInfo);
            ((RoomDatabase)context).setTransactionSuccessful();
        } finally {
            ((RoomDatabase)context).endTransaction();
        }
    }

    public final void clearAll() {
        ((RoomDatabase)context).assertNotSuspendingTransaction();
        // The statement is acquired before the transaction and released in finally, so it goes
        // back to the shared statement even when execution fails.
        androidx.sqlite.db.SupportSQLiteStatement statement = ((SharedSQLiteStatement)authHelper).acquire();
        ((RoomDatabase)context).beginTransaction();
        try {
            statement.execute();
            ((RoomDatabase)context).setTransactionSuccessful();
        } finally {
            ((RoomDatabase)context).endTransaction();
            ((SharedSQLiteStatement)authHelper).release(statement);
        }
    }
}
