package ap.bpm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import ap.bpm.ui.activity.MainActivity;
import ap.bpm.ui.fragments.HomeFragment;

import androidx.fragment.app.Fragment;

import app.auth.AppSettings;
import app.auth.FormatSettings;
import app.network.ConnectivityReceiver;
import app.offline.SyncScheduler;
import app.ui.adapter.MapEntryAdapter;

import java.util.AbstractMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.WorkflowServer;

/**
 * The home dashboard, the work list and its actions, and the online e-form, signed in to the
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    static {
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)");
    }

    private WorkflowServer server;

    @Before
    public void signIn() throws Exception {
        AppSettings.instance = null;
        ConnectivityReceiver.instance = null;
        SyncScheduler.instance = null;
        server = WorkflowServer.start(0);
        RuntimeEnvironment.getApplication().getSharedPreferences("ap.bpm.v3", 0).edit().putString("currentServer", server.url()).commit();
        StartUpTest.signIn("CORP\\alice", "alice-pw");
    }

    @After
    public void stop() {
        server.stop();
    }

    static HomeFragment home(MainActivity main) {
        for (Fragment host : main.getSupportFragmentManager().getFragments()) {
            for (Fragment tab : host.getChildFragmentManager().getFragments()) {
                if (tab instanceof HomeFragment) return (HomeFragment) tab;
            }
        }
        return null;
    }

    @Test
    public void dashboardShowsTheUsersCountsAndMostUsedAppsAndItsShortcutOpensTheTasks() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StartUpTest.waitForNext(main);
        HomeFragment home = home(main);
        assertEquals("Alice Adams", home.titleText.getText().toString());
        // Alice's work items: one assigned, none new or overdue; two planned tasks, one watched.
        assertEquals("1", home.countText.getText().toString());
        assertEquals("0", home.totalText.getText().toString());
        assertEquals("2", home.summaryText.getText().toString());
        assertEquals("1", home.detailText.getText().toString());
        // Her most used app in the last 30 days, from the SQL the dashboard sends.
        MapEntryAdapter apps = (MapEntryAdapter) home.recyclerView.getAdapter();
        assertEquals(new AbstractMap.SimpleEntry<>("ExpenseClaim", 1), apps.entries.get(0));
        // An empty count does nothing; the assigned one opens My tasks filtered by that status.
        home.thirdRow.performClick();
        assertEquals(R.id.navigation_home, main.navController.getCurrentDestination().getId());
        home.secondRow.performClick();
        assertEquals(R.id.tasks, main.navController.getCurrentDestination().getId());
        assertArrayEquals(new String[]{"Assigned"}, (String[]) FormatSettings.getInstance().overrides.values().iterator().next());
    }
}
