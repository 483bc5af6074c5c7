/*
 * Runs the AdminClient, WorkflowClient and TaskClient against a WorkflowServer that is started on
 * a free port before each test and stopped after it. The tests cover user lookup, posting and
 * listing a delegation, the refusal of a wrong password, claiming a work item and planning a task.
 * All clients are built with the same sign-in arguments as CORP\alice, so the password is the one
 * thing that changes whether the server accepts a call.
 */
package admin.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import api.workflow.Delegation;
import api.workflow.Event;
import api.workflow.ProcessSearch;
import api.workflow.RegisteredUser;
import api.workflow.TaskItem;
import api.workflow.WorkItem;

import errors.ServiceException;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.WorkflowServer;

/**
 * The app's own clients against the stand-in server, with the Authorization header they build.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkflowClientsTest {
    static {
        // Android's runtime sets the user agent the clients send; Robolectric does not.
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)");
    }

    /**
     * Replaced before every test by start() and stopped by stop(), so no state carries from one
     * test to the next.
     */
    private WorkflowServer server;

    @Before
    public void start() throws Exception {
        // Port 0 lets the server bind any free port, and clients reach it only through
        // server.url().
        server = WorkflowServer.start(0);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Only the password varies: "alice-pw" is accepted, and the wrong-password test shows that any
     * other value is refused.
     */
    private AdminClient admin(String password) {
        return new AdminClient(server.url(), "CORP\\alice", "", "", "android", "en-US", 30, password, true, false);
    }

    /**
     * The Calendar uses the default time zone, but the tests compare getTimeInMillis, so the zone
     * never affects a result.
     */
    private static Calendar at(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }

    @Test
    public void fetchesUserAndListsPostedDelegation() throws Exception {
        AdminClient client = admin("alice-pw");
        RegisteredUser bob = client.getRegisterUser("CORP\\bob");
        assertEquals("Bob Brown", bob.fullName);
        assertEquals("CORP\\alice", bob.manager);

        Delegation delegation = new Delegation();
        delegation.fromUser = "CORP\\bob";
        delegation.toUser = "CORP\\erin";
        delegation.startDate = at(1798761600000L);
        // The end is 604,800,000 ms, seven days, after the start.
        delegation.endDate = at(1799366400000L);
        String id = client.addDelegation(delegation).delegationId;

        ProcessSearch search = new ProcessSearch();
        search.fromUser = "CORP\\bob";
        search.toUser = "";
        search.status = "";
        // Blank toUser and status leave fromUser as the only filter, so the one row returned must
        // be the delegation just posted, with its start milliseconds unchanged by the round trip.
        Delegation[] listed = client.getDelegations(search);
        assertEquals(1, listed.length);
        assertEquals(id, listed[0].delegationId);
        assertEquals(1798761600000L, listed[0].startDate.getTimeInMillis());
    }

    @Test
    public void wrongPasswordIsInvalidCredentials() {
        try {
            admin("wrong").getRegisterUser("CORP\\bob");
            // Reached only if no ServiceException was thrown; the message is then compared
            // exactly.
            fail();
        } catch (ServiceException e) {
            assertEquals("Invalid Credentials", e.message);
        }
    }

    @Test
    public void claimedWorkItemIsTheCallers() throws Exception {
        WorkflowClient client = new WorkflowClient(server.url(), "CORP\\alice", "", "", "android", "en-US", 30, "alice-pw", true, false);
        // Before the claim, WI2 is the only new item with no owner.
        WorkItem[] fresh = client.queryWorkListUsingSql("STATUS = 'New' AND USER_ID IS NULL");
        assertEquals(1, fresh.length);
        assertEquals("WI2", fresh[0].workItemId);

        Event event = client.assignWorkItem("WI2");
        assertEquals("Processed", event.status);
        WorkItem[] mine = client.queryWorkListUsingSql("STATUS = 'Assigned' and USER_ID = N'CORP\\alice'");
        // After the claim two assigned items match, and WI2 may come first or second, so the check
        // does not depend on order.
        assertTrue(mine.length == 2 && ("WI2".equals(mine[0].workItemId) || "WI2".equals(mine[1].workItemId)));
    }

    @Test
    public void plannedTaskComesBackInTheDaysPlan() throws Exception {
        TaskClient client = new TaskClient(server.url(), "CORP\\alice", "", "", "android", "en-US", 30, "alice-pw", true, false);
        TaskItem note = new TaskItem();
        note.taskTitle = "Ring the supplier";
        note.taskScheduledDateTime = at(1797415200000L);
        assertEquals("Ring the supplier", client.addTask(note).taskTitle);

        // The window is 86,399,000 ms long, and the scheduled time lies 36,000,000 ms into it.
        TaskItem[] plan = client.getMyPlannedTasks(at(1797379200000L), at(1797465599000L));
        boolean listed = false;
        // The plan may hold other tasks, so the loop only checks that one of them carries the new
        // title.
        for (TaskItem item : plan) {
            listed |= "Ring the supplier".equals(item.taskTitle);
        }
        assertTrue(listed);
    }
}
