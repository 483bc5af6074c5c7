package app.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Objects;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

import android.util.Base64;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import api.workflow.MailDeliverable;
import api.workflow.ComponentConfig;
import api.workflow.Delegation;
import api.workflow.Event;
import api.workflow.WorkItem2;
import app.auth.AppSettings;
import app.auth.FormatSettings;
import app.data2.EventInfo;
import app.data2.IconLabel;
import app.task.AppException;
import app.task.ServerVersion;
import app.task.SortComparator;
import auth2.ApiSession;
import workflow.ReassignRequest;

/**
 * The app's static helpers shared by the background tasks and the screens: locales, dates, XML
 * replies and files.
 */
public final class AppUtils {

    /** A language tag such as "en-US" as a locale. */
    public static Locale parseLocale(String tag) {
        return LocaleUtils.parseLocale(tag);
    }

    /**
     * A day as MM/dd/yyyy, the form the server's SQL casts to DATE.
     */
    public static String formatDate(Calendar date) {
        return new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(date.getTime());
    }

    /**
     * The server's XML replies (a data set of tables) as a DOM document.
     */
    public static Document parseXml(String xml) throws AppException {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw AppException.from(e);
        }
    }

    /** Deletes a file, or a folder with everything in it; a missing one is left alone. */
    public static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    // Doubles single quotes so a value can sit inside an SQL string literal.
    private static String quote(String value) {
        return value.replace("'", "''");
    }

    /**
     * Cancels a process instance and returns the server's event for it, whose status is "Failed"
     * when the server could not.
     */
    public static Event fetchUserInfo(String procInstId) throws AppException {
        try {
            return ApiSession.getInstance().connection.getWorkflowClient().cancelProcessInstance(procInstId);
        } catch (Exception e) {
            throw AppException.from(e);
        }
    }

    /**
     * Hands a work item to another user and returns the server's event for it, whose status is
     * "Failed" when the server could not.
     */
    public static Event fetchProcessStatus(String workItemId, String userName) throws AppException {
        ReassignRequest request = new ReassignRequest();
        request.workItemId = workItemId;
        request.userName = userName;
        try {
            return ApiSession.getInstance().connection.getWorkflowClient().reassignWorkItem(request);
        } catch (Exception e) {
            throw AppException.from(e);
        }
    }

    /**
     * The user's manual work items in running processes with one of the statuses, narrowed by
     * priority, by a name containing the search text and by the due day, each only when given.
     * Each work item comes with its name as its text.
     */
    public static IconLabel[] queryManualWorkItems(ServerVersion version, String userId, String[] statuses, String searchText, String[] priorities, String dueDate) throws AppException {
        StringBuilder where = new StringBuilder("WF_MANUAL_WORKITEMS.USER_ID = N'").append(quote(userId)).append("'");
        where.append(" and WF_MANUAL_WORKITEMS.PROC_INST_ID in (Select WF_PROC_INSTS.PROC_INST_ID from WF_PROC_INSTS where WF_PROC_INSTS.STATUS = 'Running')");
        if (statuses != null && statuses.length > 0) {
            where.append(" and WF_MANUAL_WORKITEMS.STATUS in (").append(inList(statuses)).append(")");
        }
        if (priorities != null && priorities.length > 0) {
            where.append(" and WF_MANUAL_WORKITEMS.PRIORITY in (").append(inList(priorities)).append(")");
        }
        if (searchText != null && !searchText.isEmpty()) {
            where.append(" and (WF_MANUAL_WORKITEMS.DISPLAY_NAME like N'%").append(quote(searchText)).append("%' or WF_MANUAL_WORKITEMS.NAME like N'%").append(quote(searchText)).append("%')");
        }
        if (dueDate != null && !dueDate.isEmpty()) {
            where.append(" and CAST(WF_MANUAL_WORKITEMS.DUE_DATE AS DATE) = CAST('").append(quote(dueDate)).append("' AS DATE)");
        }
        WorkItem2[] workItems;
        try {
            workItems = ApiSession.getInstance().connection.getTaskClient().fetchWorkList(Base64.encodeToString(where.toString().getBytes(), Base64.NO_WRAP));
        } catch (Exception e) {
            throw AppException.from(e);
        }
        if (workItems == null || workItems.length == 0) {
            return null;
        }
        IconLabel[] entries = new IconLabel[workItems.length];
        for (int i = 0; i < workItems.length; i++) {
            entries[i] = new IconLabel();
            entries[i].icon = workItems[i];
            entries[i].text = workItems[i].name;
        }
        return entries;
    }

    private static String inList(String[] values) {
        StringBuilder list = new StringBuilder();
        for (String value : values) {
            list.append(list.length() == 0 ? "'" : ",'").append(quote(value)).append("'");
        }
        return list.toString();
    }

    /**
     * The delegations from or to the user, earliest start first; only the active ones unless all
     * are asked for.
     */
    public static Delegation[] fetchSortedWorkItems(String userName, boolean all) throws AppException {
        String where = (all ? "" : " STATUS = 'Active' and") + " ( FROM_USER = N'" + quote(userName) + "' or TO_USER = N'" + quote(userName) + "' )";
        Delegation[] delegations;
        try {
            delegations = ApiSession.getInstance().connection.getTaskClient().fetchDelegations(Base64.encodeToString(where.getBytes(), Base64.NO_WRAP));
        } catch (Exception e) {
            throw AppException.from(e);
        }
        if (delegations != null) {
            java.util.Arrays.sort(delegations, new SortComparator(6));
        }
        return delegations;
    }

    /** Activates a delegation. */
    public static void deleteRecord(String delegationId) throws AppException {
        try {
            ApiSession.getInstance().connection.getAdminClient().activateDelegation(delegationId);
        } catch (Exception e) {
            throw AppException.from(e);
        }
    }

    /** Cancels a delegation. */
    public static void suspendRecord(String delegationId) throws AppException {
        try {
            ApiSession.getInstance().connection.getAdminClient().cancelDelegation(delegationId);
        } catch (Exception e) {
            throw AppException.from(e);
        }
    }

    /** The server's configuration entries that match the component, user and keys given. */
    public static ComponentConfig[] fetchItems(ComponentConfig config) throws AppException {
        try {
            return ApiSession.getInstance().connection.getTaskClient().getConfigurationSettings(config);
        } catch (Exception e) {
            throw AppException.from(e);
        }
    }

    /**
     * The process definitions the user can start as e-forms: the ones the server marks for
     * offline forms from v6offline on, else every released e-form definition.
     */
    public static MailDeliverable[] fetchProcesses(ServerVersion version) throws AppException {
        try {
            if (version.ordinal() >= ServerVersion.v6offline.ordinal()) {
                return ApiSession.getInstance().connection.getTaskClient().queryOfflineFormsProcDefs(AppSettings.instance.authSettings.getQualifiedUsername());
            }
            return ApiSession.getInstance().connection.getTaskClient().queryProcDefUsingSQL();
        } catch (Exception e) {
            throw AppException.from(e);
        }
    }

    // The statistics by id: the name each count comes back under and the rows it counts, for
    // the user or, for a team, for the users whose manager the user is. {user} stands for those
    // users' condition on the column named before it.
    private static final String[][] TASK_COUNTS = {
            {},
            {"Overdue", "WF_MANUAL_WORKITEMS WHERE STATUS = 'Overdue' and USER_ID {user} and PROC_INST_ID in (Select PROC_INST_ID from WF_PROC_INSTS where STATUS = 'Running')"},
            {"Assigned", "WF_MANUAL_WORKITEMS WHERE STATUS = 'Assigned' and USER_ID {user} and PROC_INST_ID in (Select PROC_INST_ID from WF_PROC_INSTS where STATUS = 'Running')"},
            {"New", "WF_MANUAL_WORKITEMS WHERE STATUS = 'New' and USER_ID {user} and PROC_INST_ID in (Select PROC_INST_ID from WF_PROC_INSTS where STATUS = 'Running')"},
            {"TaskPlanner", "WF_PLANNED_TASKS WHERE STATUS not in ('Completed', 'Cancelled') and TASK_OWNER {user} and CAST(TASK_SCHEDULED_DATETIME AS DATE) = CAST(GETDATE() AS DATE)"},
            {"WatchList", "WF_SUBSCRIPTIONS WHERE SUBSCRIBER {user}"},
            {"Delegations", "WF_DELEGATIONS WHERE STATUS = 'Active' and (FROM_USER {user} or TO_USER {user})"},
            {"ProcessIStarted", "WF_PROC_INSTS WHERE STATUS = 'Running' and PROC_INITIATOR {user}"},
            {"ProcessIWorked", "WF_PROC_INSTS WHERE STATUS = 'Running' and PROC_INST_ID in (Select PROC_INST_ID from WF_MANUAL_WORKITEMS where USER_ID {user})"},
            {"TaskPlanner", "WF_PLANNED_TASKS WHERE STATUS not in ('Completed', 'Cancelled') and TASK_OWNER {user}"}};

    /**
     * Counts by name for the statistics ids asked for (see TASK_COUNTS), in one query: sent
     * Base64-encoded from v8 on, as plain text before.
     */
    public static Map<String, Integer> fetchTaskCounts(ServerVersion version, boolean team, int[] ids, String userName) throws AppException {
        String user = team ? "in (SELECT USER_NAME FROM WF_REG_USERS where MANAGER = N'" + quote(userName) + "')" : "= N'" + quote(userName) + "'";
        StringBuilder query = new StringBuilder();
        for (int id : ids) {
            query.append(query.length() == 0 ? "" : " UNION ").append("Select '").append(TASK_COUNTS[id][0]).append("' Type, COUNT(*) Total from ").append(TASK_COUNTS[id][1].replace("{user}", user));
        }
        Map<String, Integer> counts = new HashMap<>();
        String rows;
        try {
            if (version.ordinal() >= ServerVersion.v8.ordinal()) {
                rows = ApiSession.getInstance().connection.getTaskClient().fetchUsingEncodedData(Base64.encodeToString(query.toString().getBytes(), Base64.NO_WRAP));
            } else {
                rows = ApiSession.getInstance().connection.getWorkflowClient().queryDatabase(query.toString());
            }
        } catch (Exception e) {
            throw AppException.from(e);
        }
        if (rows.isEmpty()) {
            return counts;
        }
        NodeList tables = parseXml(rows).getDocumentElement().getChildNodes();
        for (int i = 0; i < tables.getLength(); i++) {
            NodeList columns = tables.item(i).getChildNodes();
            String type = null;
            int total = 0;
            for (int k = 0; k < columns.getLength(); k++) {
                Node column = columns.item(k);
                if (column.getNodeName().equals("Total")) {
                    total = Integer.parseInt(column.getTextContent());
                } else if (column.getNodeName().equals("Type")) {
                    type = column.getTextContent();
                }
            }
            if (type != null) {
                counts.put(type, total);
            }
        }
        return counts;
    }

    /**
     * The activity's items kept on the device. The app keeps none, so the caller asks the server
     * for the activity's work items.
     */
    public static EventInfo[] queryActivityItems(String activityId) {
        return null;
    }

    /** A day and time in the user's formats; the time only when asked for. */
    public static String formatDateTimePattern(Calendar date, boolean withTime) {
        FormatSettings formats = FormatSettings.getInstance();
        String pattern = withTime ? formats.dateFormat + " " + formats.timeFormat : formats.dateFormat;
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date.getTime());
    }

    /** A time of day in the user's time format. */
    public static String formatTime(Calendar date) {
        return new SimpleDateFormat(FormatSettings.getInstance().timeFormat, Locale.getDefault()).format(date.getTime());
    }

    /** A day and short month, such as "05 Mar". */
    public static String formatDayMonth(Calendar date) {
        return new SimpleDateFormat("dd MMM", Locale.getDefault()).format(date.getTime());
    }

    // The offset the server writes after the millis of a "/Date(millis+hhmm)/" value.
    private static final Pattern RAW_OFFSET = Pattern.compile("/Date\\(-?\\d+([+-]\\d{2})(\\d{2})\\)/");

    /**
     * A date in the given format, in the time zone of the server's raw value when it names one,
     * else in the device's; no date gives "".
     */
    public static String formatWithZone(Calendar date, String raw, SimpleDateFormat format) {
        if (date == null) {
            return "";
        }
        Matcher offset = raw == null ? null : RAW_OFFSET.matcher(raw);
        if (offset != null && offset.find()) {
            format.setTimeZone(TimeZone.getTimeZone("GMT" + offset.group(1) + ":" + offset.group(2)));
        }
        return format.format(date.getTime());
    }

    /**
     * Up to two capitals from a person's name, such as "AA" for "Alice Adams"; a "domain\\user"
     * name counts from the user part.
     */
    public static String initialsOfPath(String name) {
        if (name == null) {
            return "";
        }
        String[] words = name.substring(name.lastIndexOf('\\') + 1).trim().split("\\s+");
        StringBuilder initials = new StringBuilder();
        for (String word : words) {
            if (!word.isEmpty() && initials.length() < 2) {
                initials.append(Character.toUpperCase(word.charAt(0)));
            }
        }
        return initials.toString();
    }

    /** The welcome screen is due when the user always wants it or it was last shown a day ago. */
    public static boolean isReminderDue(AppSettings settings) {
        return settings.alwaysShowWelcome || System.currentTimeMillis() - settings.welcomeLastShown >= 24L * 60 * 60 * 1000;
    }

    public static <T> T requireNonNullValue(T value) {
        return Objects.requireNonNull(value);
    }
}
