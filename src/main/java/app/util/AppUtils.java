package app.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

import android.util.Base64;

import org.w3c.dom.Document;

import api.workflow.ActivityHost;
import api.workflow.ComponentConfig;
import api.workflow.Delegation;
import api.workflow.Event;
import api.workflow.RegisteredUser;
import api.workflow.WorkItem2;
import app.auth.AppSettings;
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
        return Locale.forLanguageTag(tag);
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

    /** A registered user by user name. */
    public static RegisteredUser fetchUserInfo(String userName) throws AppException {
        try {
            return ApiSession.getInstance().connection.getAdminClient().getRegisterUser(userName);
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
    public static ActivityHost[] fetchProcesses(ServerVersion version) throws AppException {
        try {
            if (version.ordinal() >= ServerVersion.v6offline.ordinal()) {
                return ApiSession.getInstance().connection.getTaskClient().queryOfflineFormsProcDefs(AppSettings.instance.authSettings.getQualifiedUsername());
            }
            return ApiSession.getInstance().connection.getTaskClient().queryProcDefUsingSQL();
        } catch (Exception e) {
            throw AppException.from(e);
        }
    }
}
