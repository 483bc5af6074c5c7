/*
 * Runs one background request chosen when the task is built. The six-argument constructor sets
 * kind 0 for task-client calls (planned tasks, add, update, cancel, complete, delete), and the
 * five-argument constructor sets kind 1 for local cache work keyed by an action string.
 * doInBackground, checkAvailability and handleError each switch on kind, and the same Object
 * fields hold different types per kind, so action is a Calendar for kind 0 but a String for kind
 * 1. Failures are wrapped with AppException.from, and handleError reports an OfflineException to
 * the callback as a success with a default value.
 */
package app.eform.resources;

import android.content.Context;

import ap.bpm.common.sqlite.DatabaseHelper;

import api.workflow.TaskItem;
import app.offline.db.OfflineDao;
import app.offline.db.WfApiCacheEntry;
import app.db.migration.OfflineResponseDao;
import app.task.AppException;
import app.task.AuthException;
import app.task.ErrorLogger;
import app.task.ObjectUtil;
import app.ui.callback.MultiCallback;
import auth2.ApiSession;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import errors.OfflineException;
import errors.ServiceException;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Calendar;

public final class DataCacheTask extends common.Task {
   /**
    * Selects the branch in every overridden method: 0 for task-client calls, 1 for cache work;
    * only the constructors set it.
    */
   public final int kind;
   /**
    * Holds the start Calendar for kind 0, and the cache key or command string for kind 1.
    */
   public final Object action;
   /**
    * Holds the end Calendar for kind 0, and the Android Context used to open DatabaseHelper for
    * kind 1.
    */
   public final Object context;
   /**
    * For kind 0 it picks the task-client call, 0 to 5; for kind 1 it is read only when action is
    * not one of the three command strings, with 1 meaning read and 2 meaning write.
    */
   public final int operation;
   /**
    * The TaskItem for kind 0 add and update, or the text stored by a kind 1 write.
    */
   public final Object payload;
   /**
    * The item list for kind 0 operations 3 to 5; for kind 1 it holds the MultiCallback built in
    * the constructor.
    */
   public final Object args;
   /**
    * The kind 1 constructor never leaves this null, while the kind 0 constructor stores whatever
    * is passed, so null is possible there.
    */
   public ResultCallback callback;

   public DataCacheTask(Context context, int operation, String action, String payload, final ResultCallback callback) {
      super();
      this.kind = 1;
      this.callback = null;
      // Built for every kind 1 task, even when a callback is supplied; it stands in as both
      // listener and callback when none is given, so it must also be a ResultCallback or the cast
      // below throws.
      this.args = new MultiCallback(13, this);
      if (callback != null) {
         this.listener = callback;
         this.callback = callback;
      } else {
         this.listener = this.args;
         this.callback = (ResultCallback)this.args;
      }

      this.operation = operation;
      this.context = context;
      this.payload = payload;
      this.action = action;
   }

   /**
    * from, to and the list are stored in action, context and args, and doInBackground casts them
    * back from those fields.
    */
   public DataCacheTask(int operation, Calendar from, Calendar to, TaskItem item, ArrayList items, ResultCallback callback) {
      super();
      this.kind = 0;
      this.operation = operation;
      this.payload = item;
      this.action = from;
      this.context = to;
      this.args = items;
      this.listener = callback;
      this.callback = callback;
   }

