package app.offline.db;

import app.http.AuthErrorCode;
import http.Logger;

import app.util.AppUtils;

import auth.jose.JoseUtils;

import factory.ContextFactory;

import android.accounts.AccountManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;

import persistence.DatabaseConnection;
import persistence.SqlQuery;
import persistence.SqlStatementPool;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Fields are held as Object and cast where used, so each must hold the type its users cast it to.
 */
public final class UserInfoSync {
    public Object context;
    public Object database;
    public Object mainHandler;
    public Object authHelper;
    public Object cache;

    public UserInfoSync() {

    }

    public UserInfoSync(Context context) {
        this.context = context;
        database = JoseUtils.buildClientConfig(context);
        AccountManager.get(context);
        mainHandler = new Handler(context.getMainLooper());
        authHelper = new ContextFactory(context);
    }

    /**
     * Looks the user up by UserName. When absent, the user is inserted; otherwise the stored
     * userId is copied onto user and the row is updated by UserId.
     */
    public static void syncUserInfo(UserInfoSync sync, UserInfo user) {
        String userName = user.userName;
        SqlQuery query = SqlQuery.create(1, "SELECT * FROM userinfo where UserName= ?");
        if (userName == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, userName);
        }
        ((DatabaseConnection)sync.context).checkAccess();
        Cursor userInfo = AppUtils.queryCopyingWindows((DatabaseConnection) sync.context, query, false);
        final UserInfo userInfo1;
        try {
            int userId = AppUtils.getColumnIndex(userInfo, "UserId");
            int FullName = AppUtils.getColumnIndex(userInfo, "FullName");
            int Title = AppUtils.getColumnIndex(userInfo, "Title");
            int UserName = AppUtils.getColumnIndex(userInfo, "UserName");
            int lastAccessed = AppUtils.getColumnIndex(userInfo, "LastAccessed");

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
            ((DatabaseConnection)sync.context).checkAccess();
            ((DatabaseConnection)sync.context).beginTransaction();
            try {
                ((persistence.EntityUpdater)sync.database).insert(user);
                ((DatabaseConnection)sync.context).setTransactionSuccessful();
            } finally {
                ((DatabaseConnection)sync.context).endTransaction();
            }
        } 
        else {

            // The update matches on UserId, so the stored id must be copied first. Without it, an
            // unset id of 0 would match another row or none.
            user.userId =   userInfo1.userId;
            sync.updateUserInfo(user);
        }
    }

    public final void updateUserInfo(UserInfo userInfo) {
        ((DatabaseConnection)context).checkAccess();
        ((DatabaseConnection)context).beginTransaction();
        try {
            ((persistence.EntityUpdater) mainHandler).update(userInfo);
            ((DatabaseConnection)context).setTransactionSuccessful();
        } finally {
            ((DatabaseConnection)context).endTransaction();
        }
    }

    public final void clearAll() {
        ((DatabaseConnection)context).checkAccess();
        // The statement is acquired before the transaction and released in finally after
        // endTransaction, so it returns to the pool on failure too.
        sqlite.InsertStatement statement = ((SqlStatementPool)authHelper).acquire();
        ((DatabaseConnection)context).beginTransaction();
        try {
            statement.execute();
            ((DatabaseConnection)context).setTransactionSuccessful();
        } finally {
            ((DatabaseConnection)context).endTransaction();
            ((SqlStatementPool)authHelper).release(statement);
        }
    }

    /**
     * Throws IllegalArgumentException when str does not parse as a URL, including null. When it
     * does parse, the method only logs a warning.
     */
    public static void validateBrokerAuthority(final String str) {
        try {
            new URL(str);
        } catch (MalformedURLException unused) {
            AuthErrorCode errorCode = AuthErrorCode.DEVELOPER_AUTHORITY_CAN_NOT_BE_VALIDED;
            throw new IllegalArgumentException("DEVELOPER_AUTHORITY_IS_NOT_VALID_URL");
        }

        Logger.warn("BrokerProxy:canSwitchToBroker", "Broker auth is turned off or no valid broker is available on the device, cannot switch to broker.");
    }
}
