/*
 * Runs one workflow lookup in the background and returns its result, with queryType and
 * requestKind together choosing which query runs. The constructor unpacks a criteria map into the
 * shared fields criteriaA, criteriaB, dateTypes, statuses and searchText, whose types differ by
 * queryType, and doInBackground casts them back to match. For queryType 0 it covers the user's
 * manual work items, one work item or process instance, process status and a filtered manual work
 * item search. Other queryType values build SQL filters over process instances or fetch user info.
 * checkAvailability and handleError fill in the Task hooks, and handleError turns an
 * OfflineException into a success carrying the default value.
 */
package app.eform.resources;

import android.util.Base64;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import app.auth.AppSettings;
import app.data2.IconLabel;
import app.task.AppException;
import app.task.AuthException;
import app.task.DateType;
import app.task.ErrorLogger;
import app.task.ObjectUtil;
import app.task.ServerVersion;
import app.util.AppUtils;
import api.workflow.ActivityInstance;
import api.workflow.FilterCondition;
import api.workflow.ProcessInstance;
import api.workflow.Event;
import api.workflow.WorkItem2;
import api.workflow.WorkflowUtils;
import auth2.ApiSession;
import errors.OfflineException;
import errors.ServiceException;
import strings.StringHelper;
import common.Task;

/**
 * Every public field is set once in the constructor. The branch doInBackground takes must find
 * them in the shapes the matching constructor branch stored, or its casts fail.
 */
public final class WorkItemTask extends Task
{
   /**
    * For queryType 1 this comes from the Status criterion and may stay null. Otherwise the
    * constructor fills it with New, Assigned and Overdue, and requestKind 0 of queryType 0 uses it
    * as the status list.
    */
   public String[] statuses;
   /**
    * Single-item kinds (1 and 4) read only ids[0]. Kinds 2 and 5 return a map when the length is
    * not exactly one, so an empty array yields an empty map rather than an error.
    */
   public final String[] ids;
   /**
    * Put into every SQL fragment after its quotes are doubled.
    */
   public final String userId;
   // queryType 0: status filter; queryType 1: start date
   public Object criteriaA;
   // queryType 0: priority filter; queryType 1: end date
   public Object criteriaB;
   // queryType 0: due date text; queryType 1: date types to filter on
   public Serializable dateTypes;
   /**
    * Null or empty adds no name filter to the process-instance queries.
    */
   public String searchText;
   /**
    * Selects the branch inside doInBackground. A value no branch handles ends with
    * requireOrDefault(null).
    */
   public final int requestKind;
   public final ResultCallback callback;
   public final int queryType;

   /**
    * When queryType is 1, criteria keys are cast to SearchField, and otherwise to FilterField. A
    * key of the other enum type throws ClassCastException while the map is read, and keys matching
    * no branch are ignored.
    */
   public WorkItemTask(int requestKind, String userId, String[] ids, Map criteria, ResultCallback callback, int queryType)
   {
      if (queryType == 1)
      {
         // Task's listener and this class's callback point at the same object.
         listener = callback;
         this.callback = callback;
         this.userId = userId;
         this.ids = ids;
         this.requestKind = requestKind;
         if (criteria != null)
         {
            // Each value is cast to the type its key implies. A value of a different type fails
            // here, in the constructor, not later.
            Iterator it = criteria.keySet().iterator();
            while (it.hasNext())
            {
               SearchField key = (SearchField) it.next();
               if (key == SearchField.Name)
                  searchText = (String) criteria.get(key);
               else if (key == SearchField.Status)
                  statuses = (String[]) criteria.get(key);
               else if (key == SearchField.DateType)
                  dateTypes = (DateType[]) criteria.get(key);
               else if (key == SearchField.StartDate)
               {
                  // StartDate accepts either a Long in epoch milliseconds or a decimal string. A
                  // string such as "1000" becomes a Calendar one second after the epoch, while a
                  // non-numeric string throws NumberFormatException.
                  Object object = criteria.get(key);
                  criteriaA = Calendar.getInstance();
                  ((Calendar) criteriaA).setTimeInMillis((object instanceof Long) ? (Long) object : Long.parseLong((String) object));
               }
               else if (key == SearchField.EndDate)
               {
                  // Unlike StartDate, EndDate must already be a Calendar.
                  criteriaB = (Calendar) criteria.get(key);
               }
            }
         }
      }
      else
      {
         // Default statuses for queryType 0. They also become the fallback status filter of
         // requestKind 3 through the check below.
         statuses = new String[]{ "New", "Assigned", "Overdue" };
         listener = callback;
         this.callback = callback;
         this.requestKind = requestKind;
         this.ids = ids;
         this.userId = userId;
         if (criteria != null)
         {
            Iterator it = criteria.keySet().iterator();
            while (it.hasNext())
            {
               // Due_Date_Range is accepted as a key but carries no value into any field.
               FilterField key = (FilterField) it.next();
               if (key == FilterField.Status)
                  criteriaA = (String[]) criteria.get(key);
               else if (key == FilterField.Priority)
                  criteriaB = ((String[]) criteria.get(key));
               else if (key == FilterField.DueDate)
                  dateTypes = (String) criteria.get(key);
               else if (key == FilterField.RawText)
                  searchText = (String) criteria.get(key);
               else if (key == FilterField.Due_Date_Range)
                  continue;
            }
         }

         // With no Status entry, criteriaA takes the default status array, so requestKind 3 always
         // passes a non-null status list.
         if ((String[]) criteriaA == null)
            criteriaA = statuses;
      }
      this.queryType = queryType;
   }

