/*
 * Reads or seeds a local table of sync entries through the preference DAO, with mode choosing the
 * action. Mode 1 returns every stored row. Mode 2 fills an empty table from the supplied groups
 * and items in one transaction and reports whether it did so. Results go to the caller's callback,
 * or to a CallbackDispatcher when none is given.
 */
package app.eform.resources;

import android.app.Application;
import android.content.Context;

import ap.bpm.common.sqlite.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import common.Task;
import app.viewmodel.StatisticsCallback2;
import app.task.AppException;
import app.task.AuthException;
import app.task.ErrorLogger;
import app.task.ObjectUtil;
import session.DatabaseSession;
import persistence.EntryDao;
import app.bpm.callbacks.CallbackDispatcher;
import app.offline.db.SyncEntry;
import errors.OfflineException;
import auth2.ApiSession;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.RoomDatabase;
import api.workflow.MailDeliverable;
import api.workflow.TripleString;

public final class SaveEntriesTask extends Task {
    /**
     * Items matched to groups by head to supply each entry's status.
     */
    public final TripleString[] sourceItems;
    /**
     * Groups that each become one stored entry in mode 2.
     */
    public final MailDeliverable[] sourceGroups;
    public final Context context;
    public final int mode;
    public ResultCallback callback = null ;

    public SaveEntriesTask(Application application, int mode, MailDeliverable[] sourceGroups,  TripleString[] sourceItems, StatisticsCallback2 callback2) {
        // The dispatcher is created on every construction but used only when callback2 is null; it
        // then serves as both listener and callback.
        CallbackDispatcher adapter = new CallbackDispatcher(11, this);
        if (callback2 != null) { this.listener = callback2; this.callback = callback2; }
        else { this.listener = adapter; this.callback = adapter; }
        this.context = application;
        this.mode = mode;
        this.sourceItems = sourceItems;
        this.sourceGroups = sourceGroups;
    }

    @Override
    public final Object doInBackground() {

        DatabaseSession entryDao = (DatabaseHelper.getInstance( context ).getPreferenceDao() ) ;

        // Modes not listed return false without touching the table.
        switch (mode) {
            default: {
                return new Boolean( false ) ;
            } case 1: {

                    List results = entryDao.getAll() ;
                return results;
            } case 2: {

                    List list = entryDao.getAll() ;
                // Seeding happens only into an empty table; any existing row makes mode 2 return
                // false.
                if (list.isEmpty()) {
                    ArrayList groups = new ArrayList();

                    HashMap values = new HashMap();
                    if (sourceItems != null) {
                        // Keeps the first item per head, so items (A, x) then (A, y) leave A
                        // mapped to (A, x).
                        for (TripleString item : sourceItems) {
                            if (!values.containsKey(item.head)) values.put( item.head, item );
                        }

                        // Groups are read only when items were given. If either array is null,
                        // nothing is written, but true is still returned.
                        if (sourceGroups != null) {
                            for (MailDeliverable group : sourceGroups) {
                                SyncEntry entry = new SyncEntry();
                                entry.title = group.defName;
                                entry.summary = group.applName;
                                entry.name = group.defId;
                                entry.detail = group.version;
                                // An entry takes the tail of the item whose head equals the
                                // group's defName; with no match, its status is left unset.
                                TripleString item = (TripleString) values.get( entry.title );
                                if (item != null) entry.status = item.tail;
                                groups.add( entry );
                            }
                            entryDao.clear();
                            // Insert all entries in a single transaction
                            RoomDatabase database = entryDao.database;
                            // Fails fast if called from a suspending Room transaction, before a
                            // blocking transaction is opened.
                            database.assertNotSuspendingTransaction();
                            database.beginTransaction();
                            try {
                                EntryDao insertAdapter = entryDao.insertAdapter;
                                // One compiled insert statement is reused for every entry and is
                                // released even if an insert fails.
                                SupportSQLiteStatement statement = insertAdapter.acquire();
                                try {
                                    for (Object entry : groups) {
                                        insertAdapter.bind(statement, entry);
                                        statement.executeInsert();
                                    }
                                } finally {
                                    insertAdapter.release(statement);
                                }
                                // Marking success before endTransaction commits all inserts
                                // together. An exception skips this step, so endTransaction rolls
                                // back every insert.
                                database.setTransactionSuccessful();
                            } finally {
                                database.endTransaction();
                            }
                        }

                    }

                    return Boolean.TRUE;
                }
                return new Boolean( false ) ;
            } case 3: {
                entryDao.database.assertNotSuspendingTransaction( ) ;
                throw null ;
            }
        }
    }

    @Override
    public final String checkAvailability() throws OfflineException {
        String message = null;
        // An AuthException is swallowed, so this returns null unless the session reports offline.
        try {
            if (ApiSession.getInstance().isEnabled( ))
                throw new OfflineException( );
        } catch (AuthException e) {
        }

        return message;
    }

    @Override
    public final void handleError(Exception error, String errorMessage) {
        ResultCallback taskListener = this.callback;

        // An OfflineException counts as success with the default value for null.
        if (taskListener != null)
            if (error instanceof OfflineException) taskListener.onSuccess( ObjectUtil.requireOrDefault( null ));
            else if (error != null) taskListener.onFailure(AppException.from(error));
            else ErrorHandler.handleMessage(errorMessage, taskListener);
        else ErrorLogger.logApplicationError(errorMessage);
    }
}
