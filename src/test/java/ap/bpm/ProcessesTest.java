/*
 * Tests the process lists, their detail sheets, the process viewer, record parcelling and the
 * watch list, and checks each change by reading it back from the server through ApiSession's
 * workflow and task clients. Sheets are reached by repeating a row tap (details, watched) or a
 * long press and selection (cancelAll), then idling the main looper so the fragment is attached
 * before it is looked up by tag. passedOn writes a Parcelable and reads it back, the same trip an
 * Intent extra takes between screens. The cancelling tests change server state that later reads in
 * the same test depend on.
 */
package ap.bpm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import admin.client.TaskClient;
import admin.client.WorkflowClient;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.RecyclerView;

import ap.bpm.ui.activity.ProcessIStartedActivity;
import ap.bpm.ui.activity.ProcessIWorkedActivity;
import ap.bpm.ui.activity.ProcessViewerActivity;
import ap.bpm.ui.activity.WatchListActivity;

import api.workflow.Delegation;
import api.workflow.Event;
import api.workflow.MailDeliverable;
import api.workflow.ProcessInstance;
import api.workflow.RegisteredUser;

import app.data2.BoundsBox;
import app.dialog.HtmlMessageFragment;
import app.dialog.ProcessActionFragment;
import app.dialog.ProcessDetailFragment;
import app.ui.adapter.ActionClickListener;
import app.ui.adapter.SelectableGroupAdapter;
import app.ui.adapter.SelectableItemHolder;

import auth2.ApiSession;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * Processes started and worked on, the process viewer and the watch list, signed in to the
 * stand-in.
 */
public class ProcessesTest extends SignedInTest {
    @Test
    public void startedProcessesListWithTheirActionsOnTheServer() throws Exception {
        ProcessIStartedActivity started = Robolectric.buildActivity(ProcessIStartedActivity.class).setup().get();
        StartUpTest.waitForNext(started);
        // Alice's running instances, from the where-clause the screen sends.
        SelectableGroupAdapter list = (SelectableGroupAdapter) started.recyclerView.getAdapter();
        // Ids are collected and sorted so the check does not depend on the order the server or the
        // grouping gives the rows.
        List<String> ids = new ArrayList<>();
        list.allItems.forEach(p -> ids.add(p.procInstId));
        Collections.sort(ids);
        assertEquals(Arrays.asList("P5", "P6"), ids);
        ProcessInstance expense = list.allItems.stream().filter(p -> p.procInstId.equals("P6")).findFirst().get();
        // Watched, then re-run from this instance, then cancelled.
        details(started, list, expense).watchListLayout.performClick();
        // Waits for the watch request to finish before the watch list is read from the server.
        StartUpTest.waitForNext(started);
        TaskClient tasks = ApiSession.getInstance().connection.getTaskClient();
        // The watch list is queried for "ProcessInstance" entries, and anyMatch passes as long as
        // P6 is among them.
        assertTrue(Arrays.stream(tasks.getMyWatchList("ProcessInstance")).anyMatch(w -> "P6".equals(w.objectId)));
        // details is called again for each action so that each one starts from a freshly opened
        // sheet.
        details(started, list, expense).actionsLayout.performClick();
        // actionsLayout starts a screen carrying the instance id under "previousPIID", read from
        // the next started intent.
        assertEquals("P6", Shadows.shadowOf(started).getNextStartedActivity().getStringExtra("previousPIID"));
        ProcessDetailFragment sheet = details(started, list, expense);
        // cancelLayout chooses cancelling and reassignButton submits it; the status is then read
        // from the server.
        sheet.cancelLayout.performClick();
        sheet.reassignButton.performClick();
        StartUpTest.waitForNext(started);
        assertEquals("Cancelled", ApiSession.getInstance().connection.getWorkflowClient().getProcessInstance("P6").status);
        // Those she worked on: the running expense claim where she holds work items.
        ProcessIWorkedActivity worked = Robolectric.buildActivity(ProcessIWorkedActivity.class).setup().get();
        StartUpTest.waitForNext(worked);
        List<ProcessInstance> workedOn = ((SelectableGroupAdapter) worked.recyclerView.getAdapter()).allItems;
        assertEquals(1, workedOn.size());
        assertEquals("P1", workedOn.get(0).procInstId);
        // Its row shows who started it.
        worked.recyclerView.layout(0, 0, 1000, 2000);
        // Position 1 is the first process row because position 0 holds a group header, and its
        // detail text carries the starter's user name.
        assertEquals("CORP\\bob", ((SelectableItemHolder) worked.recyclerView.findViewHolderForAdapterPosition(1)).detailText.getText().toString());
    }