   // Doubles single quotes so a value can sit inside an SQL string literal
   private static String escapeSql(String value)
   {
      // Example: the input O'Neil becomes O''Neil, so the quote cannot end the literal early. A
      // null value is returned as null, and string concatenation then writes it as the text null.
      return value == null ? null : value.replace("'", "''");
   }

   /**
    * Returns the result for the chosen queryType and requestKind. Service, offline, IO and auth
    * failures are rethrown as AppException, except in the fan-out maps, which store each failure
    * per id.
    */
   @Override
   public final Object doInBackground() throws AppException, IllegalAccessException, InvocationTargetException
   {
      switch (queryType)
      {
         case 0:
         {
            Object object;
            // requestKind 0 lists the user's manual work items in the chosen statuses whose
            // process instance is Running. It then adds activity names when the server supports
            // the lookup.
            if (requestKind == 0)
            {
               AppSettings settings = AppSettings.instance;
               if (settings != null)
               {
                  ServerVersion version = settings.compatibilityMode;
                  String[] statusList = statuses;
                  // Joins the statuses with the separator ',' so the quotes in setQuery wrap the
                  // whole list. Example: New, Assigned, Overdue gives New','Assigned','Overdue,
                  // which becomes ('New','Assigned','Overdue'). This needs at least one status,
                  // because index 0 is read unconditionally.
                  String statusCondition = escapeSql(statusList[0]);
                  for (int index = 1; index < statusList.length; index++)
                     statusCondition = StringHelper.append(statusCondition, "','").append(escapeSql(statusList[index])).toString();

                  WorkItem2[] workItems;
                  try
                  {
                     // A WHERE fragment, not a full statement. It is Base64-encoded with NO_WRAP
                     // so the encoded text has no line breaks.
                     String setQuery = "WF_MANUAL_WORKITEMS.USER_ID = N'" + escapeSql(userId)
                           + "' and WF_MANUAL_WORKITEMS.STATUS in ('" + statusCondition
                           + "')  and  WF_MANUAL_WORKITEMS.PROC_INST_ID in (Select  WF_PROC_INSTS.PROC_INST_ID from WF_PROC_INSTS where WF_PROC_INSTS.STATUS = 'Running' )";
                     workItems = ApiSession.getInstance().connection.getTaskClient().fetchWorkList(Base64.encodeToString(setQuery.getBytes(), Base64.NO_WRAP));
                  }
                  catch (ServiceException | OfflineException | IOException | AuthException e)
                  {
                     throw AppException.from(e);
                  }

                  IconLabel[] entries;
                  // A null or empty result leaves entries null, which then goes through
                  // requireOrDefault like every other outcome.
                  if (workItems != null && workItems.length > 0)
                  {
                     int length = workItems.length;
                     IconLabel[] entryList = new IconLabel[length];
                     // Kept parallel to entryList by index, so activityIds[i] belongs to
                     // entryList[i].
                     String[] activityIds = new String[workItems.length];
                     for (int index = 0; index < workItems.length; index++)
                     {
                        IconLabel entry = new IconLabel();
                        entry.icon = workItems[index];
                        entryList[index] = entry;
                        activityIds[index] = workItems[index].activityInstId;
                     }

                     // Maps each activity id to its ActivityInstance, so each entry's name is
                     // found by its activity id rather than by position in the query result.
                     Hashtable activities = new Hashtable<>();
                     // Activity names are looked up only when the compatibility mode ordinal is 3
                     // or higher. On older servers every entry keeps its text unset.
                     if (version.ordinal() >= 3)
                     {
                        // Each pass adds one quoted id followed by a comma. Example: ids a1 and b2
                        // build 'a1','b2', with a trailing comma, which the next step trims to
                        // 'a1','b2'.
                        String idList = "";
                        for (int index = 0; index < activityIds.length; index++)
                           idList = ErrorReporter.concat(StringHelper.append(idList, "'"), activityIds[index], "',");
                        // Removes only the final comma. An empty list is left as it is.
                        String idCondition = !idList.isEmpty() ? idList.substring(0, idList.length() - 1) : idList;

                        // Asks for the activity instances whose ID column is in the quoted list
                        // built above.
                        FilterCondition condition = new FilterCondition();
                        condition.columnName = "ID";
                        condition.isValue = true;
                        condition.operator = "IN";
                        condition.whereClause = idCondition;
                        try
                        {
                           // One query fetches all the names. Instances the server does not return
                           // simply leave no map entry.
                           ActivityInstance[] found = ApiSession.getInstance().connection.getWorkflowClient().queryActivityInstances(condition);
                           if (found != null && found.length > 0)
                           {
                              for (ActivityInstance activity : found)
                                 activities.put(activity.id, activity);
                           }
                        }
                        catch (ServiceException | OfflineException | IOException | AuthException e)
                        {
                           throw AppException.from(e);
                        }
                     }

                     // An entry whose activity id was not returned keeps a null text.
                     if (activities.size() > 0)
                     {
                        // Walks entryList by index and fills in the name wherever an activity was
                        // found for that entry's activity id.
                        for (int index = 0; index < length; index++)
                        {
                           ActivityInstance activity = (ActivityInstance) activities.get(entryList[index].icon.activityInstId);
                           if (activity != null)
                              entryList[index].text = activity.name;
                        }
                     }
                     entries = entryList;
                  }
                  else
                     entries = null;
                  return ObjectUtil.requireOrDefault(entries);
               }
               // Reached only when AppSettings.instance is null, giving a null result without any
               // server call.
               object = null;
            }
            else if (requestKind == 1)
            {
               // Any ids after the first are ignored.
               String id = ids[0];
               try
               {
                  object = ApiSession.getInstance().connection.getWorkflowClient().getWorkItem(id);
               }
               catch (ServiceException | OfflineException | IOException | AuthException e)
               {
                  throw AppException.from(e);
               }
            }
            else if (requestKind == 4)
            {
               String id = ids[0];
               try
               {
                  object = ApiSession.getInstance().connection.getWorkflowClient().getProcessInstance(id);
               }
               catch (ServiceException | OfflineException | IOException | AuthException e)
               {
                  throw AppException.from(e);
               }
            }
            else if (requestKind == 5)
            {
               // With several ids, each one gets its own result. A failing id stores its
               // AppException under that id, so one failure does not stop the rest. With exactly
               // one id the exception propagates instead.
               if (ids.length != 1)
               {
                  Map map = new HashMap();
                  for (String id : ids)
                  {
                     try
                     {
                        map.put(id, AppUtils.fetchProcessStatus(id, userId));
                     }
                     catch (AppException e)
                     {
                        map.put(id, e);
                     }
                  }
                  return map;
               }
               object = AppUtils.fetchProcessStatus(ids[0], userId);
            }
            else
            {
               // requestKind 3 passes the filter fields under the types the FilterField branch
               // stored: statuses in criteriaA, priorities in criteriaB, due-date text in
               // dateTypes. A missing AppSettings instance, or any other kind, yields a null
               // result.
               if (requestKind == 3)
               {
                  AppSettings settings = AppSettings.instance;
                  if (settings != null)
                  {
                     ServerVersion version = settings.compatibilityMode;
                     return ObjectUtil.requireOrDefault(AppUtils.queryManualWorkItems(version, userId, (String[]) criteriaA, searchText, (String[]) criteriaB, (String) dateTypes));
                  }
               }
               object = null;
            }
            return ObjectUtil.requireOrDefault(object);
         }
         // Any queryType other than 0. Here criteriaA and criteriaB hold Calendars and dateTypes
         // holds a DateType array, as set by the SearchField branch.
         default:
         {
            AppSettings settings = AppSettings.instance;
            Object object;
            // requestKind 0 searches process instances the user started, using the same status,
            // name and date filters as requestKind 1 below. A change to one filter block needs the
            // same change in the other.
            if (requestKind == 0)
            {
               ServerVersion version = settings.compatibilityMode;
               DateType[] types = (DateType[]) dateTypes;
               Calendar startDate = (Calendar) criteriaA;
               Calendar endDate = (Calendar) criteriaB;
               String statusCondition = "";
               ProcessInstance[] instances;
               // Base filter: the initiator is the user and EXECUTION_BEHAVIOR is 0 or null.
               String setQuery = WorkflowUtils.concat2(ErrorReporter.concat("PROC_INITIATOR = N'", escapeSql(userId), "' "),
                     " and ([EXECUTION_BEHAVIOR]=0 OR [EXECUTION_BEHAVIOR] IS NULL) ");

               //STATUS
               if (statuses != null && statuses.length != 0)
               {
                  // Each status becomes a quoted, comma-terminated item. Example: Running and
                  // Completed give 'Running', 'Completed', and the last comma is dropped next.
                  for (String status : statuses)
                  {
                     statusCondition += (" '" + escapeSql(status) + "',");
                  }
                  statusCondition = statusCondition.substring(0, statusCondition.length() - 1);
                  setQuery += (" and STATUS in (" + statusCondition + " )");
               }
               else
                  setQuery = WorkflowUtils.concat2(setQuery, " and STATUS = 'Running' ");

               //NAMES
               if (searchText != null && (!searchText.isEmpty()))
               {
                  // The text matches as a substring of the instance, definition or application
                  // name, and any one match is enough.
                  setQuery += (" and  (PROC_INST_NAME like N'%"+escapeSql(searchText)+"%' or DEF_NAME like N'%"+escapeSql(searchText)+"%' or APPL_NAME like N'%"+escapeSql(searchText)+"%' )");
               }

               //DATE RANGE
               if (types != null && types.length > 0)
               {
                  // Records which date columns the caller chose. Duplicate DateType values change
                  // nothing, and types other than these three are ignored.
                  boolean bStartedDate = false;
                  boolean bCompletedDate = false;
                  boolean bDueDate = false;

                  DateType startedDate = DateType.STARTED_DATE;
                  DateType completedDate = DateType.COMPLETED_DATE;
                  DateType dueDate = DateType.DUE_DATE;
                  for (DateType dateType : types)
                  {
                     if (dateType == startedDate)
                        bStartedDate = true;
                     else if (dateType == completedDate)
                        bCompletedDate = true;
                     else if (dateType == dueDate)
                        bDueDate = true;
                  }

                  // Formats the dates as month/day/year text for the CAST('...' AS DATE)
                  // conditions.
                  SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");

                  // With both dates, each chosen column must fall between them inclusive, and CAST
                  // to DATE drops the time of day. With only a start date, the column must equal
                  // that day. With only an end date, no date condition is added even if types were
                  // given.
                  if (startDate != null && endDate != null)
                  {
                     String dateA = formatter.format(startDate.getTime());
                     String dateB = formatter.format(endDate.getTime());

                     if (bStartedDate)
                        setQuery += (" and (CAST(STARTED_DATE AS DATE) between CAST('"+dateA+"' AS DATE) and CAST('"+dateB+"' AS DATE)) ");

                     if (bCompletedDate)
                        setQuery += (" and (CAST(COMPLETED_DATE AS DATE) between CAST('"+dateA+"' AS DATE) and CAST('"+dateB+"' AS DATE)) ");

                     if (bDueDate)
                        setQuery += (" and (CAST(DUE_DATE AS DATE) between CAST('"+dateA+"' AS DATE) and CAST('"+dateB+"' AS DATE)) ");
                  }
                  else if (startDate != null)
                  {
                     String dateA = formatter.format(startDate.getTime());

                     if (bStartedDate)
                        setQuery += (" and (CAST(STARTED_DATE AS DATE) = CAST('"+dateA+"' AS DATE) ) ");

                     if (bCompletedDate)
                        setQuery += (" and (CAST(COMPLETED_DATE AS DATE) = CAST('"+dateA+"' AS DATE) ) ");

                     if (bDueDate)
                        setQuery += (" and (CAST(DUE_DATE AS DATE) = CAST('"+dateA+"' AS DATE) ) ");
                  }
               }

               try
               {
                  // newer servers take the query Base64-encoded
                  if (version.ordinal() >= 3)
                  {
                     // The whole SQL fragment is encoded only after every filter has been
                     // appended.
                     setQuery = Base64.encodeToString(setQuery.getBytes(), Base64.NO_WRAP);
                     instances = ApiSession.getInstance().connection.getTaskClient().fetchProcInsts(setQuery);
                  }
                  else
                  {
                     // Servers below ordinal 3 receive the plain SQL through the workflow client.
                     instances = ApiSession.getInstance().connection.getWorkflowClient().queryProcessInstancesUsingSql(setQuery);
                  }
               }
               catch (ServiceException | OfflineException | IOException | AuthException e)
               {
                  throw AppException.from(e);
               }
               object = ObjectUtil.requireOrDefault(instances);
            }
            else if (requestKind == 1)
            {
               // requestKind 1 uses the same filters but limits the search to process instances in
               // which the user has a manual work item, instead of those the user started.
               ServerVersion version = settings.compatibilityMode;
               DateType[] types = (DateType[]) dateTypes;
               Calendar startDate = (Calendar) criteriaA;
               Calendar endDate = (Calendar) criteriaB;
               String statusCondition = "";
               ProcessInstance[] instance2;
               // DISTINCT in the subquery keeps a process with several of the user's work items
               // from being listed more than once in its ID set.
               String setQuery = ErrorReporter.concat(" ([EXECUTION_BEHAVIOR]=0 OR [EXECUTION_BEHAVIOR] IS NULL) and PROC_INST_ID IN (SELECT DISTINCT WF_MANUAL_WORKITEMS.PROC_INST_ID FROM WF_MANUAL_WORKITEMS WHERE (WF_MANUAL_WORKITEMS.USER_ID = N'",
                     escapeSql(userId), "')) ");

               //STATUS
               if (statuses != null && statuses.length != 0)
               {
                  for (String status : statuses)
                  {
                     statusCondition += (" '" + escapeSql(status) + "',");
                  }
                  statusCondition = statusCondition.substring(0, statusCondition.length() - 1);
                  setQuery += (" and STATUS in (" + statusCondition + " )");
               }
               else
                  setQuery = WorkflowUtils.concat2(setQuery, " and STATUS = 'Running' ");

               //NAMES
               if (searchText != null && (!searchText.isEmpty()))
               {
                  setQuery += (" and  (PROC_INST_NAME like N'%"+escapeSql(searchText)+"%' or DEF_NAME like N'%"+escapeSql(searchText)+"%' or APPL_NAME like N'%"+escapeSql(searchText)+"%' )");
               }

               //DATE RANGE
               if (types != null && types.length > 0)
               {
                  boolean bStartedDate = false;
                  boolean bCompletedDate = false;
                  boolean bDueDate = false;

                  DateType startedDate = DateType.STARTED_DATE;
                  DateType completedDate = DateType.COMPLETED_DATE;
                  DateType dueDate = DateType.DUE_DATE;
                  for (DateType dateType : types)
                  {
                     if (dateType == startedDate)
                        bStartedDate = true;
                     else if (dateType == completedDate)
                        bCompletedDate = true;
                     else if (dateType == dueDate)
                        bDueDate = true;
                  }

                  SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");

                  if (startDate != null && endDate != null)
                  {
                     String dateA = formatter.format(startDate.getTime());
                     String dateB = formatter.format(endDate.getTime());

                     if (bStartedDate)
                        setQuery += (" and (CAST(STARTED_DATE AS DATE) between CAST('"+dateA+"' AS DATE) and CAST('"+dateB+"' AS DATE)) ");

                     if (bCompletedDate)
                        setQuery += (" and (CAST(COMPLETED_DATE AS DATE) between CAST('"+dateA+"' AS DATE) and CAST('"+dateB+"' AS DATE)) ");

                     if (bDueDate)
                        setQuery += (" and (CAST(DUE_DATE AS DATE) between CAST('"+dateA+"' AS DATE) and CAST('"+dateB+"' AS DATE)) ");
                  }
                  else if (startDate != null)
                  {
                     String dateA = formatter.format(startDate.getTime());

                     if (bStartedDate)
                        setQuery += (" and (CAST(STARTED_DATE AS DATE) = CAST('"+dateA+"' AS DATE) ) ");

                     if (bCompletedDate)
                        setQuery += (" and (CAST(COMPLETED_DATE AS DATE) = CAST('"+dateA+"' AS DATE) ) ");

                     if (bDueDate)
                        setQuery += (" and (CAST(DUE_DATE AS DATE) = CAST('"+dateA+"' AS DATE) ) ");
                  }
               }

               try
               {
                  // newer servers take the query Base64-encoded
                  if (version.ordinal() >= 3)
                  {
                     setQuery = Base64.encodeToString(setQuery.getBytes(), Base64.NO_WRAP);
                     instance2 = ApiSession.getInstance().connection.getTaskClient().fetchProcInsts(setQuery);
                  }
                  else
                  {
                     instance2 = ApiSession.getInstance().connection.getWorkflowClient().queryProcessInstancesUsingSql(setQuery);
                  }
               }
               catch (ServiceException | OfflineException | IOException | AuthException e)
               {
                  throw AppException.from(e);
               }
               object = ObjectUtil.requireOrDefault(instance2);
            }
            else
            {
               // requestKind 2 fetches user info. Every other kind in this branch gives a null
               // result.
               Event userInfo;
               if (requestKind == 2)
               {
                  // With several ids, each one maps to its user info or to the AppException its
                  // fetch raised, so one failure does not stop the rest.
                  if (ids.length != 1)
                  {
                     Map map = new HashMap();
                     for (String id : ids)
                     {
                        try
                        {
                           map.put(id, AppUtils.fetchUserInfo(id));
                        }
                        catch (AppException e)
                        {
                           map.put(id, e);
                        }
                     }
                     return map;
                  }
                  // A single id lets any AppException propagate.
                  userInfo = AppUtils.fetchUserInfo(ids[0]);
               }
               else
                  userInfo = null;
               object = ObjectUtil.requireOrDefault(userInfo);
            }
            return object;
         }
      }
   }