   @Override
   public final Object doInBackground() throws AppException, IllegalAccessException, InvocationTargetException {
      switch (this.kind) {
         case 0: {
            // Operation 0 fetches planned tasks between from and to, 1 adds the payload item, 2
            // updates it.
            int op = this.operation;
            Object result;
            if (op == 0) {
               Calendar from = (Calendar)this.action;
               Calendar to = (Calendar)this.context;
               try {
                  result = ApiSession.getInstance().connection.getTaskClient().getMyPlannedTasks(from, to);
               } catch (ServiceException | OfflineException | IOException | AuthException ex) {
                  throw AppException.from(ex);
               }
            } else if (op == 1) {
               TaskItem item = (TaskItem)this.payload;
               try {
                  result = ApiSession.getInstance().connection.getTaskClient().addTask(item);
               } catch (ServiceException | OfflineException | IOException | AuthException ex) {
                  throw AppException.from(ex);
               }
            } else if (op == 2) {
               TaskItem item = (TaskItem)this.payload;
               TaskItem refreshed;
               try {
                  refreshed = ApiSession.getInstance().connection.getTaskClient().updateTask(item);
               } catch (ServiceException | OfflineException | IOException | AuthException ex) {
                  throw AppException.from(ex);
               }

               // Unlike the add result, the item returned by updateTask is passed through
               // requireOrDefault.
               result = ObjectUtil.requireOrDefault(refreshed);
            } else {
               // Operations 3 to 5 call the service only for a non-empty list and return its reply
               // directly; a null or empty list, like any unknown operation number, falls through
               // to the default value below.
               if (op == 3) {
                  ArrayList items = (ArrayList)this.args;
                  if (items != null && items.size() > 0) {
                     try {
                        return ApiSession.getInstance().connection.getTaskClient().markTaskAsCancelled((ArrayList)this.args);
                     } catch (ServiceException | OfflineException | IOException | AuthException ex) {
                        throw AppException.from(ex);
                     }
                  }
               } else if (op == 4) {
                  ArrayList items = (ArrayList)this.args;
                  if (items != null && items.size() > 0) {
                     try {
                        return ApiSession.getInstance().connection.getTaskClient().markTasksCompleted((ArrayList)this.args);
                     } catch (ServiceException | OfflineException | IOException | AuthException ex) {
                        throw AppException.from(ex);
                     }
                  }
               } else if (op == 5) {
                  ArrayList items = (ArrayList)this.args;
                  if (items != null && items.size() > 0) {
                     try {
                        return ApiSession.getInstance().connection.getTaskClient().deleteTasks((ArrayList)this.args);
                     } catch (ServiceException | OfflineException | IOException | AuthException ex) {
                        throw AppException.from(ex);
                     }
                  }
               }

               result = ObjectUtil.requireOrDefault((Object)null);
            }

            return result;
         }
         default: {
            // Any failure in the cache branch, including a null action string, is logged and
            // rethrown as AppException by the catch at the end.
            try {
               // The three command strings are checked before operation, so for them operation is
               // ignored.
               if (((String)this.action).equals("PreLoadNonSensitiveData")) {
                  // Returns whatever getPublicApiCaches yields, without passing it through
                  // requireOrDefault.
                  return DatabaseHelper.getInstance((Context)this.context).getCacheDao().getPublicApiCaches();
               }

               if (((String)this.action).equals("LoadCachedData")) {
                  // Does no database work; it only yields the default value.
                  return ObjectUtil.requireOrDefault((Object)null);
               }

               if (((String)this.action).equals("ClearUserBasedData")) {
                  // Clears several stores in sequence; each step commits on its own, so a failure
                  // part way leaves the earlier stores already cleared.
                  DatabaseHelper helper = DatabaseHelper.getInstance((Context)this.context);
                  OfflineDao cacheDao = helper.getCacheDao();
                  RoomDatabase cacheDatabase = cacheDao.database;
                  // Room's check throws when this runs on the main thread, so the task must stay
                  // on a background thread.
                  cacheDatabase.assertNotMainThread();
                  SharedSQLiteStatement cacheStatements = cacheDao.deleteAllTeamMembers;
                  // The statement is acquired before the transaction and released in the finally
                  // block after endTransaction, so it returns to the shared statement even when
                  // the delete throws; without setTransactionSuccessful the delete is rolled back.
                  SupportSQLiteStatement cacheStatement = cacheStatements.acquire();
                  cacheDatabase.beginTransaction();

                  try {
                     cacheStatement.executeUpdateDelete();
                     cacheDatabase.setTransactionSuccessful();
                  } finally {
                     cacheDatabase.endTransaction();
                     cacheStatements.release(cacheStatement);
                  }

                  // The same delete runs again on the session DAO's database, in a separate
                  // transaction.
                  OfflineDao sessionDao = helper.getSessionDao();
                  RoomDatabase sessionDatabase = sessionDao.database;
                  sessionDatabase.assertNotMainThread();
                  SharedSQLiteStatement sessionStatements = sessionDao.deleteAllTeamMembers;
                  SupportSQLiteStatement sessionStatement = sessionStatements.acquire();
                  sessionDatabase.beginTransaction();

                  try {
                     sessionStatement.executeUpdateDelete();
                     sessionDatabase.setTransactionSuccessful();
                  } finally {
                     sessionDatabase.endTransaction();
                     sessionStatements.release(sessionStatement);
                  }

                  // The remaining stores are cleared without an explicit transaction here.
                  helper.getOfflineQueueDao().clearAll();
                  helper.getPreferenceDao().clear();
                  android.support.v4.media.DatabaseDao mediaSessionDao = helper.getMediaSessionDao();
                  OfflineResponseDao statusDao = helper.getStatusDao();
                  mediaSessionDao.j();
                  statusDao.deleteAll();
                  return ObjectUtil.requireOrDefault((Object)null);
               }

               // Any other action string is used as a cache key: operation 1 reads it, 2 writes
               // it, and any other value returns the literal message as the result instead of
               // failing.
               int op = this.operation;
               if (op != 2) {
                  if (op == 1) {
                     // A missing key yields the default value, not an error.
                     WfApiCacheEntry entry = DatabaseHelper.getInstance((Context)this.context).getCacheDao().getApiCache((String)this.action);
                     if (entry != null) {
                        return ObjectUtil.requireOrDefault(entry.textData);
                     }

                     return ObjectUtil.requireOrDefault((Object)null);
                  }

                  return "Unknown operation type";
               }

               String key = (String)this.action;
               String data = (String)this.payload;
               // These responses are kept across users; everything else is cleared with the user data.
               boolean userBased = true;
               // Example: key GetRegisterUser is stored with userBased false, while any key not
               // listed here is stored with true.
               switch (key) {
                  case "GetRegisteredUserIcon":
                  case "GetRegisterUser":
                  case "ServerCompatibility":
                     userBased = false;
                     break;
                  default:
                     break;
               }

               WfApiCacheEntry entry = new WfApiCacheEntry(key, data, userBased);
               // The write result is only the default value, so callers learn of success only from
               // the absence of an error.
               DatabaseHelper.getInstance((Context)this.context).getCacheDao().upsertApiCache(entry);
               return ObjectUtil.requireOrDefault((Object)null);
            } catch (Exception ex) {
               // The text is joined to the exception message with no separator.
               ErrorLogger.logApplicationError("Unable to read cache data" + ex.getMessage());
               throw AppException.from(ex);
            }
         }
      }
   }

