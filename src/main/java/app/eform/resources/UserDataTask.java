/*
 * Reads and writes user records, either in the local Room database or through remote admin
 * queries, choosing the branch by taskType and, for local work, by action. Type 0 keeps a recently
 * accessed users table in the offline queue DAO: action 2 saves the profile, 1 lists users by last
 * access, and 4 refreshes userRecord's timestamp. Type 3 keeps a team member table in the session
 * DAO: action 2 saves, 1 lists by name, and 3 deletes by userName. Types 1 and 2 send SQL filter
 * text to the admin client, to find a manager's users or to match a search term. Combinations that
 * match no branch fall through to ObjectUtil.requireOrDefault of a null result.
 */
package app.eform.resources;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;

import ap.bpm.common.sqlite.DatabaseHelper;

import api.workflow.RegisteredUser;

import app.offline.db.OfflineDao;
import app.offline.db.TeamMemberInfo;
import app.offline.db.UserInfo;
import app.offline.db.UserInfoSync;
import app.task.AppException;
import app.task.AuthException;
import app.task.ErrorLogger;
import app.task.ObjectUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.CursorUtil;

import auth2.ApiSession;

import app.task.SortComparator;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

import errors.OfflineException;
import errors.ServiceException;

import common.Task;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

public final class UserDataTask extends Task {

    public ResultCallback callback;
    public Context context = null;
    public RegisteredUser profile = null;
    /**
     * Local sub-operation for types 0 and 3; the search constructor fixes it at 1, and the remote
     * types 1 and 2 never read it.
     */
    public int action;
    public String managerName;
    public String excludedUserName;
    public int taskType;
    public String searchTerm;
    /**
     * Set by the caller before running type 0 with action 4; no constructor assigns it.
     */
    public UserInfo userRecord = null;
    /**
     * Name to delete for type 3 with action 3; if it is left null, it is bound as SQL NULL.
     */
    public String userName = null;

    /**
     * Builds a remote search for types 1 and 2; context and profile stay null here, and the local
     * branches would read them.
     */
    public UserDataTask(int taskType, String term, String manager, String current,
                        ResultCallback callback) {
        action = 1;
        this.taskType = taskType;
        searchTerm = term;
        managerName = manager;
        excludedUserName = current;
        this.callback = callback;
        listener = callback;
    }

    /**
     * Builds a local-database task for types 0 and 3; profile supplies the name and title that
     * action 2 writes.
     */
    public UserDataTask(int taskType, Application context, RegisteredUser profile, int action,
                        ResultCallback callback) {
        this.taskType = taskType;
        this.context = context;
        this.action = action;
        this.profile = profile;
        this.callback = callback;
        listener = callback;
    }

