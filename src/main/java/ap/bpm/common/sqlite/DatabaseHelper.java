/*
 * A Room database kept as one process-wide instance with seven abstract DAO accessors. The
 * synchronized getInstance builds it on the first call and, during that call only, copies data
 * from a legacy SQLite database. Completion is recorded as an API cache entry keyed "DbMigration"
 * with text "true", so later builds in new processes skip the copy.
 */
package ap.bpm.common.sqlite;

import app.auth.core.AuthDataHolder;
import app.db.migration.OfflineResponseDao;
import app.offline.db.OfflineDao;
import app.offline.db.OfflineDbHelper;
import app.offline.db.UserInfoSync;
import app.offline.db.WfApiCacheEntry;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.support.v4.media.DatabaseDao;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import java.util.Locale;

import session.DatabaseSession;

public abstract class DatabaseHelper extends RoomDatabase {
    /**
     * Written only inside the synchronized getInstance; once set it is returned to every caller.
     */
    public static DatabaseHelper sObj;

    public abstract AuthDataHolder getWorkflowDao();

    public abstract OfflineDao getCacheDao();

    public abstract DatabaseSession getPreferenceDao();

    public abstract DatabaseDao getMediaSessionDao();

    public abstract UserInfoSync getOfflineQueueDao();

    public abstract OfflineResponseDao getStatusDao();

    public abstract OfflineDao getSessionDao();

    public static synchronized DatabaseHelper getInstance(final Context context) {
        if (sObj == null) {
            // The long-lived instance keeps the application context rather than the caller's.
            Context context2 = context.getApplicationContext();
            // Room supplies the concrete DatabaseHelper_Impl behind this abstract class.
            sObj = Room.databaseBuilder(context2, DatabaseHelper.class, "agilepointnx").build();

            // sObj is already set, so these nested calls return it at once and just create each
            // DAO ahead of use.
            getInstance(context).getWorkflowDao();
            OfflineDao cacheDao = getInstance(context).getCacheDao();
            getInstance(context).getMediaSessionDao();
            getInstance(context).getStatusDao();
            getInstance(context).getOfflineQueueDao();
            getInstance(context).getSessionDao();
            getInstance(context).getPreferenceDao();
            try {
                WfApiCacheEntry wfApiCacheEntry = cacheDao.getApiCache("DbMigration");
                // A missing entry or any text other than "true" means the copy has not completed.
                if (wfApiCacheEntry == null || !wfApiCacheEntry.textData.equals("true")) {
                    // copy data from the legacy dashboard database once
                    OfflineDbHelper offlineDbHelper = new OfflineDbHelper(context, "agilepoitnxdashboard", null, 2);
                    offlineDbHelper.database = null;
                    // The second argument names the legacy file; opening it writable lets the
                    // helper read its tables.
                    offlineDbHelper.database = offlineDbHelper.getWritableDatabase();
                    offlineDbHelper.database.setLocale(Locale.ENGLISH);
                    offlineDbHelper.copyOfflineData(sObj);
                    // Written only after the copy returns, so a copy that throws is attempted
                    // again on the next first build.
                    WfApiCacheEntry completeEntry = new WfApiCacheEntry("DbMigration", "true", false);
                    cacheDao.upsertApiCache(completeEntry);
                }
            } catch (SQLiteException exception) {
                // A legacy database without the expected tables has nothing to copy, so it is
                // marked done anyway; other SQLite errors leave the flag unset and the copy is
                // retried later.
                if (exception.getMessage().contains("no such table")) {
                    cacheDao.getApiCache("DbMigration");
                    WfApiCacheEntry completeEntryException = new WfApiCacheEntry("DbMigration", "true", false);
                    cacheDao.upsertApiCache(completeEntryException);
                }
            } catch (Exception ex) {
            }
        }
        return sObj;
    }
}