    /** Long-presses the first row, selects every row from the bar, and cancels them from its actions. */
    private static void cancelAll(AppCompatActivity screen, RecyclerView rows, java.util.function.Supplier<ActionMode> bar) throws InterruptedException {
        rows.layout(0, 0, 1000, 2000);
        rows.findViewHolderForAdapterPosition(1).itemView.performLongClick(); // 0 is a group header
        // The long press starts selection mode with the one pressed row selected.
        assertEquals("1 item selected", bar.get().getTitle().toString());
        // Select-all widens the selection to every row, and action_selected then opens the sheet
        // for the whole selection.
        bar.get().getMenu().performIdentifierAction(R.id.action_select_all, 0);
        bar.get().getMenu().performIdentifierAction(R.id.action_selected, 0);
        // Idling commits the sheet's fragment transaction so the lookup by tag can find it.
        ShadowLooper.idleMainLooper();
        ProcessDetailFragment sheet = (ProcessDetailFragment) screen.getSupportFragmentManager().findFragmentByTag("ProcessesBottomSheetFragment");
        sheet.cancelLayout.performClick();
        sheet.reassignButton.performClick();
        // Waits for the cancel requests to finish so the caller can read the statuses from the
        // server.
        StartUpTest.waitForNext(screen);
    }

    @Test
    public void selectedProcessesAreCancelledTogetherOnBothLists() throws Exception {
        ProcessIStartedActivity started = Robolectric.buildActivity(ProcessIStartedActivity.class).setup().get();
        StartUpTest.waitForNext(started);
        // pendingRequest is read through a Supplier so the helper sees the action mode the long
        // press sets, not the value the field held when the call was made.
        cancelAll(started, started.recyclerView, () -> ProcessIStartedActivity.pendingRequest);
        WorkflowClient workflow = ApiSession.getInstance().connection.getWorkflowClient();
        assertEquals("Cancelled", workflow.getProcessInstance("P5").status);
        assertEquals("Cancelled", workflow.getProcessInstance("P6").status);
        ProcessIWorkedActivity worked = Robolectric.buildActivity(ProcessIWorkedActivity.class).setup().get();
        StartUpTest.waitForNext(worked);
        // After P5 and P6 are cancelled the worked list still holds P1, which the same steps
        // cancel.
        cancelAll(worked, worked.recyclerView, () -> ProcessIWorkedActivity.pendingRequest);
        assertEquals("Cancelled", workflow.getProcessInstance("P1").status);
    }

    /** Opens an instance's detail sheet as a tap on its row does. */
    private static ProcessDetailFragment details(ProcessIStartedActivity started, SelectableGroupAdapter list, ProcessInstance instance) {
        // With 10 as its third argument the listener opens the "ProcessesBottomSheetFragment"
        // sheet for the instance; onClick takes null because no view is involved.
        new ActionClickListener(list, instance, 10).onClick(null);
        // Idling commits the sheet's fragment transaction before it is looked up by tag.
        ShadowLooper.idleMainLooper();
        return (ProcessDetailFragment) started.getSupportFragmentManager().findFragmentByTag("ProcessesBottomSheetFragment");
    }

    @Test
    public void processViewerLoadsTheDefinitionsGraphicAndTheActivitiesStatus() throws Exception {
        Intent open = new Intent().putExtra("ProcInstID", "P1").putExtra("ProcInstName", "Expense 1001").putExtra("procDefId", "D1");
        ProcessViewerActivity viewer = Robolectric.buildActivity(ProcessViewerActivity.class, open).setup().get();
        StartUpTest.waitForNext(viewer);
        List<String> shapes = new ArrayList<>();
        // points holds plain Objects, each cast to BoundsBox to read its label, in the order the
        // graphic lists its shapes.
        for (Object shape : viewer.viewModel.sessionUser.points) {
            shapes.add(((BoundsBox) shape).label);
        }
        assertEquals(Arrays.asList("Submit", "Approve"), shapes);
        // The drawing's size is its graphic's extent, 240 by 120.
        assertEquals(240f, viewer.viewModel.sessionUser.width, 0f);
        assertEquals(120f, viewer.viewModel.sessionUser.height, 0f);
        // sessionCache maps an activity's name to its status in this instance.
        assertEquals("Active", viewer.viewModel.sessionCache.get("Approve"));
        // sessionState is TRUE once a graphic is loaded, and the second instance shows it FALSE
        // when the server has none.
        assertEquals(Boolean.TRUE, viewer.viewModel.sessionState.getValue());
        // A definition the server keeps no graphic for says so.
        open = new Intent().putExtra("ProcInstID", "P3").putExtra("ProcInstName", "Leave Dave").putExtra("procDefId", "D2");
        viewer = Robolectric.buildActivity(ProcessViewerActivity.class, open).setup().get();
        StartUpTest.waitForNext(viewer);
        assertEquals(Boolean.FALSE, viewer.viewModel.sessionState.getValue());
        // The message is read from the HtmlMessageFragment's html field.
        assertEquals("Process image not found", ((HtmlMessageFragment) viewer.getSupportFragmentManager().findFragmentByTag("CommonBottomSheetFragment")).html);
    }