    @Override
    public final Object doInBackground() throws AppException {
        Object result = null;
        RegisteredUser user = profile;
        int mode = action;
        Context ctx = context;
        int type = taskType;
        if (type == 0) {
            // The DAO's context field holds the RoomDatabase, which each type 0 branch casts to
            // for its transactions and queries.
            UserInfoSync userInfo = DatabaseHelper.getInstance(ctx).getOfflineQueueDao();
            if (mode == 2) {
                UserInfo userInfo1 = new UserInfo();
                userInfo1.fullName = user.fullName;
                userInfo1.title = user.title;
                userInfo1.userName = user.getDisplayName();
                // Last access is stored as epoch milliseconds, so action 1's descending listing
                // puts the most recent save first.
                userInfo1.lastAccessed = Calendar.getInstance().getTime().getTime();
                // The user is written in one transaction
                ((RoomDatabase) userInfo.context).beginTransaction();
                try {
                    UserInfoSync.syncUserInfo(userInfo, userInfo1);
                    ((RoomDatabase) userInfo.context).setTransactionSuccessful();
                } finally {
                    ((RoomDatabase) userInfo.context).endTransaction();
                }
                return Boolean.TRUE;
            } else if (mode == 1) {
                // A query with zero bound arguments; the release in the finally block below pairs
                // with this acquire.
                RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM userinfo ORDER BY LastAccessed desc", 0);
                ((RoomDatabase) userInfo.context).assertNotSuspendingTransaction();
                Cursor cursor = DBUtil.query((RoomDatabase) userInfo.context, query, false);
                ArrayList<UserInfo> list;
                try {
                    // Each column lookup throws if the table lacks that column, before any row is
                    // read.
                    int userIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "UserId");
                    int fullNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "FullName");
                    int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "Title");
                    int userNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "UserName");
                    int lastAccessedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "LastAccessed");
                    // The list is presized to the row count, and the cursor is closed and the
                    // query released even if reading a row fails.
                    list = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        UserInfo row = new UserInfo();
                        row.userId = cursor.getInt(userIdIndex);
                        row.fullName = cursor.getString(fullNameIndex);
                        row.title = cursor.getString(titleIndex);
                        row.userName = cursor.getString(userNameIndex);
                        row.lastAccessed = cursor.getLong(lastAccessedIndex);
                        list.add(row);
                    }
                } finally {
                    cursor.close();
                    query.release();
                }
                return list;
            } else if (mode == 4) {
                long current = Calendar.getInstance().getTime().getTime();
                UserInfo record = userRecord;
                // userRecord must be non-null; its timestamp is overwritten in place and then
                // written back through updateUserInfo, with no explicit transaction here.
                record.lastAccessed = current;
                userInfo.updateUserInfo(record);
                return Boolean.TRUE;
            }
        } else if (type == 1) {
            String managerVal = managerName;
            // managerName must be non-null; an empty name skips the query and leaves result null.
            if (!managerVal.isEmpty()) {
                // Quotes are doubled before splicing, so a manager value ab'c yields MANAGER =
                // N'ab''c'.
                String sql = " MANAGER = N'" + escapeSql(managerVal) + "' ";
                String currentUser = excludedUserName;
                // The exclusion of the current user and the DISABLED = 'No' filter are both added
                // only when excludedUserName is non-empty; otherwise the filter is only the
                // manager match.
                if (!currentUser.isEmpty())
                    sql += " and USER_NAME != N'" + escapeSql(currentUser) + "' and DISABLED = 'No'";
                try {
                    result = ApiSession.getInstance().connection.getAdminClient().queryRegisterUsers(sql);
                } catch (ServiceException | AuthException e) {
                    throw AppException.from(e);
                }
            }
        } else if (type == 2) {
            // Escaping happens before the term is placed between % wildcards, so the term x'y
            // becomes like N'%x''y%', matched against both full name and email.
            String term = escapeSql(searchTerm);
            RegisteredUser[] users = null;
            try {
                String sql = "(WF_REG_USERS.FULL_NAME like N'%" + term + "%' or " +
                        "WF_REG_USERS.EMAIL_ADDRESS like N'%" + term + "%') " +
                        "and DISABLED = 'No' ";
                users = ApiSession.getInstance().connection.getAdminClient().queryRegisterUsers(sql);
                // A null reply is returned as null; otherwise the array is sorted in place with
                // SortComparator(9) before it becomes the result.
                if (users != null) Arrays.sort(users, new SortComparator(9));
                result = users;
            } catch (ServiceException | AuthException e) {
                throw AppException.from(e);
            }
        } else if (type == 3) {
            // Type 3 works on the session DAO's team member table rather than on the recent users
            // table of type 0.
            OfflineDao dao = DatabaseHelper.getInstance(ctx).getSessionDao();
            if (mode == 2) {
                TeamMemberInfo memberInfo = new TeamMemberInfo();
                memberInfo.fullName = user.fullName;
                memberInfo.title = user.title;
                // Team members carry no access time, so action 1 orders them by UserName instead.
                memberInfo.userName = user.getDisplayName();
                RoomDatabase database = dao.database;
                database.beginTransaction();
                try {
                    OfflineDao.saveTeamMember(dao, memberInfo);
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                return Boolean.TRUE;
            } else if (mode == 1) {
                RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM TeamMemberInfo  ORDER BY UserName ASC", 0);
                RoomDatabase database = dao.database;
                // Room's check that this blocking query is not issued from inside a suspending
                // transaction.
                database.assertNotSuspendingTransaction();
                Cursor cursor = DBUtil.query(database, query, false);
                ArrayList<TeamMemberInfo> list;
                try {
                    int userIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "UserId");
                    int fullNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "FullName");
                    int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "Title");
                    int userNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "UserName");
                    list = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        TeamMemberInfo row = new TeamMemberInfo();
                        row.userId = cursor.getInt(userIdIndex);
                        row.fullName = cursor.getString(fullNameIndex);
                        row.title = cursor.getString(titleIndex);
                        row.userName = cursor.getString(userNameIndex);
                        list.add(row);
                    }
                } finally {
                    cursor.close();
                    query.release();
                }
                return list;
            } else if (mode == 3) {
                RoomDatabase database = dao.database;
                database.assertNotSuspendingTransaction();
                // Deletes through the DAO's shared prepared statement: acquire it, bind the name,
                // run it in a transaction, then hand it back with release in the finally block so
                // it can be reused.
                SharedSQLiteStatement deleteStatement = dao.deleteTeamMember;
                SupportSQLiteStatement statement = deleteStatement.acquire();
                String name = userName;
                // bind the user name (or null) as the first parameter
                if (name == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, name);
                }
                database.beginTransaction();
                try {
                    // The affected row count is not checked, so deleting a name that is not stored
                    // still returns Boolean.TRUE.
                    statement.executeUpdateDelete();
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                    deleteStatement.release(statement);
                }
                return Boolean.TRUE;
            }
        }
        // Reached by types 1 and 2 and by any unmatched taskType or action; in the unmatched case,
        // result is still null.
        return ObjectUtil.requireOrDefault(result);
    }

    /**
     * Same availability rule as the other tasks: OfflineException while the session is enabled,
     * the AuthException message if the session cannot be read, and null otherwise.
     */
    @Override
    public final String checkAvailability() throws OfflineException {
        try {
            if (ApiSession.getInstance().isEnabled())
                throw new OfflineException();
        } catch (AuthException e) {
            return e.getMessage();
        }
        return null;
    }

    /**
     * Offline errors reach the callback as a success, other exceptions as an AppException failure
     * and a bare message through ErrorHandler; without a callback the message is only logged.
     */
    @Override
    public final void handleError(Exception exception, String error) {
        if (callback != null) {
            if (exception instanceof OfflineException) {
                callback.onSuccess(ObjectUtil.requireOrDefault(null));
            } else {
                if (exception != null) {
                    callback.onFailure(AppException.from(exception));
                } else {
                    ErrorHandler.handleMessage(error, callback);
                }
            }
        } else {
            ErrorLogger.logApplicationError(error);
        }
    }

    // Doubles single quotes so the value can sit inside an N'...' literal.
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * No-argument constructor that leaves every field at its default, including a null callback.
     */
    public UserDataTask() {}
}
