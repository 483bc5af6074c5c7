package ap.bpm;

import org.junit.Before;

/**
 * A job test's start: the stand-in stored as the app's server, signed in as Alice past the terms.
 */
public abstract class SignedInTest extends StandInTest {
    @Before
    public void signIn() throws Exception {
        StartUpTest.storeServer(server.url());
        StartUpTest.signIn("CORP\\alice", "alice-pw");
    }
}
