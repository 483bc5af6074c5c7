/*
 * Drives the signed-in app through Robolectric. Each test builds MainActivity or the e-form
 * activity and runs it to the next step with StartUpTest.waitForNext. It then reads widget fields
 * directly, or queries the server through the current ApiSession's clients to check what was
 * stored. The helpers chain together: openTab selects a bottom-navigation tab and finds its
 * fragment with tab. filtered opens the filter sheet through openFilter, applies the caller's
 * switch changes, closes it and reads the list with workItems. actions lays out the list and opens
 * one row's action sheet.
 */
package ap.bpm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import admin.client.TaskClient;

import ap.bpm.ui.activity.EFormWebViewActivity;
import ap.bpm.ui.activity.MainActivity;
import ap.bpm.ui.fragments.HomeFragment;
import ap.bpm.ui.fragments.MyTasksFragment;

import androidx.fragment.app.Fragment;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.auth.AppSettings;
import app.auth.FormatSettings;
import app.data2.IconLabel;
import app.dialog.HtmlMessageFragment;
import app.dialog.MessageSheetFragment;
import app.dialog.SubmissionDetailFragment;
import app.dialog.TaskActionFragment;
import app.dialog.TaskFilterFragment;
import app.offline.db.OfflineQueueRow;
import app.task.TaskSortField;
import app.ui.adapter.AppViewHolder;
import app.ui.adapter.MapEntryAdapter;
import app.ui.adapter.TaskListAdapter;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import auth2.ApiSession;

/**
 * The home dashboard, the work list and its actions, and the online e-form, signed in to the
 * stand-in.
 */
