/*
 * Stand-in for the workflow server that the app talks to over REST ({server}/Admin/...,
 * {server}/Workflow/..., {server}/Extension/...), which can't be had here. It is no workflow
 * engine: it keeps users, process definitions and instances, activity instances, work items,
 * events, delegations, subscriptions, planned tasks and settings as rows of an in-memory H2
 * database in its SQL Server mode, seeded from stubs/seed.sql, runs the SQL and where-clauses the
 * app sends, stores what is posted, and answers in the shapes the app's parsers read. It listens
 * on 127.0.0.1 only.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.h2.jdbcx.JdbcDataSource;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WorkflowServer {
    /** The port the README's start command listens on, unless -Dworkflow.port says otherwise. */
    public static final int DEFAULT_PORT = 8089;

    /** The millis that the app's models take as a date that is not set. */
    static final long UNSET_DATE = 62135596800000L;
    // A date the app's model reads that no table here keeps: always sent as not set.
    static final String NO_DATE = "CAST(NULL AS TIMESTAMP)";

    // Each entity: its table (or derived table) and the JSON key of every column the app reads.
    static final String USERS = "WF_REG_USERS";
    static final String[][] USER_KEYS = {{"USER_NAME", "UserName"}, {"FULL_NAME", "FullName"},
            {"EMAIL_ADDRESS", "EMailAddress"}, {"DEPARTMENT", "Department"}, {"TITLE", "Title"},
            {"COALESCE(MANAGER, '')", "Manager"}, {"LOCALE", "Locale"}, {"LOCALE", "SupportedLanguage"}, {"TIME_ZONE", "TimeZone"},
            {"REF_ID", "RefID"}, {"REGISTERED_DATE", "RegisteredDate"},
            {"TRANSFORMED_NAME", "TransformedName"}, {"UAL_EXPIRATION_DATE", "UALExpirationDate"}};
    static final String PROC_DEFS = "WF_PROC_DEFS";
    static final String[][] PROC_DEF_KEYS = {{"DEF_ID", "DefID"}, {"DEF_NAME", "DefName"},
            {"DISPLAY_NAME", "ProcessDefinitionDisplayName"}, {"APPL_NAME", "ApplName"},
            {"APPL_NAME", "ApplicationDisplayName"}, {"STATUS", "Status"}, {"VERSION", "Version"},
            {"THEME", "Theme"}, {"OFFLINE_FORMS", "OfflineForms"},
            {"RELEASE_DATE", "ReleaseDate"}, {"DESCRIPTION", "Description"},
            {NO_DATE, "CreatedDate"}, {NO_DATE, "CheckedOutDate"}};
    // Where-clauses on process instances name WF_PROC_DEFS' EXECUTION_BEHAVIOR unqualified and
    // WF_PROC_INSTS' columns qualified, so they run on a join that keeps that name.
    static final String PROC_INSTS = "(SELECT i.*, d.EXECUTION_BEHAVIOR FROM WF_PROC_INSTS i"
            + " LEFT JOIN WF_PROC_DEFS d ON d.DEF_ID = i.DEF_ID) WF_PROC_INSTS";
    static final String[][] PROC_INST_KEYS = {{"PROC_INST_ID", "ProcInstID"},
            {"PROC_INST_NAME", "ProcInstName"}, {"DEF_ID", "DefID"}, {"DEF_NAME", "DefName"},
            {"APPL_NAME", "ApplName"}, {"STATUS", "Status"}, {"PROC_INITIATOR", "ProcessInitiator"},
            {"STARTED_DATE", "StartedDate"}, {"COMPLETED_DATE", "CompletedDate"},
            {"DUE_DATE", "DueDate"}, {"VERSION", "Version"}, {"SUPER_PROC_INST_ID", "SuperProcInstID"},
            {"WORK_OBJECT_ID", "WorkObjectID"}, {"LAST_MODIFIED_DATE", "LastModifiedDate"},
            {NO_DATE, "LastRunningStartTime"}, {NO_DATE, "LastRunningEndTime"}, {NO_DATE, "LastSwapDate"}};
    static final String ACTIVITY_INSTS = "WF_ACTIVITY_INSTS";
    static final String[][] ACTIVITY_INST_KEYS = {{"ACTIVITY_INST_ID", "ID"}, {"NAME", "Name"},
            {"STATUS", "Value"}, {"STARTED_DATE", "StartedDate"}, {"DUE_DATE", "DueDate"},
            {"PENDING", "Pending"}};
    static final String WORK_ITEMS = "WF_MANUAL_WORKITEMS";
    static final String[][] WORK_ITEM_KEYS = {{"WORK_ITEM_ID", "WorkItemID"},
            {"ACTIVITY_INST_ID", "ActivityInstID"}, {"PROC_INST_ID", "ProcInstID"},
            {"PROC_INST_NAME", "ProcInstName"}, {"PROC_DEF_ID", "ProcDefID"}, {"DEF_NAME", "DefName"},
            {"APPL_NAME", "ApplName"}, {"NAME", "Name"}, {"DISPLAY_NAME", "DisplayName"},
            {"STATUS", "Status"}, {"USER_ID", "UserID"}, {"ORIGINAL_USER_ID", "OriginalUserID"},
            {"PRIORITY", "Priority"}, {"CREATED_DATE", "CreatedDate"},
            {"ASSIGNED_DATE", "AssignedDate"}, {"DUE_DATE", "DueDate"},
            {"COMPLETED_DATE", "CompletedDate"}, {"PENDING", "Pending"}, {NO_DATE, "ActivatedDate"},
            {NO_DATE, "CancelledDate"}, {NO_DATE, "LastModifiedDate"}};
    static final String EVENTS = "WF_EVENTS";
    static final String[][] EVENT_KEYS = {{"EVENT_ID", "EventID"}, {"EVENT_NAME", "EventName"},
            {"STATUS", "Status"}, {"ERROR", "Error"}, {"PROC_INST_ID", "ProcInstID"},
            {"PROC_DEF_ID", "ProcDefID"}, {"WORK_ITEM_ID", "WorkItemID"},
            {"ACTIVITY_INST_ID", "ActivityInstID"}, {"USER_ID", "UserID"}, {"SENT_DATE", "SentDate"},
            {NO_DATE, "EndDate"}};
    static final String DELEGATIONS = "WF_DELEGATIONS";
    static final String[][] DELEGATION_KEYS = {{"DELEGATION_ID", "DelegationID"},
            {"FROM_USER", "FromUser"}, {"TO_USER", "ToUser"}, {"STATUS", "Status"},
            {"START_DATE", "StartDate"}, {"END_DATE", "EndDate"}, {"DESCRIPTION", "Description"},
            {"PROC_DEF_IDS", "ProcDefIDS"}, {"REC_WEEKDAYS", "RecWeekdaysString"},
            {"CREATED_BY", "CreatedBy"}, {"CREATED_DATE", "CreatedDate"},
            {"CANCELLED_BY", "CancelledBy"}, {"CANCELLED_DATE", "CancelledDate"},
            {"LAST_UPDATED_BY", "LastUpdatedBy"}, {"LAST_UPDATED_DATE", "LastUpdatedDate"}};
    static final String SUBSCRIPTIONS = "WF_SUBSCRIPTIONS";
    static final String[][] SUBSCRIPTION_KEYS = {{"ID", "Id"}, {"OBJECT_ID", "ObjectId"},
            {"OBJECT_TYPE", "ObjectType"}, {"OBJECT_INFO", "ObjectInfo"}, {"SUBSCRIBER", "Subscriber"},
            {"SUBSCRIPTION_TYPE", "SubscriptionType"}, {"STATUS", "Status"}, {"TITLE", "Title"},
            {"SUBSCRIBED_ON", "SubscribedOn"}, {NO_DATE, "LastModifiedDate"}};
    static final String TASKS = "WF_PLANNED_TASKS";
    static final String[][] TASK_KEYS = {{"TASK_ID", "TaskId"}, {"TASK_TITLE", "TaskTitle"},
            {"TASK_TYPE", "TaskType"}, {"TASK_INFO", "TaskInfo"}, {"TASK_URL", "TaskURL"},
            {"TASK_OWNER", "TaskOwner"}, {"STATUS", "Status"},
            {"TASK_SCHEDULED_DATETIME", "TaskScheduledDateTime"},
            {"TASK_CREATION_DATETIME", "TaskCreationDateTime"},
            {"TASK_COMPLETED_DATE", "TaskCompletedDate"}, {"MARK_AS_HIGH_PRIORITY", "MarkasHighPriority"},
            {"NOTIFY", "Notify"}, {"REMIND_BEFORE_MINUTES", "RemindBeforeMinutes"},
            {"ATTRIBUTES", "Attributes"}, {NO_DATE, "StartTime"}, {NO_DATE, "EndTime"}};
    static final String SETTINGS = "WF_CONFIG_SETTINGS";
    static final String[][] SETTING_KEYS = {{"ID", "ID"}, {"COMPONENT_NAME", "ComponentName"},
            {"CONFIG_GROUP", "ConfigGroup"}, {"CONFIG_KEY", "ConfigKey"}, {"CONFIG_TYPE", "ConfigType"},
            {"CONFIG_VALUE", "ConfigValue"}, {"USER_NAME", "UserName"}};

    static final Pattern DATE = Pattern.compile("/Date\\((-?\\d+)([+-]\\d{4})?\\)/");

    private final Connection db;
    private final HttpServer http;

    private WorkflowServer(Connection db, HttpServer http) {
        this.db = db;
        this.http = http;
    }

    /** Starts a fresh server with the seed rows; port 0 takes a free one. */
    public static WorkflowServer start(int port) throws IOException, SQLException {
        JdbcDataSource source = new JdbcDataSource();
        source.setURL("jdbc:h2:mem:wf" + UUID.randomUUID() + ";MODE=MSSQLServer;IGNORECASE=TRUE;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;DB_CLOSE_DELAY=-1");
        Connection db = source.getConnection();
        try (InputStream in = WorkflowServer.class.getResourceAsStream("seed.sql");
             Statement st = db.createStatement()) {
            st.execute(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        WorkflowServer server = new WorkflowServer(db, http);
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    /** The server URL the app's settings take, as a user types it: no trailing slash. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        try {
            db.close();
        } catch (SQLException ignored) {
        }
    }

    public static void main(String[] args) throws Exception {
        WorkflowServer server = start(Integer.getInteger("workflow.port", DEFAULT_PORT));
        System.out.println("Workflow stand-in listening at " + server.url());
    }

    /** What a handler answers: an HTTP status and a body. */
    record Reply(int status, String body) {
        static Reply ok(Object body) {
            return new Reply(200, String.valueOf(body));
        }
    }

    static final class Refusal extends Exception {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = route(exchange);
        } catch (Refusal r) {
            reply = new Reply(r.status, r.getMessage());
        } catch (Exception e) {
            reply = new Reply(400, "{\"Message\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}");
        }
        byte[] body = reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Reply route(HttpExchange exchange) throws Exception {
        String method = exchange.getRequestMethod();
        String[] parts = exchange.getRequestURI().getPath().replaceAll("^/+", "").split("/", 3);
        String service = parts[0];
        String op = parts.length > 1 ? parts[1] : "";
        String arg = parts.length > 2 ? parts[2] : "";
        if (service.equals("QRConfig")) {
            return qrConfig(exchange.getRequestHeaders().getFirst("token"));
        }
        if (service.equalsIgnoreCase("applicationbuilder") || service.equals("SharedResources")) {
            return renderResource(exchange.getRequestURI().getPath());
        }
        if (method.equals("OPTIONS") && service.equals("Admin")) {
            // The server check, made before anyone has signed in.
            return Reply.ok("");
        }
        String caller = caller(exchange.getRequestHeaders().getFirst("Authorization"));
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JSONObject body = text.trim().startsWith("{") ? new JSONObject(text) : new JSONObject();
        switch (service + "/" + op) {
            case "Admin/GetRegisterUser":
                // A name that is the address of the user's identity at a trusted sign-in service
                // (a CRM's id URL) stands for the caller, whom that service's token signed in; so
                // does the caller's e-mail address, as a provider's claim gives it.
                String name = body.getString("userName");
                return Reply.ok(one(USERS, USER_KEYS, "USER_NAME = ? OR (USER_NAME = ? AND UPPER(EMAIL_ADDRESS) = UPPER(?))",
                        name.contains("://") ? caller : name, caller, name));
            case "Admin/GetRegisteredUserIcon":
                return Reply.ok(icon(body.getString("userName")));
            case "Admin/QueryRegisterUsersUsingSQL":
                return Reply.ok(list(USERS, USER_KEYS, body.getString("sqlWhereClause")));
            case "Admin/GetToken":
                return Reply.ok(JSONObject.quote(token(caller, body.optString("audienceUrl"))));
            case "Admin/GetDelegations":
                return Reply.ok(delegations(body));
            case "Admin/AddDelegation":
                return Reply.ok(saveDelegation(caller, body, null));
            case "Admin/UpdateDelegation":
                return Reply.ok(saveDelegation(caller, body, body.getString("DelegationID")));
            case "Admin/ActivateDelegation":
                return Reply.ok(setDelegationStatus(caller, arg, "Active"));
            case "Admin/CancelDelegation":
                return Reply.ok(setDelegationStatus(caller, arg, "Cancelled"));
            case "Admin/RemoveDelegation":
                update("DELETE FROM WF_DELEGATIONS WHERE DELEGATION_ID = ?", arg);
                return Reply.ok("");
            case "Workflow/GetWorkItem":
                return Reply.ok(one(WORK_ITEMS, WORK_ITEM_KEYS, "WORK_ITEM_ID = ?", arg));
            case "Workflow/GetProcInst":
                return Reply.ok(one(PROC_INSTS, PROC_INST_KEYS, "PROC_INST_ID = ?", arg));
            case "Workflow/GetActivityInst":
                return Reply.ok(one(ACTIVITY_INSTS, ACTIVITY_INST_KEYS, "ACTIVITY_INST_ID = ?", arg));
            case "Workflow/GetActivityInstStatus":
                return Reply.ok(activityStatus(arg));
            case "Workflow/GetActivityInstsByPIID":
                return Reply.ok(list(ACTIVITY_INSTS, ACTIVITY_INST_KEYS, "PROC_INST_ID = ?", arg));
            case "Workflow/GetEvent":
                return Reply.ok(one(EVENTS, EVENT_KEYS, "EVENT_ID = ?", arg));
            case "Workflow/GetProcDefXml":
                return Reply.ok(new JSONObject().put("GetProcDefXmlResult",
                        scalar("SELECT PROC_DEF_XML FROM WF_PROC_DEFS WHERE DEF_ID = ?", arg)));
            case "Workflow/AssignWorkItem":
                return Reply.ok(assign(arg, caller, "AssignWorkItem"));
            case "Workflow/ReassignWorkItem":
                return Reply.ok(assign(body.getString("WorkItemID"), body.getString("UserName"), "ReassignWorkItem"));
            case "Workflow/CancelProcInst":
                return Reply.ok(cancelProcess(arg, caller));
            case "Workflow/GetCustomAttrsByNames":
                return Reply.ok(customAttributes(body));
            case "Workflow/QueryDatabase":
                return Reply.ok(JSONObject.quote(dataSet(select(dialect(body.getString("sql"))))));
            case "Workflow/QueryActivityInsts":
                return Reply.ok(filtered(ACTIVITY_INSTS, ACTIVITY_INST_KEYS, body));
            case "Workflow/QueryProcedureList":
                return Reply.ok(filtered(PROC_DEFS, PROC_DEF_KEYS, body));
            case "Workflow/QueryWorkList":
                return Reply.ok(filtered(WORK_ITEMS, WORK_ITEM_KEYS, body));
            case "Workflow/QueryProcInstsUsingSQL":
                return Reply.ok(list(PROC_INSTS, PROC_INST_KEYS, body.getString("sqlWhereClause")));
            case "Workflow/QueryWorkListUsingSQL":
                return Reply.ok(list(WORK_ITEMS, WORK_ITEM_KEYS, body.getString("sqlWhereClause")));
            case "Extension/Subscribe":
                return Reply.ok(subscribe(caller, body.getJSONArray("Subscriptions")));
            case "Extension/UnSubscribe":
                for (String id : strings(body.getJSONArray("SubscriptionIDs"))) {
                    update("DELETE FROM WF_SUBSCRIPTIONS WHERE ID = ? AND SUBSCRIBER = ?", id, caller);
                }
                return Reply.ok(new JSONObject().put("Status", true));
            case "Extension/MyWatchList":
                return Reply.ok(list(SUBSCRIPTIONS, SUBSCRIPTION_KEYS,
                        "SUBSCRIBER = ? AND (? = '' OR OBJECT_TYPE = ?)", caller,
                        body.getJSONObject("Subscription").optString("ObjectType"),
                        body.getJSONObject("Subscription").optString("ObjectType")));
            case "Extension/AddTasks":
                return Reply.ok(addTasks(caller, body.getJSONArray("TasksPlanned")));
            case "Extension/MyPlannedTasks":
                return Reply.ok(plannedTasks(caller, body.getJSONObject("TaskPlanned")));
            case "Extension/UpdateTask":
                return Reply.ok(updateTask(caller, body.getJSONObject("TaskPlanned")));
            case "Extension/DeleteTasks":
                return Reply.ok(changeTasks(caller, body, "DELETE FROM WF_PLANNED_TASKS WHERE TASK_ID = ? AND TASK_OWNER = ?"));
            case "Extension/MarkTaskAsCompleted":
                return Reply.ok(changeTasks(caller, body, "UPDATE WF_PLANNED_TASKS SET STATUS = 'Completed',"
                        + " TASK_COMPLETED_DATE = CURRENT_TIMESTAMP WHERE TASK_ID = ? AND TASK_OWNER = ?"));
            case "Extension/MarkTaskAsCancelled":
                return Reply.ok(changeTasks(caller, body, "UPDATE WF_PLANNED_TASKS SET STATUS = 'Cancelled'"
                        + " WHERE TASK_ID = ? AND TASK_OWNER = ?"));
            case "Extension/FetchDelegationsUsingEncodedData":
                return Reply.ok(list(DELEGATIONS, DELEGATION_KEYS, decode(body)));
            case "Extension/FetchProcInstsUsingEncodedData":
                return Reply.ok(list(PROC_INSTS, PROC_INST_KEYS, decode(body)));
            case "Extension/FetchWorkListUsingEncodedData":
                return Reply.ok(list(WORK_ITEMS, WORK_ITEM_KEYS, decode(body)));
            case "Extension/FetchUsingEncodedData":
                return Reply.ok(JSONObject.quote(dataSet(select(dialect(decode(body))))));
            case "Extension/GetConfigurationSettings":
                return Reply.ok(settings(body));
            case "Extension/GetTransformedUserName":
                return Reply.ok(new JSONObject().put("GetTransformedUserNameResult",
                        scalar("SELECT COALESCE(TRANSFORMED_NAME, USER_NAME) FROM WF_REG_USERS WHERE USER_NAME = ?", caller)));
            case "Extension/GetProcessModelTheme":
                return Reply.ok(themes(strings(body.getJSONArray("procModelNames"))));
            case "Extension/QueryProcDefUsingSQL":
                return Reply.ok(list(PROC_DEFS, PROC_DEF_KEYS, body.getString("sqlWhereClause")));
            case "Extension/QueryOfflineFormsProcDefs":
                return Reply.ok(list(PROC_DEFS, PROC_DEF_KEYS, "PRIMARY_INITIATE_EVENT = 'eforms' AND STATUS = 'Released'"));
            case "Extension/GetAppsIOwn":
                return Reply.ok(list(PROC_DEFS, PROC_DEF_KEYS, "STATUS = 'Released'"));
            case "Extension/GraphQL":
            case "Extension/WebProcessDesignerEnabled":
                // Version probes: the app only asks whether they exist.
                return Reply.ok("true");
            case "Extension/PrepareFormSubmitData":
                // The schema the submit then carries: the form's own fields.
                JSONArray fields = new JSONObject(text).names();
                return Reply.ok(fields == null ? new JSONArray() : fields);
            case "Extension/FormSubmitAction":
                return Reply.ok(submitForm(caller, body));
            default:
                throw new Refusal(404, "End point not found");
        }
    }

    // --- authentication

    private String caller(String authorization) throws SQLException, Refusal {
        String user = null;
        if (authorization != null && authorization.startsWith("Basic ")) {
            String pair = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
            int colon = pair.indexOf(':');
            if (colon > 0) {
                String name = pair.substring(0, colon);
                String secret = pair.substring(colon + 1);
                user = checkPassword(name, secret);
                if (user == null) {
                    // A token a trusted sign-in service issued, in place of the password, with the
                    // user's name or e-mail address, or the address of the user's identity there
                    // (which holds colons).
                    int last = pair.lastIndexOf(':');
                    user = scalar("SELECT t.USER_NAME FROM WF_TOKENS t JOIN WF_REG_USERS u ON u.USER_NAME = t.USER_NAME WHERE t.TOKEN = ?"
                            + " AND (UPPER(?) IN (UPPER(t.USER_NAME), UPPER(u.EMAIL_ADDRESS)) OR ? LIKE t.AUDIENCE || '/%')",
                            pair.substring(last + 1), pair.substring(0, last), pair.substring(0, last));
                }
            }
        } else if (authorization != null && authorization.startsWith("Bearer ")) {
            user = scalar("SELECT USER_NAME FROM WF_TOKENS WHERE TOKEN = ?", authorization.substring(7).trim());
        }
        if (user == null) {
            throw new Refusal(401, "Invalid Credentials");
        }
        return user;
    }

    /** The user whose password this is, for a sign-in service that shares the users; else null. */
    synchronized String checkPassword(String user, String password) throws SQLException {
        return scalar("SELECT USER_NAME FROM WF_REG_USERS WHERE UPPER(USER_NAME) = UPPER(?) AND PASSWORD = ?", user, password);
    }

    synchronized String email(String user) throws SQLException {
        return scalar("SELECT EMAIL_ADDRESS FROM WF_REG_USERS WHERE USER_NAME = ?", user);
    }

    /** A token issued to the user, by this server or a trusted sign-in service: accepted from then on. */
    synchronized void trust(String token, String user, String issuer) throws SQLException {
        update("INSERT INTO WF_TOKENS VALUES (?, ?, ?)", token, user, issuer);
    }

    private String token(String caller, String audience) throws SQLException {
        String token = UUID.randomUUID().toString();
        trust(token, caller, audience);
        return token;
    }

    private Reply qrConfig(String token) throws SQLException {
        String config = token == null ? null : scalar("SELECT CONFIG FROM WF_QR_CONFIGS WHERE TOKEN = ?", token);
        if (config == null) {
            return new Reply(401, "Invalid QR token");
        }
        return Reply.ok(config.replace("{server}", url().replaceAll("/$", "")));
    }

    // --- rows to JSON

    static String projection(String[][] keys) {
        StringBuilder sb = new StringBuilder();
        for (String[] k : keys) {
            sb.append(sb.length() == 0 ? "" : ", ").append(k[0]).append(" AS \"").append(k[1]).append('"');
        }
        return sb.toString();
    }

    private JSONArray list(String table, String[][] keys, String where, Object... args) throws SQLException {
        return select("SELECT " + projection(keys) + " FROM " + table
                + (where == null || where.isBlank() ? "" : " WHERE " + where), args);
    }

    private Object one(String table, String[][] keys, String where, Object... args) throws SQLException, JSONException, Refusal {
        JSONArray rows = list(table, keys, where, args);
        if (rows.length() == 0) {
            throw new Refusal(400, "{\"Message\":\"Not found\"}");
        }
        return rows.get(0);
    }

    private JSONArray select(String sql, Object... args) throws SQLException {
        try (PreparedStatement ps = prepare(sql, args); ResultSet rs = ps.executeQuery()) {
            ResultSetMetaData meta = rs.getMetaData();
            JSONArray rows = new JSONArray();
            while (rs.next()) {
                JSONObject row = new JSONObject();
                for (int i = 1; i <= meta.getColumnCount(); i++) {
                    Object value = rs.getObject(i);
                    if (value instanceof Timestamp) {
                        value = "/Date(" + ((Timestamp) value).getTime() + ")/";
                    } else if (value == null && meta.getColumnType(i) == java.sql.Types.TIMESTAMP) {
                        value = "/Date(" + UNSET_DATE + ")/";
                    } else if (value instanceof java.sql.Clob) {
                        value = rs.getString(i);
                    }
                    try {
                        row.put(meta.getColumnLabel(i), value);
                    } catch (JSONException e) {
                        throw new SQLException(e);
                    }
                }
                rows.put(row);
            }
            return rows;
        }
    }

    private String scalar(String sql, Object... args) throws SQLException {
        try (PreparedStatement ps = prepare(sql, args); ResultSet rs = ps.executeQuery()) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    private int update(String sql, Object... args) throws SQLException {
        try (PreparedStatement ps = prepare(sql, args)) {
            return ps.executeUpdate();
        }
    }

    private PreparedStatement prepare(String sql, Object... args) throws SQLException {
        PreparedStatement ps = db.prepareStatement(sql);
        for (int i = 0; i < args.length; i++) {
            ps.setObject(i + 1, args[i]);
        }
        return ps;
    }

    /** A "/Date(ms)/" value as a timestamp; a date not set, anything else (or nothing) is null. */
    static Timestamp date(Object value) {
        Matcher m = DATE.matcher(String.valueOf(value));
        long millis = m.find() ? Long.parseLong(m.group(1)) : UNSET_DATE;
        return millis == UNSET_DATE ? null : new Timestamp(millis);
    }

    /** A date sent as its parts (Year, Month from 1, Day, Hour, Minute, Second) as a timestamp. */
    static Timestamp parts(JSONObject p) {
        return p == null ? null : Timestamp.valueOf(java.time.LocalDateTime.of(p.optInt("Year"), p.optInt("Month"),
                p.optInt("Day"), p.optInt("Hour"), p.optInt("Minute"), p.optInt("Second")));
    }

    static List<String> strings(JSONArray array) throws JSONException {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            out.add(array.getString(i));
        }
        return out;
    }

    /**
     * The e-form render resources that offline forms download: their list (a build version and the
     * files) and each listed file, a placeholder of the server's script and style.
     */
    static Reply renderResource(String path) {
        if (path.endsWith("/eFormRenderResources.xml")) {
            return Reply.ok("<eFormRenderResources><BuildVersion>1.0</BuildVersion><Files>"
                    + "<File>/scripts/render.js</File><File>/SharedResources/theme.css</File>"
                    + "</Files></eFormRenderResources>");
        }
        return Reply.ok("/* " + path + " */");
    }

    /** Rows as the server writes a query's answer: a data set's XML, a Table element a row. */
    static String dataSet(JSONArray rows) throws JSONException {
        StringBuilder xml = new StringBuilder("<NewDataSet>");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            xml.append("<Table>");
            for (java.util.Iterator<String> columns = row.keys(); columns.hasNext(); ) {
                String column = columns.next();
                String value = String.valueOf(row.get(column)).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
                xml.append('<').append(column).append('>').append(value).append("</").append(column).append('>');
            }
            xml.append("</Table>");
        }
        return xml.append("</NewDataSet>").toString();
    }

    /** What SQL Server reads and H2 doesn't: DATEPART(part, x) and dates written month/day/year. */
    static String dialect(String sql) {
        return sql.replaceAll("(?i)DATEPART\\s*\\(\\s*(\\w+)\\s*,", "EXTRACT($1 FROM ")
                .replaceAll("'(\\d\\d)/(\\d\\d)/(\\d{4})'", "'$3-$1-$2'");
    }

    static String decode(JSONObject body) throws JSONException {
        return new String(Base64.getDecoder().decode(body.getString("encodedData")), StandardCharsets.UTF_8);
    }

    static String newId() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }

    // --- Admin

    private String icon(String user) throws SQLException {
        try (PreparedStatement ps = prepare("SELECT ICON FROM WF_REG_USERS WHERE USER_NAME = ?", user);
             ResultSet rs = ps.executeQuery()) {
            byte[] icon = rs.next() ? rs.getBytes(1) : null;
            if (icon == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder("[");
            for (int i = 0; i < icon.length; i++) {
                sb.append(i == 0 ? "" : ",").append(icon[i]);
            }
            return sb.append(']').toString();
        }
    }

    private JSONArray delegations(JSONObject search) throws SQLException {
        String from = search.optString("FromUser");
        String to = search.optString("ToUser");
        String status = search.optString("Status");
        return list(DELEGATIONS, DELEGATION_KEYS,
                "(? = '' OR FROM_USER = ?) AND (? = '' OR TO_USER = ?) AND (? = '' OR STATUS = ?)",
                from, from, to, to, status, status);
    }

    private Object saveDelegation(String caller, JSONObject d, String id) throws Exception {
        if (d.optString("FromUser").isEmpty() || d.optString("ToUser").isEmpty()) {
            throw new Refusal(400, "{\"Message\":\"FromUser and ToUser are required\"}");
        }
        Timestamp start = d.has("StartDate") ? date(d.opt("StartDate")) : parts(d.optJSONObject("StartDateTime"));
        Timestamp end = d.has("EndDate") ? date(d.opt("EndDate")) : parts(d.optJSONObject("EndDateTime"));
        if (start != null && end != null && end.before(start)) {
            throw new Refusal(400, "{\"Message\":\"The end date is before the start date\"}");
        }
        Object[] values = {d.getString("FromUser"), d.getString("ToUser"), start, end,
                d.optString("Description", null), d.optString("ProcDefIDS", null),
                d.optString("RecWeekdaysString", null), caller};
        if (id == null) {
            id = newId();
            update("INSERT INTO WF_DELEGATIONS (FROM_USER, TO_USER, START_DATE, END_DATE, DESCRIPTION,"
                    + " PROC_DEF_IDS, REC_WEEKDAYS, CREATED_BY, DELEGATION_ID, STATUS, CREATED_DATE)"
                    + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, CURRENT_TIMESTAMP)",
                    append(values, id, d.optString("Status", "Pending")));
        } else if (update("UPDATE WF_DELEGATIONS SET FROM_USER = ?, TO_USER = ?, START_DATE = ?, END_DATE = ?,"
                + " DESCRIPTION = ?, PROC_DEF_IDS = ?, REC_WEEKDAYS = ?, LAST_UPDATED_BY = ?,"
                + " LAST_UPDATED_DATE = CURRENT_TIMESTAMP WHERE DELEGATION_ID = ?", append(values, id)) == 0) {
            throw new Refusal(400, "{\"Message\":\"No such delegation\"}");
        }
        return one(DELEGATIONS, DELEGATION_KEYS, "DELEGATION_ID = ?", id);
    }

    private String setDelegationStatus(String caller, String id, String status) throws Exception {
        String cancelled = status.equals("Cancelled") ? ", CANCELLED_BY = ?, CANCELLED_DATE = CURRENT_TIMESTAMP" : "";
        Object[] args = status.equals("Cancelled") ? new Object[]{status, caller, id} : new Object[]{status, id};
        if (update("UPDATE WF_DELEGATIONS SET STATUS = ?" + cancelled + " WHERE DELEGATION_ID = ?", args) == 0) {
            throw new Refusal(400, "{\"Message\":\"No such delegation\"}");
        }
        return "";
    }

    static Object[] append(Object[] values, Object... more) {
        Object[] out = new Object[values.length + more.length];
        System.arraycopy(values, 0, out, 0, values.length);
        System.arraycopy(more, 0, out, values.length, more.length);
        return out;
    }

    // --- Workflow

    private Object event(String name, String procInstId, String workItemId, String user, String error) throws Exception {
        String id = newId();
        update("INSERT INTO WF_EVENTS (EVENT_ID, EVENT_NAME, STATUS, ERROR, PROC_INST_ID, WORK_ITEM_ID, USER_ID, SENT_DATE)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, CURRENT_TIMESTAMP)",
                id, name, error == null ? "Processed" : "Failed", error, procInstId, workItemId, user);
        return one(EVENTS, EVENT_KEYS, "EVENT_ID = ?", id);
    }

    private Object assign(String workItemId, String user, String eventName) throws Exception {
        if (scalar("SELECT USER_NAME FROM WF_REG_USERS WHERE USER_NAME = ?", user) == null) {
            throw new Refusal(400, "{\"Message\":\"Unknown user " + user.replace("\"", "") + "\"}");
        }
        if (update("UPDATE WF_MANUAL_WORKITEMS SET USER_ID = ?, STATUS = 'Assigned', ASSIGNED_DATE = CURRENT_TIMESTAMP"
                + " WHERE WORK_ITEM_ID = ? AND STATUS IN ('New', 'Assigned', 'Overdue')", user, workItemId) == 0) {
            throw new Refusal(400, "{\"Message\":\"The work item can't be assigned\"}");
        }
        return event(eventName, scalar("SELECT PROC_INST_ID FROM WF_MANUAL_WORKITEMS WHERE WORK_ITEM_ID = ?", workItemId),
                workItemId, user, null);
    }

    private Object cancelProcess(String procInstId, String caller) throws Exception {
        if (update("UPDATE WF_PROC_INSTS SET STATUS = 'Cancelled', LAST_MODIFIED_DATE = CURRENT_TIMESTAMP"
                + " WHERE PROC_INST_ID = ? AND STATUS = 'Running'", procInstId) == 0) {
            throw new Refusal(400, "{\"Message\":\"The process instance is not running\"}");
        }
        update("UPDATE WF_MANUAL_WORKITEMS SET STATUS = 'Cancelled' WHERE PROC_INST_ID = ? AND STATUS <> 'Completed'", procInstId);
        update("UPDATE WF_ACTIVITY_INSTS SET STATUS = 'Cancelled' WHERE PROC_INST_ID = ? AND STATUS = 'Active'", procInstId);
        return event("CancelProcInst", procInstId, null, caller, null);
    }

    /** The status of each activity of a process instance, by the activity's name. */
    private JSONArray activityStatus(String procInstId) throws SQLException {
        return select("SELECT NAME AS \"Key\", STATUS AS \"Value\" FROM WF_ACTIVITY_INSTS"
                + " WHERE PROC_INST_ID = ?", procInstId);
    }

    private JSONArray customAttributes(JSONObject query) throws SQLException, JSONException {
        JSONArray out = new JSONArray();
        for (String id : textOrArray(query.opt("CustomIDs"))) {
            for (String name : textOrArray(query.opt("AttrNames"))) {
                JSONArray rows = select("SELECT ATTR_NAME AS \"Key\", ATTR_VALUE AS \"Value\" FROM WF_CUSTOM_ATTRS"
                        + " WHERE CUSTOM_ID = ? AND ATTR_NAME = ?", id, name);
                for (int i = 0; i < rows.length(); i++) {
                    out.put(rows.get(i));
                }
            }
        }
        return new JSONArray(out.toString().replace("{server}", url().replaceAll("/$", "")));
    }

    static List<String> textOrArray(Object value) throws JSONException {
        if (value instanceof JSONArray) {
            return strings((JSONArray) value);
        }
        List<String> out = new ArrayList<>();
        for (String s : String.valueOf(value == null ? "" : value).split("[,;]")) {
            if (!s.isBlank()) {
                out.add(s.trim());
            }
        }
        return out;
    }

    static final Pattern COLUMN = Pattern.compile("[A-Za-z_][A-Za-z0-9_.]*");
    static final Map<String, String> OPERATORS = Map.of("EQ", "=", "NE", "<>",
            "GT", ">", "GE", ">=", "LT", "<", "LE", "<=", "LIKE", "LIKE");

    /**
     * A FilterCondition: with IsValue, ColumnName compared by Operator (EQ, NE, GT, GE, LT, LE,
     * LIKE, or IN a list) with WhereClause as the value; else WhereClause is the where-clause itself.
     */
    private JSONArray filtered(String table, String[][] keys, JSONObject condition) throws Exception {
        String where = condition.optString("WhereClause");
        if (!condition.optBoolean("IsValue")) {
            return list(table, keys, where);
        }
        String column = condition.optString("ColumnName");
        for (String[] key : keys) {
            // A column may be named by the key that the answers carry it under.
            column = key[1].equalsIgnoreCase(column) ? key[0] : column;
        }
        String operator = condition.optString("Operator", "EQ").toUpperCase();
        if (COLUMN.matcher(column).matches() && operator.equals("IN")) {
            // A list of quoted values: 'a','b'.
            String[] values = where.replaceAll("^'|'$", "").split("','");
            return list(table, keys, column + " IN (" + "?,".repeat(values.length - 1) + "?)", (Object[]) values);
        }
        operator = OPERATORS.get(operator);
        if (!COLUMN.matcher(column).matches() || operator == null) {
            throw new Refusal(400, "{\"Message\":\"Invalid filter condition\"}");
        }
        return list(table, keys, column + " " + operator + " ?", where);
    }

    // --- Extension

    private JSONArray subscribe(String caller, JSONArray subscriptions) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = 0; i < subscriptions.length(); i++) {
            JSONObject s = subscriptions.getJSONObject(i);
            String id = newId();
            update("INSERT INTO WF_SUBSCRIPTIONS VALUES (?, ?, ?, ?, ?, ?, 'Active', ?, CURRENT_TIMESTAMP)", id,
                    s.getString("ObjectId"), s.optString("ObjectType", null), s.optString("ObjectInfo", null),
                    caller, s.optString("SubscriptionType", null), s.optString("Title", null));
            out.put(one(SUBSCRIPTIONS, SUBSCRIPTION_KEYS, "ID = ?", id));
        }
        return out;
    }

    private Object addTasks(String caller, JSONArray tasks) throws Exception {
        Object first = new JSONObject();
        for (int i = tasks.length() - 1; i >= 0; i--) {
            JSONObject t = tasks.getJSONObject(i);
            String title = t.optString("TaskTitle");
            if (title.isBlank()) {
                throw new Refusal(400, "{\"Message\":\"A planned task needs a title\"}");
            }
            String id = newId();
            update("INSERT INTO WF_PLANNED_TASKS (TASK_ID, TASK_TITLE, TASK_TYPE, TASK_INFO, TASK_URL, TASK_OWNER,"
                    + " STATUS, TASK_SCHEDULED_DATETIME, TASK_CREATION_DATETIME, MARK_AS_HIGH_PRIORITY, NOTIFY,"
                    + " REMIND_BEFORE_MINUTES, ATTRIBUTES) VALUES (?, ?, ?, ?, ?, ?, 'Planned', ?, CURRENT_TIMESTAMP, ?, ?, ?, ?)",
                    id, title, t.optString("TaskType", null), t.optString("TaskInfo", null),
                    t.optString("TaskURL", null), caller, date(t.opt(t.has("TaskScheduledDateTime") ? "TaskScheduledDateTime" : "StartTime")),
                    t.optBoolean("MarkasHighPriority"), t.optBoolean("Notify"), t.optInt("RemindBeforeMinutes"),
                    t.optString("Attributes", null));
            first = one(TASKS, TASK_KEYS, "TASK_ID = ?", id);
        }
        return first;
    }

    private JSONObject plannedTasks(String caller, JSONObject range) throws SQLException, JSONException {
        Timestamp start = date(range.opt("StartTime"));
        Timestamp end = date(range.opt("EndTime"));
        return new JSONObject().put("TasksPlanned", list(TASKS, TASK_KEYS,
                "TASK_OWNER = ? AND (CAST(? AS TIMESTAMP) IS NULL OR TASK_SCHEDULED_DATETIME >= ?)"
                        + " AND (CAST(? AS TIMESTAMP) IS NULL OR TASK_SCHEDULED_DATETIME <= ?)"
                        + " ORDER BY TASK_SCHEDULED_DATETIME", caller, start, start, end, end));
    }

    private JSONObject updateTask(String caller, JSONObject task) throws Exception {
        String id = task.getString("TaskId");
        JSONArray attributes = task.getJSONArray("Attributes");
        for (int i = 0; i < attributes.length(); i++) {
            JSONObject a = attributes.getJSONObject(i);
            String name = a.getString("Name");
            if (!name.equals("TASK_TITLE") && !name.equals("TASK_SCHEDULED_DATETIME")) {
                throw new Refusal(400, "{\"Message\":\"Unknown task attribute\"}");
            }
            Object value = name.equals("TASK_TITLE") ? a.getString("Value") : date(a.getString("Value"));
            update("UPDATE WF_PLANNED_TASKS SET " + name + " = ? WHERE TASK_ID = ? AND TASK_OWNER = ?", value, id, caller);
        }
        return new JSONObject().put("TasksPlanned", list(TASKS, TASK_KEYS, "TASK_ID = ? AND TASK_OWNER = ?", id, caller));
    }

    private JSONObject changeTasks(String caller, JSONObject body, String sql) throws Exception {
        int changed = 0;
        for (String id : strings(body.getJSONArray("TasksIDs"))) {
            changed += update(sql, id, caller);
        }
        return new JSONObject().put("RecordsAffected", changed);
    }

    private JSONArray settings(JSONObject query) throws SQLException, JSONException {
        String component = query.optString("componentName");
        String group = query.optString("configGroup");
        String key = query.optString("configKey");
        JSONArray rows = list(SETTINGS, SETTING_KEYS,
                "(? = '' OR COMPONENT_NAME = ?) AND (? = '' OR CONFIG_GROUP = ?) AND (? = '' OR CONFIG_KEY = ?)",
                component, component, group, group, key, key);
        // Asked by keys, only the entries under one of them.
        List<String> keys = strings(query.optJSONArray("keys") == null ? new JSONArray() : query.getJSONArray("keys"));
        JSONArray kept = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            if (keys.isEmpty() || keys.contains(rows.getJSONObject(i).getString("ConfigKey"))) {
                kept.put(rows.getJSONObject(i));
            }
        }
        String server = url().replaceAll("/$", "");
        return new JSONArray(kept.toString().replace("{server}", server));
    }

    private JSONArray themes(List<String> names) throws SQLException {
        JSONArray out = new JSONArray();
        for (String name : names) {
            JSONArray rows = select("SELECT DEF_NAME || ';' || THEME || ';' || THEME_COLOR AS T FROM WF_PROC_DEFS"
                    + " WHERE DEF_NAME = ?", name);
            for (int i = 0; i < rows.length(); i++) {
                out.put(rows.optJSONObject(i).optString("T"));
            }
        }
        return out;
    }

    /**
     * A form submit: with a work item id the item is completed, else a new instance of the named
     * process starts. Either way an event records it, and the reply names that event.
     */
    private JSONArray submitForm(String caller, JSONObject body) throws Exception {
        JSONObject args = new JSONObject();
        JSONArray list = body.optJSONArray("args");
        for (int i = 0; list != null && i < list.length(); i++) {
            args.put(list.getJSONObject(i).getString("Name"), list.getJSONObject(i).opt("Value"));
        }
        String workItemId = args.optString("WorkItemID");
        String process = args.optString("ProcessName");
        Object event;
        if (!workItemId.isEmpty()) {
            String procInstId = scalar("SELECT PROC_INST_ID FROM WF_MANUAL_WORKITEMS WHERE WORK_ITEM_ID = ?", workItemId);
            boolean done = update("UPDATE WF_MANUAL_WORKITEMS SET STATUS = 'Completed', COMPLETED_DATE = CURRENT_TIMESTAMP"
                    + " WHERE WORK_ITEM_ID = ? AND STATUS <> 'Completed' AND STATUS <> 'Cancelled'", workItemId) > 0;
            event = event("WorkItemCompleted", procInstId, workItemId, caller,
                    done ? null : "The work item is already closed");
        } else {
            String defId = scalar("SELECT DEF_ID FROM WF_PROC_DEFS WHERE DEF_NAME = ? AND STATUS = 'Released'", process);
            String procInstId = defId == null ? null : newId();
            if (defId != null) {
                update("INSERT INTO WF_PROC_INSTS (PROC_INST_ID, PROC_INST_NAME, DEF_ID, DEF_NAME, APPL_NAME, STATUS,"
                        + " PROC_INITIATOR, STARTED_DATE, VERSION, LAST_MODIFIED_DATE) SELECT ?, DISPLAY_NAME || ' ' || ?,"
                        + " DEF_ID, DEF_NAME, APPL_NAME, 'Running', ?, CURRENT_TIMESTAMP, VERSION, CURRENT_TIMESTAMP"
                        + " FROM WF_PROC_DEFS WHERE DEF_ID = ?", procInstId, procInstId.substring(0, 6), caller, defId);
            }
            event = event("ProcessStarted", procInstId, null, caller,
                    defId == null ? "No released process named " + process : null);
        }
        JSONObject value = new JSONObject().put("EventID", ((JSONObject) event).getString("EventID"));
        return new JSONArray().put(new JSONObject().put("Name", "completeevent").put("Value", value.toString()));
    }
}
