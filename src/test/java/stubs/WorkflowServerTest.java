package stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Calendar;

import api.workflow.Delegation;
import api.workflow.WorkItem2;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The stand-in answers the app's calls from its rows: what is posted shows in later queries, and
 * a wrong password is refused as the app's clients expect. Plain HTTP until the clients compile.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkflowServerTest {
    private WorkflowServer server;

    @Before
    public void start() throws Exception {
        server = WorkflowServer.start(0);
    }

    @After
    public void stop() {
        server.stop();
    }

    private static String basic(String user, String password) {
        return "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
    }

    private Object[] post(String path, String authorization, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", authorization);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        int code = c.getResponseCode();
        InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        if (in != null) {
            in.transferTo(text);
        }
        return new Object[]{code, text.toString(StandardCharsets.UTF_8)};
    }

    @Test
    public void postedDelegationIsListedAndClaimedItemIsTheCallers() throws Exception {
        String alice = basic("CORP\\alice", "alice-pw");
        Delegation delegation = new Delegation();
        delegation.fromUser = "CORP\\bob";
        delegation.toUser = "CORP\\erin";
        delegation.description = "Cover";
        delegation.startDate = Calendar.getInstance();
        delegation.startDate.setTimeInMillis(1798761600000L);
        delegation.endDate = Calendar.getInstance();
        delegation.endDate.setTimeInMillis(1799366400000L);
        Object[] added = post("Admin/AddDelegation", alice, delegation.toJson());
        assertEquals(200, added[0]);
        String id = Delegation.fromJson((String) added[1]).delegationId;

        // The reply goes through the app's own parser, dates included.
        Object[] listed = post("Admin/GetDelegations", alice, new JSONObject().put("FromUser", "CORP\\bob").toString());
        Delegation[] rows = Delegation.listFromJson((String) listed[1]);
        assertEquals(1, rows.length);
        assertEquals(id, rows[0].delegationId);
        assertEquals("Pending", rows[0].status);
        assertEquals(1798761600000L, rows[0].startDate.getTimeInMillis());

        // Claiming a new item makes it the caller's; the where-clause runs as the app sends it.
        assertEquals(200, post("Workflow/AssignWorkItem/WI2", alice, "{\"clientData\":\"\"}")[0]);
        String where = "STATUS = 'Assigned' and USER_ID = N'CORP\\alice' ";
        WorkItem2[] mine = WorkItem2.listFromJson((String) post("Workflow/QueryWorkListUsingSQL", alice,
                new JSONObject().put("sqlWhereClause", where).toString())[1]);
        assertEquals(2, mine.length);
        assertTrue("WI2".equals(mine[0].workItemId) || "WI2".equals(mine[1].workItemId));
    }

    @Test
    public void refusesWrongPasswordAndBadDelegation() throws Exception {
        Object[] refused = post("Admin/GetRegisterUser", basic("CORP\\alice", "wrong"), "{\"userName\":\"CORP\\\\bob\"}");
        assertEquals(401, refused[0]);
        assertTrue(((String) refused[1]).contains("Invalid Credentials"));

        JSONObject backwards = new JSONObject().put("FromUser", "CORP\\bob").put("ToUser", "CORP\\erin")
                .put("StartDate", "/Date(1799366400000)/").put("EndDate", "/Date(1798761600000)/");
        assertEquals(400, post("Admin/AddDelegation", basic("CORP\\alice", "alice-pw"), backwards.toString())[0]);
    }
}
