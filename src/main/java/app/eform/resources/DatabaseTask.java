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
import storage.EntityUpdater;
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
        this.listener = callback;
        this.mode = task;
        this.context = context;
        this.key = key;
        this.callback = callback;
    }

    @Override
    public final Object doInBackground() {
        AuthDataHolder db = DatabaseHelper.getInstance(this.context).getWorkflowDao();
        String name = this.key;
        int p = this.mode;
        if (p == 1) {
            QueryResult result = db.findEula(name);
            return result;
        } else if (p == 2) {
            // Inserts or refreshes the record with the current time
            QueryResult eula = db.findEula(name);
            if (eula == null) {
                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat date = new SimpleDateFormat("EEEE, MMMM d, yyyy 'at' h:mm a");
                QueryResult result = new QueryResult(name, date.format(calendar.getTime()), 0);
                ((RoomDatabase) db.database).assertNotSuspendingTransaction();
                ((RoomDatabase) db.database).beginTransaction();
                try {
                    ((EntityUpdater) db.insertAdapter).insert(result);
                    ((RoomDatabase) db.database).setTransactionSuccessful();
                } finally {
                    ((RoomDatabase) db.database).endTransaction();
                }
                return true;
            }
            eula.userName = name;
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat date = new SimpleDateFormat("EEEE, MMMM d, yyyy 'at' h:mm a");
            eula.timestamp = date.format(calendar.getTime());
            eula.state = 0;
            ((RoomDatabase) db.database).assertNotSuspendingTransaction();
            ((RoomDatabase) db.database).beginTransaction();
            try {
                ((EntityUpdater) db.updateAdapter).update(eula);
                ((RoomDatabase) db.database).setTransactionSuccessful();
            } finally {
                ((RoomDatabase) db.database).endTransaction();
            }
            return true;
        } else if (p == 3) {
            ((RoomDatabase) db.database).assertNotSuspendingTransaction();
            SupportSQLiteStatement statement = ((SharedSQLiteStatement) db.deleteStatement).acquire();
            if (name == null) {
                statement.bindNull(1);
            } else {
                statement.bindString(1, name);
            }
            ((RoomDatabase) db.database).beginTransaction();
            try {
                statement.executeUpdateDelete();
                ((RoomDatabase) db.database).setTransactionSuccessful();
            } finally {
                ((RoomDatabase) db.database).endTransaction();
                ((SharedSQLiteStatement) db.deleteStatement).release(statement);
            }
            return true;
        } else if (p == 4) {
            ((RoomDatabase) db.database).assertNotSuspendingTransaction();
            SupportSQLiteStatement statement = ((SharedSQLiteStatement) db.clearStatement).acquire();
            ((RoomDatabase) db.database).beginTransaction();
            try {
                statement.executeUpdateDelete();
                ((RoomDatabase) db.database).setTransactionSuccessful();
            } finally {
                ((RoomDatabase) db.database).endTransaction();
                ((SharedSQLiteStatement) db.clearStatement).release(statement);
            }
            return true;
        }

        return false;
    }

    @Override
    public final String checkAvailability() {
        return null;
    }

    @Override
    public final void handleError(Exception error, String errorMessage) {
        if (callback != null) {
            if (error instanceof OfflineException)
                callback.onSuccess(ObjectUtil.requireOrDefault(null));
            else if (error != null)
                callback.onFailure(AppException.from(error));
            else ErrorHandler.handleMessage(errorMessage, callback);
        } else ErrorLogger.logApplicationError(errorMessage);
    }
}