   @Override
   public final String checkAvailability() throws OfflineException {
      String message;
      switch (this.kind) {
         case 0:
            try {
               if (ApiSession.getInstance().isEnabled()) {
                  throw new OfflineException();
               }

               message = null;
            } catch (AuthException ex) {
               return ex.getMessage();
            }

            return message;
         default:
            // Kind 1 skips the check for operation 1 and swallows AuthException, so this branch
            // returns null whenever it returns normally.
            if (this.operation != 1) {
               try {
                  if (ApiSession.getInstance().isEnabled()) {
                     throw new OfflineException();
                  }
               } catch (AuthException ex) {
                  return null;
               }
            }

            return null;
      }
   }

   @Override
   public final void handleError(Exception error, String message) {
      switch (this.kind) {
         case 0:
            if (this.callback != null) {
               if (error instanceof OfflineException) {
                  this.callback.onSuccess(ObjectUtil.requireOrDefault((Object)null));
               } else if (error != null) {
                  this.callback.onFailure(AppException.from(error));
               } else {
                  ErrorHandler.handleMessage(message, this.callback);
               }
            } else {
               ErrorLogger.logApplicationError(message);
            }
            break;
         default:
            if (this.callback != null) {
               if (error instanceof OfflineException) {
                  this.callback.onSuccess(ObjectUtil.requireOrDefault((Object)null));
               } else if (error != null) {
                  this.callback.onFailure(AppException.from(error));
               } else {
                  ErrorHandler.handleMessage(message, this.callback);
               }
            } else {
               ErrorLogger.logApplicationError(message);
            }
      }

   }
}
