/*
 * Runs one local-database operation for an offline e-form outbox as a background task, choosing it
 * by the integer requestType. It works on a queue table (WF_OFFLINE_QUEUE, reached through
 * getMediaSessionDao) and a saved-response table (WF_OFFLINE_RESPONSE, reached through
 * getStatusDao), linked by RESPONSE_ID. A caller builds the task with a context, a request type
 * and an optional callback, then sets whichever public input fields that request reads before
 * running it. Reads return rows, arrays or list items; writes return the new or reused id or an
 * empty result. handleError sends errors to the callback when there is one, or to the application
 * error log.
 */
package app.eform.resources;

import androidx.sqlite.db.SupportSQLiteStatement;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.media.DatabaseDao;

import ap.bpm.common.sqlite.DatabaseHelper;
import app.db.migration.OfflineResponseDao;
import app.offline.db.EFormTaskInfo;
import app.offline.db.OfflineQueueItem;
import app.offline.db.OfflineQueueRow;
import app.offline.db.QueueContent;
import app.offline.db.ResponseContent;
import app.task.AppException;
import app.task.ErrorLogger;
import app.task.ListItem;
import app.task.ObjectUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.CursorUtil;
import app.viewmodel.FormResultCallback;
import common.Task;
import androidx.room.RoomDatabase;
import app.offline.db.ResponseUpdateAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import errors.OfflineException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.UUID;

/**
 * The constructors fill only context, requestType, callback and queueIdString, so entityId,
 * entityName, entryData, queueIdList, responderId and responderName must be assigned by the caller
 * before running the request types that read them.
 */
public final class OfflineQueueTask extends Task {
    /**
     * Receives results and errors in handleError; when it is null, handleError only logs the key.
     */
    public ResultCallback callback;
    public Context context;
    /**
     * Requests 6 and 8 look up the saved response by entityId when it is non-empty, and otherwise
     * treat entityName as a definition name.
     */
    public String entityId;
    public String entityName;
    /**
     * Request 7 writes this response; its responseId is overwritten with an existing or newly
     * generated id, so the caller can read the id back from this object.
     */
    public EFormTaskInfo entryData;
    /**
     * Ids handled one by one by request 14; a null or empty list means nothing is done.
     */
    public ArrayList<String> queueIdList;
    /**
     * The single queue id read by requests 2, 3, 11 and 13; for request 3, a null or empty value
     * means all failed or unsynced entries.
     */
    public String queueIdString;
    /**
     * Selects the branch in doInBackground; a value matched by no branch falls through to the
     * empty result.
     */
    public int requestType;
    /**
     * responderId goes into the queue content created by request 8, and responderName into the
     * response content written by request 7.
     */
    public String responderId;
    public String responderName;

    /**
     * Returns null whatever the request type or field values, with no check of its own.
     */
    @Override
    public final String checkAvailability() {
        return null;
    }

    public OfflineQueueTask() {
    }

    /**
     * Sets callback and the inherited listener to the same object, which the language allows only
     * because FormResultCallback can be assigned to ResultCallback; the queue id is set here, so
     * this form suits requests 2, 3, 11 and 13.
     */
    public OfflineQueueTask(int requestType, Application context, FormResultCallback callback, String queueIdString) {
        this.callback = callback;
        this.listener = callback;
        this.requestType = requestType;
        this.context = context;
        this.queueIdString = queueIdString;
    }

    /**
     * A null callback leaves callback null and listener untouched, so handleError falls back to
     * logging. queueIdString stays null here, so a request 3 built this way lists every failed or
     * unsynced entry.
     */
    public OfflineQueueTask(Context context, int requestType, ResultCallback callback) {
        this.callback = null;
        if (callback != null) {
            this.callback = callback;
            this.listener = callback;
        }
        this.requestType = requestType;
        this.context = context;
    }

    /**
     * Picks the report by exception type: an OfflineException is passed to onSuccess with the
     * empty default result rather than as a failure. Any other exception is wrapped by
     * AppException.from and sent to onFailure, and a null exception hands only the key to
     * ErrorHandler.handleMessage. Without a callback, only the key is logged and the exception
     * itself is dropped.
     */
    @Override
    public final void handleError(Exception exception, String key) {
        String logMsg = key;
        if (this.callback != null) {
            if (exception instanceof OfflineException) {
                this.callback.onSuccess(ObjectUtil.requireOrDefault(null));
            } else if (exception != null) {
                this.callback.onFailure(AppException.from(exception));
            } else {
                ErrorHandler.handleMessage(logMsg, this.callback);
            }
        } else {
            ErrorLogger.logApplicationError(logMsg);
        }
    }

