/*
 * Reads and clears the process model cache with hand-written Room code. It shares one database
 * with two reusable statements from EntryDao: getAll maps each row onto a SyncEntry, and clear
 * empties the table.
 */
package session;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.offline.db.SyncEntry;

import java.util.ArrayList;
import java.util.List;

import persistence.EntryDao;

/**
 * The ProcessModelNameCache table: each process model's name, application, version and theme,
 * kept so that forms can be listed offline.
 */
public final class DatabaseSession {
    public final RoomDatabase database;
    public final EntryDao insertAdapter;
    public final EntryDao clearStatement;

    // Kind 1 is the only kind the database builds.
    public DatabaseSession(RoomDatabase database, int kind) {
        this.database = database;
        // Kind 8 is the ProcessModelNameCache insert and kind 3 its DELETE; both pass this object
        // as their owner.
        this.insertAdapter = new EntryDao(this, database, 8);
        this.clearStatement = new EntryDao(this, database, 3);
    }

    /**
     * Returns a new list with one SyncEntry per row, in the order the cursor yields them; an empty
     * table gives an empty list.
     */
    public final List getAll() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM ProcessModelNameCache", 0);
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false);
        try {
            // Column indexes are looked up by name once before the loop, and a missing column
            // throws before any row is read.
            int id = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int modelId = CursorUtil.getColumnIndexOrThrow(cursor, "ProcessModelId");
            int modelName = CursorUtil.getColumnIndexOrThrow(cursor, "ProcessModelName");
            int applName = CursorUtil.getColumnIndexOrThrow(cursor, "ApplName");
            int version = CursorUtil.getColumnIndexOrThrow(cursor, "Version");
            int themeId = CursorUtil.getColumnIndexOrThrow(cursor, "ThemeId");
            // The list is sized to the row count, so it does not have to grow while it is filled.
            ArrayList<SyncEntry> entries = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                SyncEntry entry = new SyncEntry();
                // Each row is copied back into the same SyncEntry fields the insert reads, so an
                // entry saved and then listed comes back with the id SQLite gave it in flags.
                entry.flags = cursor.getInt(id);
                entry.name = cursor.getString(modelId);
                entry.title = cursor.getString(modelName);
                entry.summary = cursor.getString(applName);
                entry.detail = cursor.getString(version);
                entry.status = cursor.getString(themeId);
                entries.add(entry);
            }
            return entries;
        } finally {
            // Both run even when a read throws: the cursor is closed and the pooled query is
            // returned, so a failure leaks neither.
            cursor.close();
            query.release();
        }
    }

    public final void clear() {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = clearStatement.acquire();
        // The DELETE runs in its own transaction, which is marked successful only after it
        // finishes.
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            // If executeUpdateDelete throws, the transaction ends without being marked successful
            // and is rolled back; the statement is then released so the next clear can reuse it.
            database.endTransaction();
            clearStatement.release(statement);
        }
    }
}
