/*
 * Gathers task and workflow statistics for a user or a process definition, chosen by operation.
 * Operations 1 and 2 delegate to AppUtils.fetchTaskCounts with a false or true flag. Operation 3
 * counts a definition's process instances by status, 4 counts a user's work items by status for
 * one day, and 5 counts a user's work items assigned in one month. Operations 3 to 5 fill a SQL
 * template, send it to the server in a form chosen by the configured server version, and turn the
 * XML rows of the reply into a map from Type to Total. Any other operation yields a message string
 * as the result instead of an error.
 */
package app.eform.resources;

import android.util.Base64;

import app.auth.AppSettings;
import app.task.AppException;
import app.task.AuthException;
import app.task.ErrorLogger;
import app.task.ObjectUtil;
import app.task.ServerVersion;
import app.util.AppUtils;

import auth2.ApiSession;

import errors.OfflineException;
import errors.ServiceException;

import common.Task;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class WorkflowStatisticsTask extends Task {

    public ResultCallback callback;
    public String fullUserName;
    /**
     * Read only by operation 3 and set by neither constructor, so it must be assigned before the
     * task runs.
     */
    public String procDefId;
    public int operation;
    /**
     * date feeds operation 4, and month and year feed operation 5; only the first constructor sets
     * these three fields.
     */
    public Calendar date;
    /**
     * Passed straight through to fetchTaskCounts by operations 1 and 2; only the second
     * constructor sets it.
     */
    public int[] ids;
    public int month;
    public int year;

    /**
     * For the day and month statistics of operations 4 and 5; ids stays null.
     */
    public WorkflowStatisticsTask(int operation, String userName, Calendar date, int month,
                                  int year, ResultCallback callback) {
        this.callback = callback;
        listener = callback;
        this.operation = operation;
        this.fullUserName = userName;
        this.date = date;
        this.month = month;
        this.year = year;
    }

    /**
     * For operations 1 and 2; date stays null, and month and year stay 0.
     */
    public WorkflowStatisticsTask(int operation, String userName, int[] ids, ResultCallback callback) {
        this.callback = callback;
        listener = callback;
        this.operation = operation;
        this.fullUserName = userName;
        this.ids = ids;
    }

    @Override
    public final Object doInBackground() throws AppException, IllegalAccessException, InvocationTargetException {
        // compatibilityMode is the ServerVersion that operations 1 and 2 pass on and that
        // operations 3 to 5 use to choose how the query is sent.
        AppSettings settings = AppSettings.instance;
        Object result = null;
        int[] ids = this.ids;
        String fullName = fullUserName;
        int opType = operation;
        if (opType == 1)
            result = AppUtils.fetchTaskCounts(settings.compatibilityMode, false, ids, fullName);
        else if (opType == 2)
            result = AppUtils.fetchTaskCounts(settings.compatibilityMode, true, ids, fullName);
        else if (opType == 3) {
            ServerVersion serverVersion = settings.compatibilityMode;
            // Four status counts joined with UNION, each row shaped as Type and Total; the replace
            // below fills every {procDefId} placeholder.
            String st1 = "Select 'Running' Type, Count(*) Total from WF_PROC_INSTS where STATUS = 'Running' and DEF_ID = '{procDefId}' " +
                    "UNION Select 'Completed' Type, Count(*) Total from WF_PROC_INSTS where STATUS = 'Completed' and DEF_ID = '{procDefId}' " +
                    "UNION Select 'Cancelled' Type, Count(*) Total from WF_PROC_INSTS where STATUS = 'Cancelled' and DEF_ID = '{procDefId}' " +
                    "UNION Select 'Suspended' Type, Count(*) Total from WF_PROC_INSTS where  STATUS = 'Suspended' and DEF_ID = '{procDefId}'";
            // Quotes in the id are doubled before it lands in the quoted literal; a null procDefId
            // passes through escapeSql unchanged and makes String.replace throw
            // NullPointerException.
            st1 = st1.replace("{procDefId}", escapeSql(procDefId));
            String res = null;
            try {
                // newer servers take the query Base64-encoded
                if (serverVersion.ordinal() >= 4) {
                    // NO_WRAP keeps the encoded text on one line with no line breaks; the bytes
                    // come from getBytes in the platform default charset.
                    String query = Base64.encodeToString(st1.getBytes(), Base64.NO_WRAP);
                    res = ApiSession.getInstance().connection.getTaskClient()
                            .fetchUsingEncodedData(query);
                }else{
                    res = ApiSession.getInstance().connection.getWorkflowClient().queryDatabase(st1);
                }
            } catch (ServiceException | OfflineException | IOException | AuthException e) {
                throw AppException.from(e);
            }
            Map<String,Integer> wfStats = new HashMap<>();
            // An empty reply string leaves the map empty instead of being parsed.
            if(!res.isEmpty()) {
                //convert xml rows to a map of Type to Total
                Document xmlDocument = AppUtils.parseXml(res);
                Element dataSet = xmlDocument.getDocumentElement();
                NodeList tables = dataSet.getChildNodes();
                // Each child of the root element is one row and each of its children is a column,
                // so <Table><Type>Running</Type><Total>5</Total></Table> stores Running → 5.
                for (int i = 0; i < tables.getLength(); i++) {
                    Node table = tables.item(i);
                    NodeList columns = table.getChildNodes();
                    // A child with no Type or Total column, such as a whitespace text node, stores
                    // key "" with value 0, and a repeated Type keeps only the last row's Total.
                    String key = "";
                    Integer value = 0;
                    for (int k = 0; k < columns.getLength(); k++) {
                        Node column = columns.item(k);
                        if (column.getNodeName().equals("Total")) {
                            // Integer.parseInt throws NumberFormatException on a non-numeric
                            // Total, and nothing here catches it.
                            value = Integer.parseInt(column.getTextContent());
                        }else if (column.getNodeName().equals("Type")) {
                            key  = column.getTextContent();
                        }
                    }
                    wfStats.put(key,value);
                }
            }
            result = wfStats;
        }
        else if (opType == 4){
            // date must be non-null; its AppUtils.formatDate text replaces {todaysDate}, and both
            // sides of the comparison are CAST to DATE.
            String workDate = AppUtils.formatDate(date);
            ServerVersion serverVersion = settings.compatibilityMode;
            // Overdue, Assigned and New count only items whose process instance is still Running,
            // while Completed counts items completed on the given day regardless of instance
            // status.
            String st1 = "Select 'Overdue' Type, COUNT(*) Total from WF_MANUAL_WORKITEMS WHERE STATUS ='Overdue' and " +
                    "USER_ID = N'{fulluserName}' " +
                    "and PROC_INST_ID in (Select  PROC_INST_ID from WF_PROC_INSTS where STATUS = 'Running' ) " +
                    "UNION " +
                    "Select 'Assigned' Type,COUNT(*) Total from WF_MANUAL_WORKITEMS WHERE " +
                    " STATUS = 'Assigned' and USER_ID = N'{fulluserName}' " +
                    "and PROC_INST_ID in (Select  PROC_INST_ID from WF_PROC_INSTS where STATUS = 'Running' ) " +
                    "UNION " +
                    "Select 'New' Type, COUNT(*) Total from WF_MANUAL_WORKITEMS WHERE STATUS = 'New' " +
                    "and USER_ID = N'{fulluserName}' " +
                    "and PROC_INST_ID in (Select  PROC_INST_ID from WF_PROC_INSTS where STATUS = 'Running' ) " +
                    "UNION " +
                    "Select 'Completed' Type, COUNT(*) Total from WF_MANUAL_WORKITEMS WHERE STATUS = 'Completed' " +
                    "and USER_ID = N'{fulluserName}' " +
                    "and CAST(COMPLETED_DATE AS DATE) = CAST('{todaysDate}' AS DATE)";
            // The user name is escaped, but the formatted date is spliced in unchanged.
            st1 = st1.replace("{fulluserName}" ,escapeSql(fullName));
            st1 =  st1.replace("{todaysDate}" ,workDate+"");
            String res = null;
            try {
                // Same version switch as operation 3: ordinal 4 or above sends Base64 through the
                // task client, and lower versions send plain text to queryDatabase.
                if (serverVersion.ordinal() >= 4) {
                    String query = Base64.encodeToString(st1.getBytes(), Base64.NO_WRAP);
                    res = ApiSession.getInstance().connection.getTaskClient()
                            .fetchUsingEncodedData(query);
                } else {
                    res = ApiSession.getInstance().connection.getWorkflowClient().queryDatabase(st1);
                }
            } catch (ServiceException | OfflineException | IOException | AuthException e) {
                throw AppException.from(e);
            }
            // Built with the same row and column rules as operation 3.
            Map<String,Integer> wfStats = new HashMap<>();
            if(!res.isEmpty()) {
                //convert xml rows to a map of Type to Total
                Document xmlDocument = AppUtils.parseXml(res);
                Element dataSet = xmlDocument.getDocumentElement();
                NodeList tables = dataSet.getChildNodes();
                for (int i = 0; i < tables.getLength(); i++) {
                    Node table = tables.item(i);
                    NodeList columns = table.getChildNodes();
                    String key = "";
                    Integer value = 0;
                    for (int k = 0; k < columns.getLength(); k++) {
                        Node column = columns.item(k);
                        if (column.getNodeName().equals("Total")) {
                            value = Integer.parseInt(column.getTextContent());
                        } else if (column.getNodeName().equals("Type")) {
                            key = column.getTextContent();
                        }
                    }
                    wfStats.put(key, value);
                }
            }
            result = wfStats;
        }
        else if (opType == 5){
            ServerVersion serverVersion = settings.compatibilityMode;
            // AllTasks counts Assigned, Overdue, Completed and New items, and Completed counts
            // completed ones only; both filter by DATEPART on ASSIGNED_DATE.
            String st1 = "SELECT 'AllTasks' as Type, COUNT(*) as Total "+
                    " FROM WF_MANUAL_WORKITEMS  "+
                    "where WF_MANUAL_WORKITEMS.USER_ID = N'{fulluserName}' "+
                    "and WF_MANUAL_WORKITEMS.STATUS in ('Assigned','Overdue','Completed', 'New') "+
                    " and DATEPART(MONTH,WF_MANUAL_WORKITEMS.ASSIGNED_DATE) = {currentMonth} and DATEPART(Year,ASSIGNED_DATE) = {currentYear} "+
                    "UNION SELECT 'Completed' as Type, COUNT(*) as Total  "+
                    "FROM  WF_MANUAL_WORKITEMS  "+
                    "where WF_MANUAL_WORKITEMS.USER_ID = N'{fulluserName}' and WF_MANUAL_WORKITEMS.STATUS = 'Completed' "+
                    "and DATEPART(MONTH,ASSIGNED_DATE) = {currentMonth} and DATEPART(Year,ASSIGNED_DATE) = {currentYear} "
                    ;
            st1 = st1.replace("{fulluserName}" ,escapeSql(fullName));
            // Month and year are ints spliced in directly, so month 3 renders DATEPART(MONTH,...)
            // = 3; DATEPART numbers months from 1, so the value is compared as a 1-based month.
            st1 =  st1.replace("{currentMonth}" ,month+"");
            st1 = st1.replace("{currentYear}",year+"");
            String res = null;
            try {
                if (serverVersion.ordinal() >= 4) {
                    String query = Base64.encodeToString(st1.getBytes(), Base64.NO_WRAP);
                    res = ApiSession.getInstance().connection.getTaskClient()
                            .fetchUsingEncodedData(query);
                } else {
                    res = ApiSession.getInstance().connection.getWorkflowClient().queryDatabase(st1);
                }
            } catch (ServiceException | OfflineException | IOException | AuthException e) {
                throw AppException.from(e);
            }
            // Same XML-to-map conversion, keyed AllTasks and Completed when the server returns
            // both rows.
            Map<String,Integer> monthlyStats = new HashMap<>();
            if(!res.isEmpty()) {
                //convert xml rows to a map of Type to Total
                Document xmlDocument = AppUtils.parseXml(res);
                Element dataSet = xmlDocument.getDocumentElement();
                NodeList tables = dataSet.getChildNodes();
                for (int i = 0; i < tables.getLength(); i++) {
                    Node table = tables.item(i);
                    NodeList columns = table.getChildNodes();
                    String key = "";
                    Integer value = 0;
                    for (int k = 0; k < columns.getLength(); k++) {
                        Node column = columns.item(k);
                        if (column.getNodeName().equals("Total")) {
                            value = Integer.parseInt(column.getTextContent());
                        }else if (column.getNodeName().equals("Type")) {
                            key  = column.getTextContent();
                        }
                    }
                    monthlyStats.put(key,value);
                }
            }
            result = monthlyStats;
        }
        else
           result = "Unknown Statistic Operation";
        // For an unknown code, result holds the text "Unknown Statistic Operation", which is
        // returned as data rather than thrown.
        return result;
    }

    /**
     * OfflineException while the session is enabled, the AuthException message when the session
     * cannot be read, and null otherwise.
     */
    @Override
    public final String checkAvailability() throws OfflineException {
        try {
            if (ApiSession.getInstance().isEnabled())
                throw new OfflineException();
        } catch (AuthException e) {
            return e.getMessage();
        }
        return null;
    }

    /**
     * Offline errors are delivered as a success, other exceptions as AppException failures and
     * bare messages through ErrorHandler; without a callback the message is only logged.
     */
    @Override
    public final void handleError(Exception exception, String error) {
        if (callback != null) {
            if (exception instanceof OfflineException) {
                callback.onSuccess(ObjectUtil.requireOrDefault(null));
            } else {
                if (exception != null) {
                    callback.onFailure(AppException.from(exception));
                } else {
                    ErrorHandler.handleMessage(error, callback);
                }
            }
        } else {
            ErrorLogger.logApplicationError(error);
        }
    }

    // Doubles single quotes so the value can sit inside a quoted SQL literal.
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * No-argument constructor that leaves operation at 0, which falls to the unknown-operation
     * result.
     */
    public WorkflowStatisticsTask() {}
}