    // Runs the offline queue / offline response database operation selected by requestType.
    @Override
    public final Object doInBackground() {
        // Request 6 returns this empty string when no stored content is found; requests 7 and 8
        // replace it with the id they write.
        String id = "";
        // Request 1 joins each queue entry to its saved response and returns one display row per
        // joined pair, newest created first; queue entries whose RESPONSE_ID has no match are left
        // out by the inner join.
        if (this.requestType == 1) {
            DatabaseDao mediaSessionDao = DatabaseHelper.getInstance(this.context).getMediaSessionDao();
            // The query is taken from Room's pool with zero bind arguments and must be released
            // after its cursor closes, which the finally block does even when a column lookup
            // throws.
            RoomSQLiteQuery querySong = RoomSQLiteQuery.acquire("SELECT response.APPL_NAME AS appName, response.DEF_DISPLAYNAME AS defName, response.WORK_ITEM_DISPLAYNAME as taskName, response.PROC_INST_NAME as procInstName , queue.LAST_SYNC_DATE AS lastSynced, queue.QUEUE_ID AS outboxId , response.IS_SUBMITFORM AS formType , queue.SYNC_FAILED_MESSAGE AS errorMessage, queue.SYNC_STATUS AS syncStatus FROM WF_OFFLINE_QUEUE queue INNER JOIN WF_OFFLINE_RESPONSE response ON queue.RESPONSE_ID = response.RESPONSE_ID ORDER BY queue.CREATED_DATE DESC", 0);
            ((RoomDatabase) mediaSessionDao.f).assertNotMainThread();
            Cursor wrapper = DBUtil.query((RoomDatabase) mediaSessionDao.f, querySong, false);
            try {
                // getColumnIndexOrThrow fails at once if an alias is missing, so the aliases in
                // the SELECT above and these names must stay in step.
                int columnIndexCustom = CursorUtil.getColumnIndexOrThrow(wrapper, "appName");
                int columnIndexCustom2 = CursorUtil.getColumnIndexOrThrow(wrapper, "defName");
                int columnIndexCustom3 = CursorUtil.getColumnIndexOrThrow(wrapper, "taskName");
                int columnIndexCustom4 = CursorUtil.getColumnIndexOrThrow(wrapper, "procInstName");
                int columnIndexCustom5 = CursorUtil.getColumnIndexOrThrow(wrapper, "lastSynced");
                int columnIndexCustom6 = CursorUtil.getColumnIndexOrThrow(wrapper, "outboxId");
                int columnIndexCustom7 = CursorUtil.getColumnIndexOrThrow(wrapper, "formType");
                int columnIndexCustom8 = CursorUtil.getColumnIndexOrThrow(wrapper, "errorMessage");
                int columnIndexCustom9 = CursorUtil.getColumnIndexOrThrow(wrapper, "syncStatus");
                // Sizing the list to the cursor count avoids regrowth; every column, including
                // formType from IS_SUBMITFORM, is read as a string here.
                ArrayList<OfflineQueueRow> rowList = new ArrayList<>(wrapper.getCount());
                while (wrapper.moveToNext()) {
                    OfflineQueueRow row = new OfflineQueueRow();
                    row.appName = wrapper.getString(columnIndexCustom);
                    row.defName = wrapper.getString(columnIndexCustom2);
                    row.taskName = wrapper.getString(columnIndexCustom3);
                    row.procInstName = wrapper.getString(columnIndexCustom4);
                    row.lastSynced = wrapper.getString(columnIndexCustom5);
                    row.outboxId = wrapper.getString(columnIndexCustom6);
                    row.formType = wrapper.getString(columnIndexCustom7);
                    row.errorMessage = wrapper.getString(columnIndexCustom8);
                    row.syncStatus = wrapper.getString(columnIndexCustom9);
                    rowList.add(row);
                }
                // The finally block runs after this value is computed, so the cursor is closed and
                // the query released before the list reaches the caller.
                return rowList;
            } finally {
                wrapper.close();
                querySong.release();
            }
        }
        // Requests 2, 3, 11 and 13 read this queue id; the others ignore it.
        String str = this.queueIdString;
        // Request 2 is handled in the final else branch at the end of the method; every other type
        // is tested in order inside this branch.
        if (this.requestType != 2) {
            // Request 9 returns every queue entry whose status is exactly SUBMITTED, as an array
            // in whatever order the database yields, since the SQL has no ORDER BY.
            if (this.requestType == 9) {
                OfflineQueueItem[] offlineQueueItemArr2;
                DatabaseDao mediaSessionDao2 = DatabaseHelper.getInstance(this.context).getMediaSessionDao();
                RoomSQLiteQuery querySong2 = RoomSQLiteQuery.acquire("SELECT * FROM WF_OFFLINE_QUEUE where SYNC_STATUS = 'SUBMITTED'", 0);
                ((RoomDatabase) mediaSessionDao2.f).assertNotMainThread();
                Cursor wrapper2 = DBUtil.query((RoomDatabase) mediaSessionDao2.f, querySong2, false);
                try {
                    int columnIndexCustom10 = CursorUtil.getColumnIndexOrThrow(wrapper2, "QUEUE_ID");
                    int columnIndexCustom11 = CursorUtil.getColumnIndexOrThrow(wrapper2, "QUEUE_TYPE");
                    int columnIndexCustom12 = CursorUtil.getColumnIndexOrThrow(wrapper2, "CREATED_DATE");
                    int columnIndexCustom13 = CursorUtil.getColumnIndexOrThrow(wrapper2, "LAST_SYNC_DATE");
                    int columnIndexCustom14 = CursorUtil.getColumnIndexOrThrow(wrapper2, "SYNC_FAILED_MESSAGE");
                    int columnIndexCustom15 = CursorUtil.getColumnIndexOrThrow(wrapper2, "SYNC_STATUS");
                    int columnIndexCustom16 = CursorUtil.getColumnIndexOrThrow(wrapper2, "PROC_INST_ID");
                    int columnIndexCustom17 = CursorUtil.getColumnIndexOrThrow(wrapper2, "EVENT_ID");
                    int columnIndexCustom18 = CursorUtil.getColumnIndexOrThrow(wrapper2, "RESPONSE_ID");
                    // The array is sized from getCount and filled by index i, which equals the
                    // length after the loop, so no slot is left null.
                    offlineQueueItemArr2 = new OfflineQueueItem[wrapper2.getCount()];
                    int i = 0;
                    while (wrapper2.moveToNext()) {
                        // The constructor takes the first seven columns in table order; the event
                        // and response ids are assigned separately after it.
                        OfflineQueueItem offlineQueueItem = new OfflineQueueItem(wrapper2.getString(columnIndexCustom10), wrapper2.getString(columnIndexCustom11), wrapper2.getString(columnIndexCustom12), wrapper2.getString(columnIndexCustom13), wrapper2.getString(columnIndexCustom14), wrapper2.getString(columnIndexCustom15), wrapper2.getString(columnIndexCustom16));
                        offlineQueueItem.eventId = wrapper2.getString(columnIndexCustom17);
                        offlineQueueItem.responseId = wrapper2.getString(columnIndexCustom18);
                        offlineQueueItemArr2[i] = offlineQueueItem;
                        i++;
                    }
                    return offlineQueueItemArr2;
                } finally {
                    wrapper2.close();
                    querySong2.release();
                }
            } else if (this.requestType == 3) {
                DatabaseDao mediaSessionDao3 = DatabaseHelper.getInstance(this.context).getMediaSessionDao();
                ArrayList<ListItem> itemList = new ArrayList<>();
                OfflineQueueItem[] offlineQueueItemArr;
                // Example: a queueIdString "q1" that exists gives a one-element array and skips
                // the bulk query. A "q1" that does not exist returns the empty list at once, with
                // no fallback. A null or "" id leaves the array null and runs the bulk query.
                if (str == null || str.isEmpty()) {
                    offlineQueueItemArr = null;
                } else {
                    OfflineQueueItem queuedItem = mediaSessionDao3.getItem(str);
                    if (queuedItem != null) {
                        offlineQueueItemArr = new OfflineQueueItem[]{queuedItem};
                    } else {
                        return itemList;
                    }
                }
                // True only when no id was given, since a found item always yields an array of
                // length one.
                if (offlineQueueItemArr == null || offlineQueueItemArr.length <= 0) {
                    // Both the empty-string test and IS NULL are needed because an equality
                    // comparison never matches a NULL status in SQL.
                    RoomSQLiteQuery querySong3 = RoomSQLiteQuery.acquire("SELECT * FROM WF_OFFLINE_QUEUE where SYNC_STATUS = 'ERROR' or SYNC_STATUS = '' or SYNC_STATUS is NULL", 0);
                    ((RoomDatabase) mediaSessionDao3.f).assertNotMainThread();
                    Cursor wrapper3 = DBUtil.query((RoomDatabase) mediaSessionDao3.f, querySong3, false);
                    try {
                        int columnIndexCustom19 = CursorUtil.getColumnIndexOrThrow(wrapper3, "QUEUE_ID");
                        int columnIndexCustom20 = CursorUtil.getColumnIndexOrThrow(wrapper3, "QUEUE_TYPE");
                        int columnIndexCustom21 = CursorUtil.getColumnIndexOrThrow(wrapper3, "CREATED_DATE");
                        int columnIndexCustom22 = CursorUtil.getColumnIndexOrThrow(wrapper3, "LAST_SYNC_DATE");
                        int columnIndexCustom23 = CursorUtil.getColumnIndexOrThrow(wrapper3, "SYNC_FAILED_MESSAGE");
                        int columnIndexCustom24 = CursorUtil.getColumnIndexOrThrow(wrapper3, "SYNC_STATUS");
                        int columnIndexCustom25 = CursorUtil.getColumnIndexOrThrow(wrapper3, "PROC_INST_ID");
                        int columnIndexCustom26 = CursorUtil.getColumnIndexOrThrow(wrapper3, "EVENT_ID");
                        int columnIndexCustom27 = CursorUtil.getColumnIndexOrThrow(wrapper3, "RESPONSE_ID");
                        offlineQueueItemArr = new OfflineQueueItem[wrapper3.getCount()];
                        int i3 = 0;
                        while (wrapper3.moveToNext()) {
                            // Same column mapping as request 9, so a change to one mapping should
                            // be copied to the other.
                            OfflineQueueItem offlineQueueItem2 = new OfflineQueueItem(wrapper3.getString(columnIndexCustom19), wrapper3.getString(columnIndexCustom20), wrapper3.getString(columnIndexCustom21), wrapper3.getString(columnIndexCustom22), wrapper3.getString(columnIndexCustom23), wrapper3.getString(columnIndexCustom24), wrapper3.getString(columnIndexCustom25));
                            offlineQueueItem2.eventId = wrapper3.getString(columnIndexCustom26);
                            offlineQueueItem2.responseId = wrapper3.getString(columnIndexCustom27);
                            offlineQueueItemArr[i3] = offlineQueueItem2;
                            i3++;
                        }
                    } finally {
                        wrapper3.close();
                        querySong3.release();
                    }
                }
                // An empty bulk result ends here with the empty list.
                if (offlineQueueItemArr == null || offlineQueueItemArr.length <= 0) {
                    return itemList;
                }
                // For each entry, the result of i for its queueId supplies the title, and its
                // saved response row is loaded with a pooled one-argument query that the finally
                // block releases each time.
                for (OfflineQueueItem offlineQueueItem3 : offlineQueueItemArr) {
                    QueueContent queueContent = mediaSessionDao3.i(offlineQueueItem3.queueId);
                    OfflineResponseDao statusDao2 = DatabaseHelper.getInstance(this.context).getStatusDao();
                    String str2 = offlineQueueItem3.responseId;
                    RoomSQLiteQuery querySong4 = RoomSQLiteQuery.acquire("Select * from WF_OFFLINE_RESPONSE where RESPONSE_ID = ?", 1);
                    if (str2 == null) {
                        querySong4.bindNull(1);
                    } else {
                        querySong4.bindString(1, str2);
                    }
                    ((RoomDatabase) statusDao2.database).assertNotMainThread();
                    Cursor wrapper4 = DBUtil.query((RoomDatabase) statusDao2.database, querySong4, false);
                    EFormTaskInfo[] resp3;
                    try {
                        int columnIndexCustom28 = CursorUtil.getColumnIndexOrThrow(wrapper4, "RESPONSE_ID");
                        int columnIndexCustom29 = CursorUtil.getColumnIndexOrThrow(wrapper4, "IS_SUBMITFORM");
                        int columnIndexCustom30 = CursorUtil.getColumnIndexOrThrow(wrapper4, "DEF_NAME");
                        int columnIndexCustom31 = CursorUtil.getColumnIndexOrThrow(wrapper4, "DEF_DISPLAYNAME");
                        int columnIndexCustom32 = CursorUtil.getColumnIndexOrThrow(wrapper4, "APPL_NAME");
                        int columnIndexCustom33 = CursorUtil.getColumnIndexOrThrow(wrapper4, "APPL_DISPLAYNAME");
                        int columnIndexCustom34 = CursorUtil.getColumnIndexOrThrow(wrapper4, "DEF_ID");
                        int columnIndexCustom35 = CursorUtil.getColumnIndexOrThrow(wrapper4, "WORK_ITEM_ID");
                        int columnIndexCustom36 = CursorUtil.getColumnIndexOrThrow(wrapper4, "WORK_ITEM_NAME");
                        int columnIndexCustom37 = CursorUtil.getColumnIndexOrThrow(wrapper4, "WORK_ITEM_DISPLAYNAME");
                        int columnIndexCustom38 = CursorUtil.getColumnIndexOrThrow(wrapper4, "PROC_INST_ID");
                        int columnIndexCustom39 = CursorUtil.getColumnIndexOrThrow(wrapper4, "PROC_INST_NAME");
                        int columnIndexCustom40 = CursorUtil.getColumnIndexOrThrow(wrapper4, "LAST_SYNC_DATE");
                        int columnIndexCustom41 = CursorUtil.getColumnIndexOrThrow(wrapper4, "THEME_ID");
                        int columnIndexCustom42 = CursorUtil.getColumnIndexOrThrow(wrapper4, "VERSION");
                        int columnIndexCustom43 = CursorUtil.getColumnIndexOrThrow(wrapper4, "DESCRIPTION");
                        int columnIndexCustom44 = CursorUtil.getColumnIndexOrThrow(wrapper4, "DUE_DATE");
                        int columnIndexCustom45 = CursorUtil.getColumnIndexOrThrow(wrapper4, "CREATED_DATE");
                        int columnIndexCustom46 = CursorUtil.getColumnIndexOrThrow(wrapper4, "PRIORITY");
                        int columnIndexCustom47 = CursorUtil.getColumnIndexOrThrow(wrapper4, "FAAS_NEW_MODELNAME");
                        int columnIndexCustom48 = CursorUtil.getColumnIndexOrThrow(wrapper4, "RELEASE_DATE");
                        int columnIndexCustom49 = CursorUtil.getColumnIndexOrThrow(wrapper4, "ASSIGNED_DATE");
                        // The array is sized to the number of matching rows, and only element zero
                        // is used below.
                        resp3 = new EFormTaskInfo[wrapper4.getCount()];
                        int i2 = 0;
                        while (wrapper4.moveToNext()) {
                            EFormTaskInfo resp4 = new EFormTaskInfo();
                            resp4.responseId = wrapper4.getString(columnIndexCustom28);
                            // IS_SUBMITFORM is read as an int here, while request 1 reads the same
                            // column as text.
                            resp4.isSubmitForm = wrapper4.getInt(columnIndexCustom29);
                            resp4.defName = wrapper4.getString(columnIndexCustom30);
                            resp4.defDisplayName = wrapper4.getString(columnIndexCustom31);
                            resp4.applName = wrapper4.getString(columnIndexCustom32);
                            resp4.applDisplayName = wrapper4.getString(columnIndexCustom33);
                            resp4.defId = wrapper4.getString(columnIndexCustom34);
                            resp4.workItemId = wrapper4.getString(columnIndexCustom35);
                            resp4.workItemName = wrapper4.getString(columnIndexCustom36);
                            resp4.workItemDisplayName = wrapper4.getString(columnIndexCustom37);
                            resp4.procInstId = wrapper4.getString(columnIndexCustom38);
                            resp4.procInstName = wrapper4.getString(columnIndexCustom39);
                            resp4.lastSyncDate = wrapper4.getString(columnIndexCustom40);
                            resp4.themeId = wrapper4.getString(columnIndexCustom41);
                            resp4.version = wrapper4.getString(columnIndexCustom42);
                            resp4.description = wrapper4.getString(columnIndexCustom43);
                            // The isNull checks keep a missing date as null instead of reading it
                            // as a number; the same pattern repeats for created, release and
                            // assigned dates.
                            if (wrapper4.isNull(columnIndexCustom44)) {
                                resp4.dueDate = null;
                            } else {
                                resp4.dueDate = wrapper4.getLong(columnIndexCustom44);
                            }
                            if (wrapper4.isNull(columnIndexCustom45)) {
                                resp4.createdDate = null;
                            } else {
                                resp4.createdDate = wrapper4.getLong(columnIndexCustom45);
                            }
                            resp4.priority = wrapper4.getString(columnIndexCustom46);
                            resp4.faasNewModelName = wrapper4.getString(columnIndexCustom47);
                            if (wrapper4.isNull(columnIndexCustom48)) {
                                resp4.releaseDate = null;
                            } else {
                                resp4.releaseDate = wrapper4.getLong(columnIndexCustom48);
                            }
                            if (wrapper4.isNull(columnIndexCustom49)) {
                                resp4.assignedDate = null;
                            } else {
                                resp4.assignedDate = wrapper4.getLong(columnIndexCustom49);
                            }
                            resp3[i2] = resp4;
                            i2++;
                        }
                    } finally {
                        wrapper4.close();
                        querySong4.release();
                    }
                    // title is the queue content text, detail is the queue entry itself, and item
                    // is the saved response once one is found.
                    ListItem listItem = new ListItem();
                    listItem.title = queueContent.textData;
                    listItem.detail = offlineQueueItem3;
                    // Items with no WF_OFFLINE_RESPONSE row are skipped, and only the
                    // first match is kept. A null responseId is bound as SQL NULL, and
                    // "RESPONSE_ID = NULL" matches no row, so resp3 is then empty.
                    if (resp3.length == 0) {
                        continue;
                    }
                    listItem.item = resp3[0];
                    itemList.add(listItem);
                }
                return itemList;
            } else if (this.requestType == 4) {
                return DatabaseHelper.getInstance(this.context).getStatusDao().findResponses(Boolean.TRUE);
            } else {
                // Request 5 loads the responses found with FALSE and, for each one where h returns
                // a queue entry for its responseId, copies that entry's queueId onto it; responses
                // without an entry keep their queueId unchanged.
                if (this.requestType == 5) {
                    EFormTaskInfo[] findResponses = DatabaseHelper.getInstance(this.context).getStatusDao().findResponses(Boolean.FALSE);
                    for (EFormTaskInfo start : findResponses) {
                        OfflineQueueItem queueItem = DatabaseHelper.getInstance(this.context).getMediaSessionDao().h(start.responseId);
                        if (queueItem != null) {
                            start.queueId = queueItem.queueId;
                        }
                    }
                    return findResponses;
                } else if (this.requestType == 12) {
                    DatabaseHelper.getInstance(this.context).getStatusDao().deleteAll();
                    DatabaseHelper.getInstance(this.context).getMediaSessionDao().j();
                    // requireOrDefault(null) is the empty result returned by each write-only
                    // request, 10 through 14.
                    return ObjectUtil.requireOrDefault(null);
                } else if (this.requestType == 11) {
                    DatabaseDao mediaSessionDao4 = DatabaseHelper.getInstance(this.context).getMediaSessionDao();
                    OfflineQueueItem queueItem = mediaSessionDao4.getItem(str);
                    if (queueItem != null && "COMPLETED".equals(queueItem.syncStatus)) {
                        ((RoomDatabase) mediaSessionDao4.f).assertNotMainThread();
                        // Shared statement m takes the queue id as its single argument and runs in
                        // its own transaction; it is released in finally so the next caller can
                        // reuse it.
                        SupportSQLiteStatement queueStatement = ((SharedSQLiteStatement) mediaSessionDao4.m).acquire();
                        if (str == null) {
                            queueStatement.bindNull(1);
                        } else {
                            queueStatement.bindString(1, str);
                        }
                        ((RoomDatabase) mediaSessionDao4.f).beginTransaction();
                        try {
                            queueStatement.execute();
                            ((RoomDatabase) mediaSessionDao4.f).setTransactionSuccessful();
                        } finally {
                            ((RoomDatabase) mediaSessionDao4.f).endTransaction();
                            ((SharedSQLiteStatement) mediaSessionDao4.m).release(queueStatement);
                        }
                        // The response id was read from queueItem before the first statement ran,
                        // so it is still available here; the two statements commit in separate
                        // transactions.
                        OfflineResponseDao statusDao3 = DatabaseHelper.getInstance(this.context).getStatusDao();
                        String str3 = queueItem.responseId;
                        ((RoomDatabase) statusDao3.database).assertNotMainThread();
                        SupportSQLiteStatement responseStatement = ((SharedSQLiteStatement) statusDao3.thirdDeleteQuery).acquire();
                        if (str3 == null) {
                            responseStatement.bindNull(1);
                        } else {
                            responseStatement.bindString(1, str3);
                        }
                        ((RoomDatabase) statusDao3.database).beginTransaction();
                        try {
                            responseStatement.execute();
                            ((RoomDatabase) statusDao3.database).setTransactionSuccessful();
                        } finally {
                            ((RoomDatabase) statusDao3.database).endTransaction();
                            ((SharedSQLiteStatement) statusDao3.thirdDeleteQuery).release(responseStatement);
                        }
                    }
                    return ObjectUtil.requireOrDefault(null);
                } else if (this.requestType == 13) {
                    DatabaseDao mediaSessionDao5 = DatabaseHelper.getInstance(this.context).getMediaSessionDao();
                    mediaSessionDao5.getItem(str);
                    ((RoomDatabase) mediaSessionDao5.f).assertNotMainThread();
                    SupportSQLiteStatement queueStatement = ((SharedSQLiteStatement) mediaSessionDao5.j).acquire();
                    if (str == null) {
                        queueStatement.bindNull(1);
                    } else {
                        queueStatement.bindString(1, str);
                    }
                    ((RoomDatabase) mediaSessionDao5.f).beginTransaction();
                    try {
                        queueStatement.execute();
                        ((RoomDatabase) mediaSessionDao5.f).setTransactionSuccessful();
                    } finally {
                        ((RoomDatabase) mediaSessionDao5.f).endTransaction();
                        ((SharedSQLiteStatement) mediaSessionDao5.j).release(queueStatement);
                    }
                    return ObjectUtil.requireOrDefault(null);
                } else if (this.requestType == 10) {
                    OfflineResponseDao statusDao4 = DatabaseHelper.getInstance(this.context).getStatusDao();
                    ((RoomDatabase) statusDao4.database).assertNotMainThread();
                    SupportSQLiteStatement responseStatement = ((SharedSQLiteStatement) statusDao4.secondDeleteQuery).acquire();
                    ((RoomDatabase) statusDao4.database).beginTransaction();
                    try {
                        responseStatement.execute();
                        ((RoomDatabase) statusDao4.database).setTransactionSuccessful();
                    } finally {
                        ((RoomDatabase) statusDao4.database).endTransaction();
                        ((SharedSQLiteStatement) statusDao4.secondDeleteQuery).release(responseStatement);
                    }
                    DatabaseDao mediaSessionDao6 = DatabaseHelper.getInstance(this.context).getMediaSessionDao();
                    ((RoomDatabase) mediaSessionDao6.f).assertNotMainThread();
                    SupportSQLiteStatement queueStatement = ((SharedSQLiteStatement) mediaSessionDao6.l).acquire();
                    ((RoomDatabase) mediaSessionDao6.f).beginTransaction();
                    try {
                        queueStatement.execute();
                        ((RoomDatabase) mediaSessionDao6.f).setTransactionSuccessful();
                    } finally {
                        ((RoomDatabase) mediaSessionDao6.f).endTransaction();
                        ((SharedSQLiteStatement) mediaSessionDao6.l).release(queueStatement);
                    }
                    return ObjectUtil.requireOrDefault(null);
                } else {
                    // Request 6 returns the stored responseData for a saved response, or the empty
                    // string when either the response or its content is missing.
                    if (this.requestType == 6) {
                        OfflineResponseDao statusDao5 = DatabaseHelper.getInstance(this.context).getStatusDao();
                        EFormTaskInfo byDefName;
                        ResponseContent resp2;
                        // Example: entityId "" with entityName "A" looks up definition name "A";
                        // entityId "w1" looks up that work item id and ignores entityName.
                        if (this.entityId == null || this.entityId.isEmpty()) {
                            byDefName = statusDao5.findByDefName(this.entityName);
                        } else {
                            byDefName = statusDao5.findByWorkItemId(this.entityId);
                        }
                        // Short-circuit: findContent runs only when a response was found, and
                        // resp2 is assigned inside the condition.
                        if (!(byDefName == null || (resp2 = statusDao5.findContent(byDefName.responseId)) == null)) {
                            id = resp2.responseData;
                        }
                        return ObjectUtil.requireOrDefault(id);
                    } else if (this.requestType == 7) {
                        OfflineResponseDao statusDao6 = DatabaseHelper.getInstance(this.context).getStatusDao();
                        EFormTaskInfo existingResponse = (this.entryData.workItemId == null || this.entryData.workItemId.isEmpty()) ? statusDao6.findByDefName(this.entryData.defName) : statusDao6.findByWorkItemId(this.entryData.workItemId);
                        if (existingResponse != null) {
                            this.entryData.responseId = existingResponse.responseId;
                        }
                        // A random UUID is made only when neither an existing row nor the caller
                        // supplied an id; the response and a content row keyed by that same id and
                        // responderName are then inserted.
                        if (this.entryData.responseId == null || this.entryData.responseId.isEmpty()) {
                            this.entryData.responseId = UUID.randomUUID().toString();
                            id = this.entryData.responseId;
                            statusDao6.insertResponse(this.entryData);
                            statusDao6.insertContent(new ResponseContent(id, this.responderName));
                        } else {
                            // With a known id, the response and then its content are written
                            // through the two adapters, each in its own transaction.
                            id = this.entryData.responseId;
                            ((RoomDatabase) statusDao6.database).assertNotMainThread();
                            ((RoomDatabase) statusDao6.database).beginTransaction();
                            try {
                                ((ResponseUpdateAdapter) statusDao6.responseUpdateAdapter).insert(this.entryData);
                                ((RoomDatabase) statusDao6.database).setTransactionSuccessful();
                            } finally {
                                ((RoomDatabase) statusDao6.database).endTransaction();
                            }
                            // The content row pairs the response id with responderName, as the
                            // insert branch does.
                            ResponseContent responseContent = new ResponseContent(this.entryData.responseId, this.responderName);
                            ((RoomDatabase) statusDao6.database).assertNotMainThread();
                            ((RoomDatabase) statusDao6.database).beginTransaction();
                            try {
                                ((ResponseUpdateAdapter) statusDao6.contentUpdateAdapter).insert(responseContent);
                                ((RoomDatabase) statusDao6.database).setTransactionSuccessful();
                            } finally {
                                ((RoomDatabase) statusDao6.database).endTransaction();
                            }
                        }
                        return ObjectUtil.requireOrDefault(id);
                    } else if (this.requestType == 8) {
                        OfflineResponseDao statusDao7 = DatabaseHelper.getInstance(this.context).getStatusDao();
                        EFormTaskInfo existingResponse = (this.entityId == null || this.entityId.isEmpty()) ? statusDao7.findByDefName(this.entityName) : statusDao7.findByWorkItemId(this.entityId);
                        if (existingResponse == null || existingResponse.responseId == null || existingResponse.responseId.isEmpty()) {
                            if (this.entityId == null || this.entityId.isEmpty()) {
                                ErrorLogger.logApplicationError("Notify: Offline copy for " + this.entityName + "was not found");
                            } else {
                                ErrorLogger.logApplicationError("Notify: Offline copy for " + this.entityId + "was not found");
                            }
                            return ObjectUtil.requireOrDefault(null);
                        }
                        // The new queue entry and its content share this random id, which is also
                        // returned to the caller.
                        id = UUID.randomUUID().toString();
                        OfflineQueueItem offlineQueueItem4 = new OfflineQueueItem();
                        offlineQueueItem4.queueId = id;
                        // createdDate holds epoch milliseconds as a decimal string; lastSyncDate
                        // and syncFailedMessage start null, and syncStatus is not set here.
                        offlineQueueItem4.createdDate = "" + Calendar.getInstance().getTimeInMillis();
                        offlineQueueItem4.lastSyncDate = null;
                        offlineQueueItem4.queueType = "UPLOAD";
                        offlineQueueItem4.syncFailedMessage = null;
                        offlineQueueItem4.responseId = existingResponse.responseId;
                        QueueContent queueContent = new QueueContent(id, this.responderId);
                        DatabaseDao mediaSessionDao7 = DatabaseHelper.getInstance(this.context).getMediaSessionDao();
                        // The entry is passed to b first and its content to c second, with the
                        // shared id linking them.
                        mediaSessionDao7.b(offlineQueueItem4);
                        mediaSessionDao7.c(queueContent);
                        return ObjectUtil.requireOrDefault(id);
                    } else if (this.requestType == 14) {
                        if (this.queueIdList != null && this.queueIdList.size() > 0) {
                            OfflineResponseDao statusDao = DatabaseHelper.getInstance(this.context).getStatusDao();
                            DatabaseDao mediaSessionDao8 = DatabaseHelper.getInstance(this.context).getMediaSessionDao();
                            Iterator<String> it = this.queueIdList.iterator();
                            while (it.hasNext()) {
                                String next = it.next();
                                ((RoomDatabase) statusDao.database).assertNotMainThread();
                                SupportSQLiteStatement responseStatement = ((SharedSQLiteStatement) statusDao.fourthDeleteQuery).acquire();
                                if (next == null) {
                                    responseStatement.bindNull(1);
                                } else {
                                    responseStatement.bindString(1, next);
                                }
                                ((RoomDatabase) statusDao.database).beginTransaction();
                                try {
                                    responseStatement.execute();
                                    ((RoomDatabase) statusDao.database).setTransactionSuccessful();
                                } finally {
                                    ((RoomDatabase) statusDao.database).endTransaction();
                                    ((SharedSQLiteStatement) statusDao.fourthDeleteQuery).release(responseStatement);
                                }
                                // The entry is fetched by h with the same id after the response
                                // statement has run; entries with any other status, such as
                                // SUBMITTED or COMPLETED, keep it.
                                OfflineQueueItem queueItem = mediaSessionDao8.h(next);
                                // Only entries that have not been synced or failed are marked invalid
                                if (queueItem != null && (queueItem.syncStatus == null || queueItem.syncStatus.isEmpty() || queueItem.syncStatus.equals("ERROR"))) {
                                    queueItem.syncStatus = "INVALID";
                                    mediaSessionDao8.update(queueItem);
                                }
                            }
                        }
                    }
                    // Reached by request 14 and by any request type not matched above, which then
                    // does nothing and returns the empty result.
                    return ObjectUtil.requireOrDefault(null);
                }
            }
        } else {
            // Request 2 returns the single queue entry for queueIdString, passed through
            // requireOrDefault.
            DatabaseDao mediaSessionDao9 = DatabaseHelper.getInstance(this.context).getMediaSessionDao();
            return ObjectUtil.requireOrDefault((OfflineQueueItem) mediaSessionDao9.getItem(str));
        }
    }
}
