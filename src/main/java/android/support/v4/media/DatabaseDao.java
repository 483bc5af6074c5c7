/*
 * Reads and writes the outbox through Room. Each write (b, c, update, j) runs in its own
 * transaction, which commits only after the adapter or statement returns, so a throw rolls it
 * back. Each read binds one id through acquire, runs the query and maps only the first row, giving
 * null when there is none. findItem and i share that pattern for the two tables.
 */
package android.support.v4.media;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import app.offline.db.OfflineQueueItem;
import app.offline.db.QueueContent;
import app.offline.db.QueueDeleteQuery;
import app.offline.db.QueueInsertAdapter;
import app.offline.db.RecordUpdater;

/**
 * The outbox tables, WF_OFFLINE_QUEUE and WF_OFFLINE_QUEUE_CONTENT. Members keep the names their
 * callers use: f is the database, j, l and m the delete statements the outbox task runs itself.
 */
public final class DatabaseDao {
    public final RoomDatabase f;
    public final QueueInsertAdapter itemInsertAdapter;
    public final QueueInsertAdapter contentInsertAdapter;
    public final RecordUpdater itemUpdateAdapter;
    public final QueueDeleteQuery j;
    public final QueueDeleteQuery deleteAllQuery;
    public final QueueDeleteQuery l;
    public final QueueDeleteQuery m;

    public DatabaseDao(RoomDatabase database) {
        this.f = database;
        // b sends queue rows to the adapter built with 0, and c sends form data to the one built
        // with 1.
        this.itemInsertAdapter = new QueueInsertAdapter(database, 0);
        this.contentInsertAdapter = new QueueInsertAdapter(database, 1);
        this.itemUpdateAdapter = new RecordUpdater(this, database, 3);
        // by QUEUE_ID; all rows; COMPLETED rows; one COMPLETED row by QUEUE_ID
        this.j = new QueueDeleteQuery(database, 0);
        this.deleteAllQuery = new QueueDeleteQuery(database, 1);
        this.l = new QueueDeleteQuery(database, 2);
        this.m = new QueueDeleteQuery(database, 3);
    }

    // Adds a queue row.
    public final void b(OfflineQueueItem item) {
        // Room's check that this blocking call isn't made from within a coroutine transaction.
        f.assertNotSuspendingTransaction();
        f.beginTransaction();
        try {
            itemInsertAdapter.insert(item);
            // Marked only if insert returns; on a throw, endTransaction in finally rolls the row
            // back.
            f.setTransactionSuccessful();
        } finally {
            f.endTransaction();
        }
    }

    // Adds the form data of a queue row.
    public final void c(QueueContent content) {
        f.assertNotSuspendingTransaction();
        f.beginTransaction();
        try {
            contentInsertAdapter.insert(content);
            f.setTransactionSuccessful();
        } finally {
            f.endTransaction();
        }
    }

    // The queue row with this id, or null.
    public final OfflineQueueItem getItem(String queueId) {
        return findItem("SELECT * FROM WF_OFFLINE_QUEUE WHERE QUEUE_ID = ?", queueId);
    }

    // The queue row that sends this offline response, or null.
    public final OfflineQueueItem h(String responseId) {
        // If several rows share the response id, the first row the cursor gives is returned.
        return findItem("SELECT * FROM WF_OFFLINE_QUEUE WHERE RESPONSE_ID = ?", responseId);
    }

    // The form data of the queue row with this id, or null.
    public final QueueContent i(String queueId) {
        RoomSQLiteQuery query = acquire("SELECT * FROM WF_OFFLINE_QUEUE_CONTENT WHERE QUEUE_ID = ?", queueId);
        Cursor cursor = DBUtil.query(f, query, false);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            return new QueueContent(cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "QUEUE_ID")), cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "TEXT_DATA")));
        } finally {
            // Release puts the query back in Room's shared pool, so it has to come after the
            // cursor is done with.
            cursor.close();
            query.release();
        }
    }

    // Empties the queue; its form data goes with it through ON DELETE CASCADE.
    public final void j() {
        f.assertNotSuspendingTransaction();
        // The shared statement is taken before the transaction and handed back in finally, after
        // endTransaction, even when the delete throws.
        androidx.sqlite.db.SupportSQLiteStatement statement = deleteAllQuery.acquire();
        f.beginTransaction();
        try {
            statement.executeUpdateDelete();
            f.setTransactionSuccessful();
        } finally {
            f.endTransaction();
            deleteAllQuery.release(statement);
        }
    }

    /**
     * Writes the item through the update adapter in its own transaction, with the same
     * commit-or-roll-back pattern as b.
     */
    public final void update(OfflineQueueItem item) {
        f.assertNotSuspendingTransaction();
        f.beginTransaction();
        try {
            itemUpdateAdapter.handle(item);
            f.setTransactionSuccessful();
        } finally {
            f.endTransaction();
        }
    }

    /**
     * Binds value as the single ? parameter. A null is bound as SQL NULL, and since QUEUE_ID =
     * NULL is never true, a null id finds no row and the lookups return null.
     */
    public final RoomSQLiteQuery acquire(String sql, String value) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 1);
        if (value == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, value);
        }
        f.assertNotSuspendingTransaction();
        return query;
    }

    public final OfflineQueueItem findItem(String sql, String value) {
        RoomSQLiteQuery query = acquire(sql, value);
        Cursor cursor = DBUtil.query(f, query, false);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            // Columns are found by name, and getColumnIndexOrThrow throws if the table lacks one.
            // EVENT_ID and RESPONSE_ID are not constructor arguments, so they are set afterwards.
            OfflineQueueItem item = new OfflineQueueItem(cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "QUEUE_ID")), cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "QUEUE_TYPE")), cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "CREATED_DATE")), cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "LAST_SYNC_DATE")), cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "SYNC_FAILED_MESSAGE")), cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "SYNC_STATUS")), cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "PROC_INST_ID")));
            item.eventId = cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "EVENT_ID"));
            item.responseId = cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "RESPONSE_ID"));
            return item;
        } finally {
            cursor.close();
            query.release();
        }
    }
}
