/*
 * Room's concrete database behind DatabaseHelper. It builds the SQLite open helper around a schema
 * delegate, lists the nine tables the invalidation tracker watches and that clearing empties, and
 * creates each DAO lazily. Every DAO getter uses double-checked locking on a volatile field: a
 * lock-free read, then a recheck under the instance lock, so each DAO is created at most once per
 * database instance and then shared by all threads.
 */
package ap.bpm.common.sqlite;

import android.content.Context;
import android.support.v4.media.DatabaseDao;

import app.auth.core.AuthDataHolder;
import app.db.migration.DatabaseSchemaDelegate;
import app.db.migration.OfflineResponseDao;
import app.offline.db.OfflineDao;
import app.offline.db.UserInfoSync;
import app.offline.db.UserInfoWriter;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.Set;

import persistence.EntryDao;
import session.DatabaseSession;

public final class DatabaseHelper_Impl extends DatabaseHelper {
    public volatile OfflineDao _cacheDao;
    public volatile OfflineDao _sessionDao;
    public volatile DatabaseSession _preferenceDao;
    public volatile AuthDataHolder _workflowDao;
    public volatile UserInfoSync _offlineQueueDao;
    public volatile DatabaseDao _mediaSessionDao;
    public volatile OfflineResponseDao _statusDao;

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The two strings are Room's identity hash and legacy hash, checked against those stored
        // in an existing database when it is opened.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new DatabaseSchemaDelegate(this, 3, 1), "682cb25d4a5393d1aa8cf62c4e83e9d0", "cb1672ead79db40a9bd655f50a53b584");
        final Context context = config.context;
        // Fails before any helper is built if the configuration carries no context.
        if (context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        // The file name comes from the configuration, i.e. the name given to the Room builder;
        // noBackupDirectory(false) keeps it in the normal databases directory.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(context).name(config.name).callback(_openCallback).noBackupDirectory(false).build();
        // Only creates the helper; the database file is opened later on first use.
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        // No full-text shadow tables or views, so both maps are empty.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Change notifications cover only the tables named here.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "USER_EULA","SQL_CREATE_WF_API_CACHE","WF_OFFLINE_QUEUE","WF_OFFLINE_QUEUE_CONTENT","WF_OFFLINE_RESPONSE","WF_OFFLINE_RESPONSE_CONTENT","UserInfo","TeamMemberInfo","ProcessModelNameCache");
    }

    // Room's own open steps, which the schema delegate in app.db.migration can't reach: the opened
    // database is kept and its invalidation tracker set up.
    @Override
    public final void internalInitInvalidationTracker(SupportSQLiteDatabase db) {
        mDatabase = db;
        super.internalInitInvalidationTracker(db);
    }

    @Override
    public final void clearAllTables() {
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        db.execSQL("PRAGMA defer_foreign_keys = TRUE");
        for (String table : new String[]{"WF_OFFLINE_QUEUE_CONTENT", "WF_OFFLINE_RESPONSE_CONTENT", "USER_EULA", "SQL_CREATE_WF_API_CACHE", "WF_OFFLINE_QUEUE", "WF_OFFLINE_RESPONSE", "UserInfo", "TeamMemberInfo", "ProcessModelNameCache"}) {
            // Table names come only from the fixed array above, quoted with backticks.
            db.execSQL("DELETE FROM `" + table + "`");
        }
    }

    @Override
    public final OfflineDao getSessionDao() {
        // Fast path: a non-null read of the volatile field needs no lock.
        if (_sessionDao != null) {
            return _sessionDao;
        } else {
            synchronized(this) {
                // Rechecked under the lock because another thread may have created it while this
                // one waited.
                if(_sessionDao == null) {
                    // Same class as the cache DAO but built with a different argument, so the two
                    // getters return separate objects.
                    _sessionDao = new OfflineDao(this, 0);
                }
                return _sessionDao;
            }
        }
    }

    @Override
    public final DatabaseSession getPreferenceDao() {
        if (_preferenceDao != null) {
            return _preferenceDao;
        } else {
            synchronized(this) {
                if(_preferenceDao == null) {
                    // Created once, like the others, and then shared.
                    _preferenceDao = new DatabaseSession(this, 1);
                }
                return _preferenceDao;
            }
        }
    }

    @Override
    public final AuthDataHolder getWorkflowDao() {
        if (_workflowDao != null) {
            return _workflowDao;
        } else {
            synchronized(this) {
                if(_workflowDao == null) {
                    _workflowDao = new AuthDataHolder(this);
                }
                return _workflowDao;
            }
        }
    }

    @Override
    public final UserInfoSync getOfflineQueueDao() {
        if (_offlineQueueDao != null) {
            return _offlineQueueDao;
        } else {
            synchronized(this) {
                if(_offlineQueueDao == null) {
                    // Built with an empty constructor and filled field by field before publishing.
                    UserInfoSync userInfoSync = new UserInfoSync();
                    // The fields the DAO's methods read: the database, then the insert, update
                    // and clear statements.
                    userInfoSync.context = this;
                    userInfoSync.database = new EntryDao(userInfoSync, this, 10);
                    // this statement instance is not kept
                    new UserInfoWriter(this, 0);
                    userInfoSync.mainHandler = new UserInfoWriter(this, 1);
                    userInfoSync.authHelper = new EntryDao(userInfoSync, this, 2);
                    // Published only after every field is set, so a lock-free reader of the
                    // volatile field never sees a half-built DAO.
                    _offlineQueueDao = userInfoSync;
                }
                return _offlineQueueDao;
            }
        }
    }

    @Override
    public final OfflineDao getCacheDao() {
        if (_cacheDao != null) {
            return _cacheDao;
        } else {
            synchronized(this) {
                if(_cacheDao == null) {
                    // A separate OfflineDao instance from the session DAO, differing only in its
                    // second argument.
                    _cacheDao = new OfflineDao(this, 1);
                }
                return _cacheDao;
            }
        }
    }

    @Override
    public final DatabaseDao getMediaSessionDao() {
        if (_mediaSessionDao != null) {
            return _mediaSessionDao;
        } else {
            synchronized(this) {
                if(_mediaSessionDao == null) {
                    _mediaSessionDao = new DatabaseDao(this);
                }
                return _mediaSessionDao;
            }
        }
    }

    @Override
    public final OfflineResponseDao getStatusDao() {
        if (_statusDao != null) {
            return _statusDao;
        } else {
            synchronized(this) {
                if(_statusDao == null) {
                    // Same locking pattern; the first call from any thread decides the single
                    // instance.
                    _statusDao = new OfflineResponseDao(this);
                }
                return _statusDao;
            }
        }
    }
}
