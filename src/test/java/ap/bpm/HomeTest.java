package ap.bpm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import ap.bpm.ui.activity.MainActivity;
import ap.bpm.ui.fragments.HomeFragment;
import ap.bpm.ui.fragments.MyTasksFragment;

import androidx.fragment.app.Fragment;

import app.auth.AppSettings;
import app.auth.FormatSettings;
import app.data2.IconLabel;
import app.dialog.TaskFilterFragment;
import app.task.TaskSortField;
import app.ui.adapter.MapEntryAdapter;
import app.ui.adapter.TaskListAdapter;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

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
        server = StartUpTest.signedIn();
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
        // Alice's work items: one assigned, one new, none overdue; two planned tasks, one watched.
        assertEquals("1", home.countText.getText().toString());
        assertEquals("1", home.totalText.getText().toString());
        assertEquals("0", home.statusText.getText().toString());
        assertEquals("2", home.summaryText.getText().toString());
        assertEquals("1", home.detailText.getText().toString());
        // Her most used app in the last 30 days, from the SQL the dashboard sends.
        MapEntryAdapter apps = (MapEntryAdapter) home.recyclerView.getAdapter();
        assertEquals(new AbstractMap.SimpleEntry<>("ExpenseClaim", 1), apps.entries.get(0));
        // An empty count does nothing; the assigned one opens My tasks filtered by that status.
        home.firstRow.performClick();
        assertEquals(R.id.navigation_home, main.navController.getCurrentDestination().getId());
        home.secondRow.performClick();
        assertEquals(R.id.tasks, main.navController.getCurrentDestination().getId());
        assertArrayEquals(new String[]{"Assigned"}, (String[]) FormatSettings.getInstance().overrides.values().iterator().next());
    }

    static <T extends Fragment> T tab(MainActivity main, Class<T> type) {
        for (Fragment host : main.getSupportFragmentManager().getFragments()) {
            for (Fragment tab : host.getChildFragmentManager().getFragments()) {
                if (type.isInstance(tab)) return type.cast(tab);
            }
        }
        return null;
    }

    @Test
    public void myTasksListsTheUsersWorkItemsFilteredAndSortedAsChosen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.bottomNav.setSelectedItemId(R.id.tasks);
        StartUpTest.waitForNext(main);
        MyTasksFragment tasks = tab(main, MyTasksFragment.class);
        assertEquals(Arrays.asList("WI1", "WI5"), workItems(tasks));
        // Only new ones, sorted by priority.
        TaskFilterFragment filter = openFilter(tasks);
        filter.newSwitch.setChecked(true);
        filter.sortOption2Switch.setChecked(true);
        filter.cancelButton.performClick();
        StartUpTest.waitForNext(main);
        assertEquals(Arrays.asList("WI5"), workItems(tasks));
        assertEquals(TaskSortField.Priority, AppSettings.instance.taskSorting);
        // Nothing switched on is no filter: all of them again, the high priority one first.
        filter = openFilter(tasks);
        filter.newSwitch.setChecked(false);
        filter.cancelButton.performClick();
        StartUpTest.waitForNext(main);
        assertEquals(Arrays.asList("WI5", "WI1"), workItems(tasks));
    }

    private static TaskFilterFragment openFilter(MyTasksFragment tasks) {
        tasks.statusIcon.performClick();
        ShadowLooper.idleMainLooper();
        return (TaskFilterFragment) tasks.getChildFragmentManager().findFragmentByTag("MyTaskFilterBottomSheetFragment");
    }

    private static List<String> workItems(MyTasksFragment tasks) {
        List<String> ids = new ArrayList<>();
        for (IconLabel item : ((TaskListAdapter) tasks.taskList.getAdapter()).items) {
            ids.add(item.icon.workItemId);
        }
        return ids;
    }
}
