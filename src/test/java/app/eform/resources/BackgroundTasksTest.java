/*
 * Signs in against a local workflow server started fresh for each test, then runs background task
 * requests and waits for their callbacks. Outcome records whatever reaches a callback, and its
 * await pumps the Robolectric main looper until a result arrives, so callbacks posted to the main
 * thread run on the test thread. The one test posts a delegation and then checks that a listing
 * query returns it with the same id.
 */
package app.eform.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import api.workflow.Delegation;
import app.auth.AppSettings;
import app.data2.IconLabel;
import app.task.ServerVersion;
import auth2.ApiSession;
import auth2.AuthParams;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.WorkflowServer;

/**
 * The background tasks through the session ApiSession builds, against the stand-in server: each
 * result reaches the task's callback on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTasksTest {
    static {
        // Set in the static initializer so the property is already in place before any test method
        // or HTTP connection in this class runs.
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)");
    }

    /**
     * Created in signIn before each test and stopped in stop after it, so no test sees another
     * test's server.
     */
    private WorkflowServer server;

    /** Records what reaches a task's callback. */
    static final class Outcome implements ResultCallback {
        Object result;
        Throwable error;
        boolean done;

        @Override
        public void onSuccess(Object result) {
            this.result = result;
            done = true;
        }

        @Override
        public void onFailure(Throwable error) {
            this.error = error;
            done = true;
        }

        @Override
        public void onError(Throwable error) {
            // Errors are handled like failures, so await reports both the same way.
            onFailure(error);
        }

        /**
         * Polls for up to 20 seconds. Idling the main looper runs any callback posted to it, and
         * yielding lets the background work move on. For example, a task whose result is posted
         * after 2 seconds returns after about 2 seconds of looping. A failure comes back as an
         * AssertionError that wraps the callback's error, so the test shows the cause.
         */
        Object await() {
            long end = System.currentTimeMillis() + 20000;
            while (!done && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.yield();
            }
            assertTrue("no result reached the callback", done);
            if (error != null) {
                throw new AssertionError(error);
            }
            return result;
        }
    }

    @Before
    public void signIn() throws Exception {
        server = WorkflowServer.start(0);
        // Clearing the shared instance before getInstance means the settings are built from this
        // test's application rather than reused from an earlier test.
        AppSettings.instance = null;
        AppSettings.getInstance(RuntimeEnvironment.getApplication());
        AuthParams params = new AuthParams();
        params.baseUrl = server.url();
        params.domain = "CORP";
        params.username = "alice";
        params.secret = "alice-pw";
        params.authorization = "";
        params.userAgent = "";
        params.locale = "android";
        params.region = "en-US";
        params.retryCount = 30;
        params.disabled = true;
        params.offline = false;
        // Runs last, after every field is filled. The requests below reach server.url() through
        // the session it sets up.
        ApiSession.initialize(params);
    }

    @After
    public void stop() {
        // Stopping here lets the next test's signIn start a new server.
        server.stop();
    }

    @Test
    public void postedDelegationComesBackInTheNextQuery() {
        Delegation delegation = new Delegation();
        delegation.fromUser = "CORP\\bob";
        delegation.toUser = "CORP\\erin";
        delegation.description = "Cover";
        delegation.recWeekdaysString = "";
        delegation.startDate = Calendar.getInstance();
        delegation.endDate = Calendar.getInstance();
        // The delegation runs from now until three days later.
        delegation.endDate.add(Calendar.DAY_OF_MONTH, 3);
        Outcome posted = new Outcome();
        TaskRequest post = new TaskRequest();
        post.mode = 1;
        post.query = delegation;
        post.kind = ServerVersion.v9;
        post.listener = posted;
        post.execute();
        // await returns whatever onSuccess received. Its delegationId is the value the listing
        // must contain.
        String id = ((Delegation) posted.await()).delegationId;

        Outcome listed = new Outcome();
        TaskRequest list = new TaskRequest();
        // No mode is set on this request, so it keeps the field's default.
        list.argument = "CORP\\bob";
        list.active = true;
        list.listener = listed;
        list.execute();
        Delegation[] delegations = (Delegation[]) listed.await();
        // The listing must hold exactly one delegation, and it must carry the id the post
        // returned.
        assertEquals(1, delegations.length);
        assertEquals(id, delegations[0].delegationId);
    }
}
