/*
 * Runs one local database operation, chosen by mode, against the workflow store that
 * DatabaseHelper provides for the given context. Mode 1 returns the record findEulaAcceptedBy
 * finds for key. Mode 2 writes that record with the current time, by insert or by update. Mode 3
 * runs a shared statement bound to key, and mode 4 runs another shared statement with no
 * arguments. Every write runs inside a Room transaction that commits only once
 * setTransactionSuccessful is reached, and all fields are fixed at construction.
 */
package app.eform.resources;

import android.app.Application;
import android.content.Context;

import ap.bpm.common.sqlite.DatabaseHelper;
import app.auth.core.AuthDataHolder;
import app.offline.db.QueryResult;
import app.task.AppException;
import app.task.ErrorLogger;
import app.task.ObjectUtil;
import errors.OfflineException;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.RoomDatabase;
import app.offline.db.RecordUpdater;
import persistence.EntryDao;
import androidx.room.SharedSQLiteStatement;
import common.Task;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class DatabaseTask extends Task {

    public final String key;
    public final ResultCallback callback;
    public final int mode;
    public final Context context;

    public DatabaseTask(final Application context, final int task, String key, final ResultCallback callback) {
        // The same callback is stored both as the base class listener and as the callback field
        // that handleError reads.
        this.listener = callback;
        this.mode = task;
        this.context = context;
        this.key = key;
        this.callback = callback;
    }

    @Override
    public final Object doInBackground() {
        // The holder's slots are cast by position: first to RoomDatabase, second to the insert
        // DAO, third to the updater, and fourth and fifth to shared statements; a holder filled
        // differently fails with ClassCastException.
        AuthDataHolder db = DatabaseHelper.getInstance(this.context).getWorkflowDao();
        String name = this.key;
        int p = this.mode;
        // Any mode other than 1 to 4 does nothing and returns false.
        if (p == 1) {
            QueryResult result = db.findEulaAcceptedBy(name);
            return result;
        } else if (p == 2) {
            // Inserts or refreshes the record with the current time
            QueryResult eula = db.findEulaAcceptedBy(name);
            // With no record yet, a new one is inserted with key, the formatted time and a repeat
            // count of 0.
            if (eula == null) {
                Calendar calendar = Calendar.getInstance();
                // The pattern gives full weekday and month names, day, year, the literal word at,
                // and a 12-hour time with an AM/PM marker, all in the default locale.
                SimpleDateFormat date = new SimpleDateFormat("EEEE, MMMM d, yyyy 'at' h:mm a");
                QueryResult result = new QueryResult(name, date.format(calendar.getTime()), 0);
                ((RoomDatabase) db.first).assertNotSuspendingTransaction();
                ((RoomDatabase) db.first).beginTransaction();
                // If the insert throws, setTransactionSuccessful is never reached, so
                // endTransaction in finally rolls the write back.
                try {
                    ((EntryDao) db.second).insert(result);
                    ((RoomDatabase) db.first).setTransactionSuccessful();
                } finally {
                    ((RoomDatabase) db.first).endTransaction();
                }
                return true;
            }
            // An existing record is changed in place, with repeat reset to 0, and then passed to
            // the updater.
            eula.acceptedBy = name;
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat date = new SimpleDateFormat("EEEE, MMMM d, yyyy 'at' h:mm a");
            eula.acceptedDate = date.format(calendar.getTime());
            eula.repeat = 0;
            ((RoomDatabase) db.first).assertNotSuspendingTransaction();
            ((RoomDatabase) db.first).beginTransaction();
            try {
                ((RecordUpdater) db.third).handle(eula);
                ((RoomDatabase) db.first).setTransactionSuccessful();
            } finally {
                ((RoomDatabase) db.first).endTransaction();
            }
            return true;
        } else if (p == 3) {
            ((RoomDatabase) db.first).assertNotSuspendingTransaction();
            // The statement is acquired before the transaction and released in finally, so it is
            // handed back even when the update throws.
            SupportSQLiteStatement statement = ((SharedSQLiteStatement) db.fourth).acquire();
            if (name == null) {
                // A null key is bound as SQL NULL rather than passed to bindString.
                statement.bindNull(1);
            } else {
                statement.bindString(1, name);
            }
            ((RoomDatabase) db.first).beginTransaction();
            try {
                statement.executeUpdateDelete();
                ((RoomDatabase) db.first).setTransactionSuccessful();
            } finally {
                ((RoomDatabase) db.first).endTransaction();
                ((SharedSQLiteStatement) db.fourth).release(statement);
            }
            return true;
        } else if (p == 4) {
            ((RoomDatabase) db.first).assertNotSuspendingTransaction();
            // Nothing is bound here, so the statement runs exactly as it was prepared.
            SupportSQLiteStatement statement = ((SharedSQLiteStatement) db.fifth).acquire();
            ((RoomDatabase) db.first).beginTransaction();
            try {
                statement.executeUpdateDelete();
                ((RoomDatabase) db.first).setTransactionSuccessful();
            } finally {
                ((RoomDatabase) db.first).endTransaction();
                ((SharedSQLiteStatement) db.fifth).release(statement);
            }
            return true;
        }

        return false;
    }

    @Override
    public final String checkAvailability() {
        // Always null: unlike the network tasks, no session or offline check is made.
        return null;
    }

    @Override
    public final void handleError(Exception error, String errorMessage) {
        // An OfflineException is reported as onSuccess with requireOrDefault(null), and any other
        // error goes to onFailure wrapped by AppException.from. A null error hands the message to
        // ErrorHandler, and with no callback the message is only logged.
        if (callback != null) {
            if (error instanceof OfflineException)
                callback.onSuccess(ObjectUtil.requireOrDefault(null));
            else if (error != null)
                callback.onFailure(AppException.from(error));
            else ErrorHandler.handleMessage(errorMessage, callback);
        } else ErrorLogger.logApplicationError(errorMessage);
    }
}
