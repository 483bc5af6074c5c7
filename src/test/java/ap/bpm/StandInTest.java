package ap.bpm;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.WorkflowServer;

/**
 * A job test's start: a new process, and the stand-in server running for it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {
    static {
        // Android's runtime sets the user agent the clients send; Robolectric does not.
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)");
    }

    protected WorkflowServer server;

    @Before
    public void startStandIn() throws Exception {
        StartUpTest.newProcess();
        server = WorkflowServer.start(0);
    }

    @After
    public void stop() {
        server.stop();
    }
}