public class HomeTest extends SignedInTest {
    /**
     * The wait after setup lets the dashboard's requests finish before its text fields are read,
     * and tab can only find HomeFragment once the hosting fragment has attached it as a child.
     */
    @Test
    public void dashboardShowsTheUsersCountsAndMostUsedAppsAndItsShortcutOpensTheTasks() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StartUpTest.waitForNext(main);
        HomeFragment home = tab(main, HomeFragment.class);
        assertEquals("Alice Adams", home.titleText.getText().toString());
        // Alice's work items: one assigned, one new, none overdue; three planned today, one watched.
        assertEquals("1", home.countText.getText().toString());
        assertEquals("1", home.totalText.getText().toString());
        assertEquals("0", home.statusText.getText().toString());
        assertEquals("3", home.summaryText.getText().toString());
        assertEquals("1", home.detailText.getText().toString());
        // Her most used app in the last 30 days, from the SQL the dashboard sends.
        MapEntryAdapter apps = (MapEntryAdapter) home.recyclerView.getAdapter();
        // Only the first entry is checked, pairing an app name with its use count of 2.
        assertEquals(new AbstractMap.SimpleEntry<>("ExpenseClaim", 2), apps.entries.get(0));
        // An empty count does nothing; the assigned one opens My tasks filtered by that status.
        home.firstRow.performClick();
        // Clicking the first row must leave the navigation controller on the home destination,
        // while the second row moves it to the tasks tab.
        assertEquals(R.id.navigation_home, main.navController.getCurrentDestination().getId());
        home.secondRow.performClick();
        assertEquals(R.id.tasks, main.navController.getCurrentDestination().getId());
        // The chosen status passes through FormatSettings. The first value among its overrides
        // must be a one-element array holding the status name, and iterator().next() throws if no
        // override was stored.
        assertArrayEquals(new String[]{"Assigned"}, (String[]) FormatSettings.getInstance().overrides.values().iterator().next());
    }

    /** Selects a bottom-navigation tab and runs the screen until its fragment has loaded. */
    static <T extends Fragment> T openTab(MainActivity main, int id, Class<T> type) throws InterruptedException {
        // setSelectedItemId switches tabs as a tap does. The wait lets the new fragment finish
        // loading before it is looked up.
        main.bottomNav.setSelectedItemId(id);
        StartUpTest.waitForNext(main);
        return tab(main, type);
    }

    /**
     * Looks one level below the activity's fragments, in each one's child fragment manager, and
     * returns the first fragment of the requested type. It returns null when none is attached, and
     * it never matches a top-level fragment itself.
     */
    static <T extends Fragment> T tab(MainActivity main, Class<T> type) {
        for (Fragment host : main.getSupportFragmentManager().getFragments()) {
            for (Fragment tab : host.getChildFragmentManager().getFragments()) {
                if (type.isInstance(tab)) return type.cast(tab);
            }
        }
        return null;
    }

    /**
     * Each filtered call reopens the sheet and changes only the switches its lambda names, so each
     * result depends on what the sheet holds on reopening. The last call turns unread off and
     * expects no filter at all: both items again.
     */
    @Test
    public void myTasksListsTheUsersWorkItemsFilteredAndSortedAsChosen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MyTasksFragment tasks = openTab(main, R.id.tasks, MyTasksFragment.class);
        assertEquals(Arrays.asList("WI1", "WI5"), workItems(tasks));
        // Only new ones, sorted by priority.
        assertEquals(Arrays.asList("WI5"), filtered(main, tasks, f -> {
            f.newSwitch.setChecked(true);
            f.sortOption2Switch.setChecked(true);
        }));
        // The sort choice is kept in AppSettings rather than in the sheet, which is why the final
        // listing still has the higher-priority item first.
        assertEquals(TaskSortField.Priority, AppSettings.instance.taskSorting);
        // Only completed ones; then only unread ones, handed to her and not worked yet.
        assertEquals(Arrays.asList("WI9"), filtered(main, tasks, f -> {
            f.newSwitch.setChecked(false);
            f.completedSwitch.setChecked(true);
        }));
        assertEquals(Arrays.asList("WI1"), filtered(main, tasks, f -> f.unreadSwitch.setChecked(true)));
        // Nothing switched on is no filter: all of them again, the high priority one first.
        assertEquals(Arrays.asList("WI5", "WI1"), filtered(main, tasks, f -> f.unreadSwitch.setChecked(false)));
    }

    /**
     * Signs in as another user and accepts the terms before building the activity, so My tasks
     * lists that user's items. The due-date text is read from the row's downloadButton view.
     */
    @Test
    public void aCompletedItemWithNoDueDateShowsItAsNotSet() throws Exception {
        StartUpTest.acceptTerms(StartUpTest.waitForNext(StartUpTest.signInOn(new Intent(), "bob", "bob-pw")));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MyTasksFragment tasks = openTab(main, R.id.tasks, MyTasksFragment.class);
        assertEquals(Arrays.asList("WI7"), filtered(main, tasks, f -> f.completedSwitch.setChecked(true)));
        // findViewHolderForAdapterPosition only returns holders that are bound and attached.
        // Without laying the RecyclerView out first, the lookup gives null.
        tasks.taskList.layout(0, 0, 1000, 2000);
        assertEquals("Not set", ((AppViewHolder) tasks.taskList.findViewHolderForAdapterPosition(0)).downloadButton.getText().toString());
    }

    /** Switches the task filter as given and applies it; the work items then listed. */
    private static List<String> filtered(MainActivity main, MyTasksFragment tasks, Consumer<TaskFilterFragment> choose) throws InterruptedException {
        TaskFilterFragment filter = openFilter(tasks);
        choose.accept(filter);
        // The cancel button is what closes the sheet here, and the test expects the list to change
        // after it. The wait lets the reload finish before the items are read.
        filter.cancelButton.performClick();
        StartUpTest.waitForNext(main);
        return workItems(tasks);
    }

    private static TaskFilterFragment openFilter(MyTasksFragment tasks) {
        // The status icon opens the filter sheet. Idling the main looper commits the fragment
        // transaction, so findFragmentByTag can find the sheet under its tag in the tasks
        // fragment's child manager.
        tasks.statusIcon.performClick();
        ShadowLooper.idleMainLooper();
        return (TaskFilterFragment) tasks.getChildFragmentManager().findFragmentByTag("MyTaskFilterBottomSheetFragment");
    }

    private static List<String> workItems(MyTasksFragment tasks) {
        // Keeps the adapter's order, so callers compare both which items are listed and how they
        // are sorted.
        List<String> ids = new ArrayList<>();
        for (IconLabel item : ((TaskListAdapter) tasks.taskList.getAdapter()).items) {
            ids.add(item.icon.workItemId);
        }
        return ids;
    }

    /** Opens the action sheet of a task in My tasks, by its row. */
    private static TaskActionFragment actions(MainActivity main, MyTasksFragment tasks, int row) {
        // The row's sheet is looked up in the activity's fragment manager, unlike the filter
        // sheet, which is a child of the tasks fragment.
        tasks.taskList.layout(0, 0, 1000, 2000);
        ((AppViewHolder) tasks.taskList.findViewHolderForAdapterPosition(row)).rootLayout.performClick();
        ShadowLooper.idleMainLooper();
        return (TaskActionFragment) main.getSupportFragmentManager().findFragmentByTag("MyTaskBottomSheetFragment");
    }

    /**
     * Each action gets a freshly opened sheet from actions. Results are checked through the
     * current session's TaskClient and WorkflowClient rather than on screen.
     */
    @Test
    public void taskActionsPlanWatchShowReassignAndCancelOnTheServer() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MyTasksFragment tasks = openTab(main, R.id.tasks, MyTasksFragment.class);
        TaskClient taskClient = ApiSession.getInstance().connection.getTaskClient();
        // Planned for today and watched: both stored by the server.
        actions(main, tasks, 0).plannerLayout.performClick();
        StartUpTest.waitForNext(main);
        // A range from yesterday to tomorrow brackets today whatever the current time, so a task
        // planned for today falls inside the query.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        assertTrue(Arrays.stream(taskClient.getMyPlannedTasks(yesterday, tomorrow)).anyMatch(t -> "WI1".equals(t.taskUrl)));
        actions(main, tasks, 0).watchListLayout.performClick();
        StartUpTest.waitForNext(main);
        assertTrue(Arrays.stream(taskClient.getMyWatchList("ProcessInstance")).anyMatch(w -> "P1".equals(w.objectId)));
        // The process viewer and the report open on the task's process.
        actions(main, tasks, 0).viewProcessLayout.performClick();
        Intent viewer = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals("P1", viewer.getStringExtra("ProcInstID"));
        // Handing the viewer back a cancelled result ends that started activity before the next
        // sheet is opened.
        Shadows.shadowOf(main).receiveResult(viewer, Activity.RESULT_CANCELED, null);
        actions(main, tasks, 0).eFormReportLayout.performClick();
        assertEquals("P1", Shadows.shadowOf(main).getNextStartedActivity().getStringExtra("pid"));
        // WI1 reassigned to Bob found by the user list's search, then WI5 to him as its all-teams
        // tab keeps him: both items are his.
        String[] searches = {"brown", null};
        // searches is indexed by row: row 0 picks with the search text "brown", and row 1 with
        // null.
        for (int row = 0; row < 2; row++) {
            TaskActionFragment sheet = actions(main, tasks, row);
            sheet.reassignLayout.performClick();
            sheet.confirmButton.performClick();
            PeopleTest.pick(main, searches[row]);
            StartUpTest.waitForNext(main);
        }
        // The work-list query is sent Base64-encoded without line wraps. It selects the two items
        // by id for the target account, so a length of 2 means both were reassigned.
        String bobs = Base64.encodeToString("USER_ID = N'CORP\\bob' and WORK_ITEM_ID in ('WI1','WI5')".getBytes(), Base64.NO_WRAP);
        assertEquals(2, taskClient.fetchWorkList(bobs).length);
        // Cancelling the process: asked first, then sent.
        TaskActionFragment sheet = actions(main, tasks, 0);
        // The confirm click is needed because the sheet asks before sending. The wait lets the
        // request complete before the process status is read.
        sheet.cancelProcessLayout.performClick();
        sheet.confirmButton.performClick();
        StartUpTest.waitForNext(main);
        assertEquals("Cancelled", ApiSession.getInstance().connection.getWorkflowClient().getProcessInstance("P1").status);
    }

    @Test
    public void sheetsOpenWhenTheScreenIsRecreatedCloseAsTheyCannotActAnyMore() throws Exception {
        // Shows one sheet of each kind: the task sheet waiting for a reassign pick, an HTML
        // message, a question and a submission detail. After recreate, none may come back as a
        // BottomSheetDialogFragment.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        MyTasksFragment tasks = openTab(main, R.id.tasks, MyTasksFragment.class);
        // The task's sheet waits for the user picked to reassign it to.
        TaskActionFragment sheet = actions(main, tasks, 0);
        sheet.reassignLayout.performClick();
        sheet.confirmButton.performClick();
        new HtmlMessageFragment("Saved").showSheet(main);
        new MessageSheetFragment("Cancel the process?", null).show(main.getSupportFragmentManager(), "Asked");
        // Only formType is filled in. The row's other fields keep their defaults.
        OfflineQueueRow row = new OfflineQueueRow();
        row.formType = "0";
        new SubmissionDetailFragment(null, row).show(main.getSupportFragmentManager(), "OutboxBottomSheetFragment");
        // Idling before recreate commits the pending show transactions, so the sheets really are
        // in the fragment manager when the activity is torn down.
        ShadowLooper.idleMainLooper();
        // recreate gives a new activity instance through the same controller, so main is
        // reassigned before its fragments are inspected.
        main = screen.recreate().get();
        ShadowLooper.idleMainLooper();
        for (Fragment shown : main.getSupportFragmentManager().getFragments()) {
            // The failure message is the fragment's class name, naming whichever sheet came back.
            assertFalse(shown.getClass().getName(), shown instanceof BottomSheetDialogFragment);
        }
    }

    /**
     * activeTask is a static field of MyTasksFragment holding the selection bar. Its title counts
     * the selected tags, and select all adds the tag of every listed item.
     */
    @Test
    public void selectedTasksAreReassignedTogether() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MyTasksFragment tasks = openTab(main, R.id.tasks, MyTasksFragment.class);
        TaskListAdapter list = (TaskListAdapter) tasks.taskList.getAdapter();
        // A long press selects the row and opens the selection bar with the count.
        tasks.taskList.layout(0, 0, 1000, 2000);
        tasks.taskList.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        assertEquals(1, list.selectedTags.size());
        assertEquals("1 item selected", MyTasksFragment.activeTask.getTitle().toString());
        MyTasksFragment.activeTask.getMenu().performIdentifierAction(R.id.action_select_all, 0);
        assertEquals(new HashSet<>(Arrays.asList("WI1", "WI5")), new HashSet<>(list.selectedTags));
        // The title keeps the singular word even for two items, and the test pins that wording.
        assertEquals("2 item selected", MyTasksFragment.activeTask.getTitle().toString());
        // Both reassigned to Bob from the actions sheet.
        MyTasksFragment.activeTask.getMenu().performIdentifierAction(R.id.action_selected, 0);
        ShadowLooper.idleMainLooper();
        TaskActionFragment sheet = (TaskActionFragment) main.getSupportFragmentManager().findFragmentByTag("MyTaskBottomSheetFragment");
        sheet.reassignLayout.performClick();
        sheet.confirmButton.performClick();
        Intent pick = Shadows.shadowOf(main).getNextStartedActivity();
        // The picker's result is delivered directly, with code 2005 and the chosen account in
        // history_user_info, so no picker screen runs.
        Shadows.shadowOf(main).receiveResult(pick, 2005, new Intent().putExtra("history_user_info", "CORP\\bob"));
        StartUpTest.waitForNext(main);
        String bobs = Base64.encodeToString("USER_ID = N'CORP\\bob' and WORK_ITEM_ID in ('WI1','WI5')".getBytes(), Base64.NO_WRAP);
        assertEquals(2, ApiSession.getInstance().connection.getTaskClient().fetchWorkList(bobs).length);
    }

    @Test
    public void eFormLoadsTheReportWithTheUsersHeadersAndItsBridgeReturnsTheResult() throws Exception {
        // Camera permission is granted before the activity starts, because the barcode step that
        // follows starts a scanner.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        EFormWebViewActivity form = Robolectric.buildActivity(EFormWebViewActivity.class,
                new Intent().putExtra("pid", "P1").putExtra("procInstName", "Expense 1001")).setup().get();
        ShadowWebView web = Shadows.shadowOf(form.webView);
        // The report URL is built from the server address, the pid extra and a native-app flag.
        // The UserName header carries the domain account.
        assertEquals(server.url() + "/eForms?ReportView=YES&PID=P1&ISNATIVEAPP=true", web.getLastLoadedUrl());
        assertEquals("CORP\\alice", web.getLastAdditionalHttpHeaders().get("UserName"));
        // The page asks for a barcode; the scanner's value goes back to it.
        form.jsBridge.Notify(2);
        ShadowLooper.idleMainLooper();
        Intent scan = Shadows.shadowOf(form).getNextStartedActivity();
        Shadows.shadowOf(form).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("barcodeDetected", "INV-7"));
        // The scanned value goes back Base64-encoded without wraps and prefixed with @64-, inside
        // a javascript: URL loaded into the WebView. That is why it is the last loaded URL.
        assertEquals("javascript:setBarcodeValue('@64-" + Base64.encodeToString("INV-7".getBytes(), Base64.NO_WRAP) + "')", web.getLastLoadedUrl());
        // The page is done: the form closes with its result.
        form.jsBridge.Notify(0);
        ShadowLooper.idleMainLooper();
        assertTrue(form.isFinishing());
        // Finishing sets result code 2004 for the caller.
        assertEquals(2004, Shadows.shadowOf(form).getResultCode());
    }
}