   /**
    * Both branches behave alike. An OfflineException is thrown when ApiSession reports isEnabled()
    * as true. An AuthException is not thrown but returned as its message, and otherwise null is
    * returned.
    */
   @Override
   public final String checkAvailability() throws OfflineException
   {
      String message = null;
      switch (queryType)
      {
         case 0:
            try
            {
               if (ApiSession.getInstance().isEnabled())
                  throw new OfflineException();
            }
            catch (AuthException authException)
            {
               message = authException.getMessage();
            }
            return message;
         default:
            try
            {
               if (ApiSession.getInstance().isEnabled())
                  throw new OfflineException();
            }
            catch (AuthException authException)
            {
               message = authException.getMessage();
            }
            return message;
      }
   }

   /**
    * Both branches behave alike. An OfflineException is reported as a success with
    * requireOrDefault(null), and any other exception goes to onFailure wrapped as an AppException.
    * A null exception hands resultObject to ErrorHandler. Without a callback only resultObject is
    * logged, and the exception is not passed on.
    */
   @Override
   public final void handleError(Exception exception, String resultObject)
   {
      switch (queryType)
      {
         case 0:
            if (callback != null)
            {
               if (exception instanceof OfflineException)
                  callback.onSuccess(ObjectUtil.requireOrDefault(null));
               else if (exception != null)
                  callback.onFailure(AppException.from(exception));
               else
                  ErrorHandler.handleMessage(resultObject, callback);
            }
            else
            {
               ErrorLogger.logApplicationError(resultObject);
            }
            break;
         default:
            if (callback != null)
            {
               if (exception instanceof OfflineException)
                  callback.onSuccess(ObjectUtil.requireOrDefault(null));
               else if (exception != null)
                  callback.onFailure(AppException.from(exception));
               else
                  ErrorHandler.handleMessage(resultObject, callback);
            }
            else
            {
               ErrorLogger.logApplicationError(resultObject);
            }
            break;
      }
   }
}
