/*
 * Opens an older offline SQLite database through SQLiteOpenHelper and moves its data into the Room
 * DAOs obtained from a DatabaseHelper. copyOfflineData first refreshes the listed API cache
 * entries. It then reads four old tables completely into in-memory lists by column position, and
 * only after that writes each list into the new store, skipping rows whose key the target already
 * reports. The old database handle lives in the public database field, which this class never
 * assigns, so a caller must set it before calling copyOfflineData.
 */
package app.offline.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import ap.bpm.common.sqlite.DatabaseHelper;

import app.db.migration.OfflineResponseDao;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import androidx.room.util.DBUtil;
import androidx.room.util.CursorUtil;

import java.util.ArrayList;
import java.util.Iterator;

public final class OfflineDbHelper extends SQLiteOpenHelper{
    /**
     * The old database that copyOfflineData reads with raw SQL; the constructor leaves it null.
     */
    public SQLiteDatabase database;

    public OfflineDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }
    /**
     * Creates no tables, so a newly created file holds none of the tables that copyOfflineData
     * queries.
     */
    @Override
    public final void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    /**
     * Runs no migration on a version change; the stored schema stays as it is.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    // Copies the old offline tables into the helper's DAOs; API cache rows are upserted, other rows only inserted when missing.
    public final void copyOfflineData(DatabaseHelper helper) {
        // Holds one name, so the cache loop below runs once.
        String[] cacheApis =  new String[]{"GetRegisterUser"};

        for (int index = 0; index < cacheApis.length; ++index) {
            String apiName = cacheApis[index];
            Cursor apiCursor = this.database.rawQuery("SELECT * FROM SQL_CREATE_WF_API_CACHE where API_NAME == \"" + apiName + "\"", (String[])null);
            // Takes column 1 of the first matching row as the cached text. If there is no matching
            // row or no cursor, the text is null and the entry is still upserted with that null
            // text.
            String textData = apiCursor != null && apiCursor.moveToNext() ? apiCursor.getString(1) : null;
            // Copied entries are always written as non-sensitive, which makes them part of what
            // getPublicApiCaches returns.
            WfApiCacheEntry cache = new WfApiCacheEntry(apiName, textData, false);
            helper.getCacheDao().upsertApiCache(cache);
        }

        // Each old table is read fully into a list before any write. A null cursor leaves its list
        // null, and the matching write loop below is then skipped.
        Cursor response_DB = this.database.rawQuery("SELECT * FROM WF_OFFLINE_RESPONSE;", (String[])null);
        ArrayList<EFormTaskInfo> response = null;
        if (response_DB != null) {
            response = new ArrayList<>();
            // Each moveToNext step yields one EFormTaskInfo; an empty table gives an empty,
            // non-null list.
            while(response_DB.moveToNext()) {
                EFormTaskInfo responseDataBucket = new EFormTaskInfo();
                // Columns are read by position, so the column order of the old WF_OFFLINE_RESPONSE
                // table must match these indexes.
                responseDataBucket.responseId = response_DB.getString(0);
                responseDataBucket.isSubmitForm = response_DB.getInt(1);
                responseDataBucket.defName = response_DB.getString(2);
                responseDataBucket.defDisplayName = response_DB.getString(3);
                responseDataBucket.applName  = response_DB.getString(4);
                responseDataBucket.applDisplayName = response_DB.getString(5);
                responseDataBucket.defId = response_DB.getString(6);
                responseDataBucket.workItemId = response_DB.getString(7);
                responseDataBucket.workItemName = response_DB.getString(8);
                responseDataBucket.workItemDisplayName = response_DB.getString(9);
                responseDataBucket.procInstId = response_DB.getString(10);
                responseDataBucket.procInstName = response_DB.getString(11);
                responseDataBucket.lastSyncDate = response_DB.getString(12);
                responseDataBucket.themeId = response_DB.getString(14);
                responseDataBucket.version = response_DB.getString(15);
                responseDataBucket.description = response_DB.getString(16);
                responseDataBucket.dueDate = response_DB.getLong(17);
                responseDataBucket.createdDate = response_DB.getLong(18);
                responseDataBucket.priority = response_DB.getString(19);
                responseDataBucket.faasNewModelName = response_DB.getString(20);
                response.add(responseDataBucket);
            }
        }

        // Content rows keep only their first two columns.
        Cursor responseContentCursor = this.database.rawQuery("SELECT * FROM WF_OFFLINE_RESPONSE_CONTENT;", (String[])null);
        ArrayList<ResponseContent> contents = null;
        if (responseContentCursor != null) {
            contents = new ArrayList<>();
            while(responseContentCursor.moveToNext()) {
                ResponseContent content_DB = new ResponseContent(responseContentCursor.getString(0), responseContentCursor.getString(1));
                contents.add(content_DB);
            }
        }

        // Queue rows are also read by position, from columns 0 to 6.
        Cursor queue_db = this.database.rawQuery("SELECT * FROM WF_OFFLINE_QUEUE;", (String[])null);
        ArrayList<OfflineQueueItem> queue = null;
        if (queue_db != null) {
            queue = new ArrayList<>();
            while(queue_db.moveToNext()) {
                OfflineQueueItem queue_db_item = new OfflineQueueItem();
                queue_db_item.queueId = queue_db.getString(0);
                queue_db_item.queueType = queue_db.getString(1);
                queue_db_item.createdDate = queue_db.getString(2);
                queue_db_item.lastSyncDate = queue_db.getString(3);
                queue_db_item.syncFailedMessage = queue_db.getString(4);
                queue_db_item.syncStatus = queue_db.getString(5);
                queue_db_item.procInstId = queue_db.getString(6);
                queue.add(queue_db_item);
            }
        }

        // Queue content rows keep only their first two columns, like response content.
        Cursor queue_content_db = this.database.rawQuery("SELECT * FROM WF_OFFLINE_QUEUE_CONTENT;", (String[])null);
        ArrayList<QueueContent> queueContents = null;
        if (queue_content_db != null) {
            queueContents = new ArrayList<>();
            while(queue_content_db.moveToNext()) {
                QueueContent queueContent_db = new QueueContent(queue_content_db.getString(0), queue_content_db.getString(1));
                queueContents.add(queueContent_db);
            }
        }


        // Responses and their content are written through the status DAO; queue items and queue
        // content go to the DAO that getMediaSessionDao returns.
        OfflineResponseDao statusDao = helper.getStatusDao();
        android.support.v4.media.DatabaseDao mediaSessionDao = helper.getMediaSessionDao();
        // For each old response, an inline Room query checks the new WF_OFFLINE_RESPONSE table by
        // RESPONSE_ID. The response is inserted only when no row comes back, and existing rows are
        // never updated from the old data.
        if (response != null) {
            Iterator iterator = response.iterator();
            while (iterator.hasNext()) {
                EFormTaskInfo responseDataBucket2 = (EFormTaskInfo) iterator.next();
                String responseId =  responseDataBucket2.responseId;

                // A pooled query is acquired for each response and released in the finally block
                // below.
                RoomSQLiteQuery query = RoomSQLiteQuery.acquire("Select * from WF_OFFLINE_RESPONSE where RESPONSE_ID = ?", 1);
                // A null responseId binds NULL, which matches no row in SQL, so such responses are
                // always inserted.
                if(responseId == null)
                {
                    query.bindNull(1);
                }
                else
                {
                    query.bindString(1,responseId);
                }

                ((RoomDatabase)statusDao.database).assertNotSuspendingTransaction();
                Cursor resultCursor = DBUtil.query((RoomDatabase)statusDao.database, query, false);
                EFormTaskInfo _result = null;
                try {
                    // These columns are looked up by name, unlike the positional reads from the
                    // old table, so the column order of the new table does not matter here.
                    int _cursorIndexOfResponseId = CursorUtil.getColumnIndex(resultCursor,"RESPONSE_ID");
                    int _cursorIndexOfIsSubmitForm = CursorUtil.getColumnIndex(resultCursor,"IS_SUBMITFORM");
                    int _cursorIndexOfDefName = CursorUtil.getColumnIndex(resultCursor,"DEF_NAME");
                    int _cursorIndexOfDefDisplayName = CursorUtil.getColumnIndex(resultCursor,"DEF_DISPLAYNAME");
                    int _cursorIndexOfApplName = CursorUtil.getColumnIndex(resultCursor,"APPL_NAME");
                    int _cursorIndexOfApplDisplayName = CursorUtil.getColumnIndex(resultCursor,"APPL_DISPLAYNAME");
                    int _cursorIndexOfDefId = CursorUtil.getColumnIndex(resultCursor,"DEF_ID");
                    int _cursorIndexOfWorkItemId = CursorUtil.getColumnIndex(resultCursor,"WORK_ITEM_ID");
                    int _cursorIndexOfWorkItemName = CursorUtil.getColumnIndex(resultCursor,"WORK_ITEM_NAME");
                    int _cursorIndexOfWorkItemDisplayName = CursorUtil.getColumnIndex(resultCursor,"WORK_ITEM_DISPLAYNAME");
                    int _cursorIndexOfProcInstId = CursorUtil.getColumnIndex(resultCursor,"PROC_INST_ID");
                    int _cursorIndexOfProcInstName = CursorUtil.getColumnIndex(resultCursor,"PROC_INST_NAME");
                    int _cursorIndexOfLastSyncDate = CursorUtil.getColumnIndex(resultCursor,"LAST_SYNC_DATE");
                    int _cursorIndexOfThemeId = CursorUtil.getColumnIndex(resultCursor,"THEME_ID");
                    int _cursorIndexOfVersion = CursorUtil.getColumnIndex(resultCursor,"VERSION");
                    int _cursorIndexOfDescription = CursorUtil.getColumnIndex(resultCursor,"DESCRIPTION");
                    int _cursorIndexOfDueDate = CursorUtil.getColumnIndex(resultCursor,"DUE_DATE");
                    int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndex(resultCursor,"CREATED_DATE");
                    int _cursorIndexOfPriority = CursorUtil.getColumnIndex(resultCursor,"PRIORITY");
                    int _cursorIndexOfFaasNewModelName = CursorUtil.getColumnIndex(resultCursor,"FAAS_NEW_MODELNAME");
                    int _cursorIndexOfReleaseDate = CursorUtil.getColumnIndex(resultCursor,"RELEASE_DATE");
                    int _cursorIndexOfAssignedDate = CursorUtil.getColumnIndex(resultCursor,"ASSIGNED_DATE");

                    // Only the first row is mapped, and although the whole object is built, the
                    // loop uses it only to test whether a row exists.
                    if(resultCursor.moveToFirst())
                    {
                        _result = new EFormTaskInfo();
                        _result.responseId = resultCursor.getString(_cursorIndexOfResponseId);
                        _result.isSubmitForm = resultCursor.getInt(_cursorIndexOfIsSubmitForm);
                        _result.defName = resultCursor.getString(_cursorIndexOfDefName);
                        _result.defDisplayName = resultCursor.getString(_cursorIndexOfDefDisplayName);
                        _result.applName = resultCursor.getString(_cursorIndexOfApplName);
                        _result.applDisplayName = resultCursor.getString(_cursorIndexOfApplDisplayName);
                        _result.defId = resultCursor.getString(_cursorIndexOfDefId);
                        _result.workItemId = resultCursor.getString(_cursorIndexOfWorkItemId);
                        _result.workItemName = resultCursor.getString(_cursorIndexOfWorkItemName);
                        _result.workItemDisplayName = resultCursor.getString(_cursorIndexOfWorkItemDisplayName);
                        _result.procInstId = resultCursor.getString(_cursorIndexOfProcInstId);
                        _result.procInstName = resultCursor.getString(_cursorIndexOfProcInstName);
                        _result.lastSyncDate = resultCursor.getString(_cursorIndexOfLastSyncDate);
                        _result.themeId = resultCursor.getString(_cursorIndexOfThemeId);
                        _result.version = resultCursor.getString(_cursorIndexOfVersion);
                        _result.description = resultCursor.getString(_cursorIndexOfDescription);

                        // The nullable date columns are checked with isNull so that a NULL stays
                        // null in the entity instead of going through getLong.
                        if(resultCursor.isNull(_cursorIndexOfDueDate))
                        {
                            _result.dueDate = null;
                        }
                        else {
                            _result.dueDate = resultCursor.getLong(_cursorIndexOfDueDate);
                        }

                        if(resultCursor.isNull(_cursorIndexOfCreatedDate))
                        {
                            _result.createdDate = null;
                        }
                        else {
                            _result.createdDate = resultCursor.getLong(_cursorIndexOfCreatedDate) ;
                        }

                        _result.priority = resultCursor.getString(_cursorIndexOfPriority);
                        _result.faasNewModelName = resultCursor.getString(_cursorIndexOfFaasNewModelName);
                        if(resultCursor.isNull(_cursorIndexOfReleaseDate))
                        {
                            _result.releaseDate = null;
                        }
                        else {
                            _result.releaseDate = resultCursor.getLong(_cursorIndexOfReleaseDate);
                        }

                        if(resultCursor.isNull(_cursorIndexOfAssignedDate))
                        {
                            _result.assignedDate = null;
                        }
                        else {
                            _result.assignedDate = resultCursor.getLong(_cursorIndexOfAssignedDate);
                        }
                    }

                } finally {
                    // The cursor and the query are released for each response, even if a column
                    // read throws.
                    resultCursor.close();
                    query.release();
                }

                if(_result == null)
                {
                    statusDao.insertResponse(responseDataBucket2);
                }
            }
        }

        // The content, queue and queue-content loops run only after every response has been
        // handled, and in that order.
        if (contents != null) {
            Iterator contentIterator = contents.iterator();
            while (contentIterator.hasNext()) {
                ResponseContent content = (ResponseContent)contentIterator.next();
                // Content is skipped when findContent returns non-null for its responseId and
                // inserted otherwise.
                if (statusDao.findContent(content.responseId) == null) {
                    statusDao.insertContent(content);
                }
            }
        }

        if (queue != null) {
            for (Iterator queueIterator = queue.iterator(); queueIterator.hasNext(); ) {
                OfflineQueueItem queueItem = (OfflineQueueItem)queueIterator.next();
                // A queue item is handed to b only when getItem returns null for its queueId.
                if (mediaSessionDao.getItem(queueItem.queueId) == null) {
                    mediaSessionDao.b(queueItem);
                }
            }
        }

        if (queueContents != null) {
            for (Iterator queueContentIterator = queueContents.iterator(); queueContentIterator.hasNext(); ) {
                QueueContent queueContent = (QueueContent)queueContentIterator.next();
                // Likewise, queue content is handed to c only when i returns null for its queueId.
                if (mediaSessionDao.i(queueContent.queueId) == null) {
                    mediaSessionDao.c(queueContent);
                }
            }
        }
    }
}