    /** A record written to a parcel and read back, as Android hands it to another screen. */
    @SuppressWarnings("unchecked")
    private static <T extends Parcelable> T passedOn(T record) {
        Parcel parcel = Parcel.obtain();
        // writeParcelable records the object's class name ahead of its fields, which
        // readParcelable uses to pick the creator.
        parcel.writeParcelable(record, 0);
        // Rewinding to the start is needed before reading, since writing left the position at the
        // end of the data.
        parcel.setDataPosition(0);
        // The record's own class loader is passed so its class can be found when the name is read
        // back.
        return (T) parcel.readParcelable(record.getClass().getClassLoader());
    }

    @Test
    public void recordsWithoutTheirOptionalDatesArePassedOnWhole() throws Exception {
        // A running process has no completed date, a definition no release date, a waiting event
        // no end date, an active delegation no cancelled date: each reads back without one.
        ProcessInstance running = passedOn(ProcessInstance.fromJson("{\"ProcInstID\":\"P1\",\"StartedDate\":\"/Date(1700000000000)/\"}"));
        assertEquals("P1", running.procInstId);
        assertNull(running.completedDate);
        assertEquals(1700000000000L, running.startedDate.getTimeInMillis());
        MailDeliverable definition = passedOn(MailDeliverable.fromJson("{\"DefID\":\"D1\",\"AuditLevel\":\"0\","
                + "\"InitiateConstraint\":\"0\",\"OnComplete\":\"0\",\"PrimaryInitiateEvent\":\"0\"}"));
        assertEquals("D1", definition.defId);
        assertNull(definition.releaseDate);
        Event waiting = passedOn(Event.fromJson("{\"EventID\":\"E1\",\"SentDate\":\"/Date(1700000000000)/\"}"));
        assertEquals("E1", waiting.eventId);
        assertNull(waiting.endDate);
        // A user whose access never expires has no expiration date, nor a registered date here.
        RegisteredUser user = passedOn(RegisteredUser.parse("{\"UserName\":\"alice\",\"UALNeverExpires\":true}"));
        assertEquals("alice", user.getUserName());
        assertNull(user.ualExpirationDate);
        // day is a date object's JSON up to its Day value; appending "1}" or "31}" closes it,
        // giving a start on Day 1 and an end on Day 31.
        String day = "{\"Year\":2026,\"Month\":12,\"Hour\":0,\"Minute\":0,\"Second\":0,\"MilliSeconds\":0,\"Day\":";
        Delegation active = passedOn(Delegation.fromJson("{\"DelegationID\":\"DG1\",\"StartDateTime\":" + day + "1},"
                + "\"EndDateTime\":" + day + "31}}"));
        assertNull(active.cancelledDate);
        // Its first and last days keep their places.
        assertEquals(1, active.startDateTime.day);
        assertEquals(31, active.endDateTime.day);
    }

    /** Opens a watched process's sheet as a tap on its row does. */
    private static ProcessActionFragment watched(WatchListActivity watch) {
        watch.recyclerView.layout(0, 0, 1000, 2000);
        watch.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();
        // Idling lets the sheet attach before it is found by its tag.
        return (ProcessActionFragment) watch.getSupportFragmentManager().findFragmentByTag("WatchListBottomSheetFragment");
    }

    @Test
    public void watchListShowsAWatchedProcessAndRemovesItFromTheServer() throws Exception {
        WatchListActivity watch = Robolectric.buildActivity(WatchListActivity.class).setup().get();
        StartUpTest.waitForNext(watch);
        // Alice watches Dave's leave request; opening it shows that process in the viewer.
        assertEquals(1, watch.recyclerView.getAdapter().getItemCount());
        watched(watch).viewProcessLayout.performClick();
        // waitForNext returns the intent the watch screen starts next, here the viewer's.
        Intent viewer = StartUpTest.waitForNext(watch);
        assertEquals("P3", viewer.getStringExtra("ProcInstID"));
        assertEquals("D2", viewer.getStringExtra("procDefId"));
        // Removed: gone from the server and from the list.
        ProcessActionFragment sheet = watched(watch);
        // startLayout chooses removal and eformButton submits it.
        sheet.startLayout.performClick();
        sheet.eformButton.performClick();
        StartUpTest.waitForNext(watch);
        assertEquals(0, ApiSession.getInstance().connection.getTaskClient().getMyWatchList("ProcessInstance").length);
        // Once its only watched process is removed the screen is left with no adapter on its list.
        assertEquals(null, watch.recyclerView.getAdapter());
    }
}
