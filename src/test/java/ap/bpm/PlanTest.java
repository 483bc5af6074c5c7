/*
 * Drives the day-plan screens under Robolectric against the workflow server SignedInTest provides,
 * and checks each change by reading today's plan back through ApiSession's task client rather than
 * trusting what the screens show. Each test builds an activity, lets its background work finish
 * with StartUpTest.waitForNext, then works its views directly. Screens started by a tap are taken
 * from the shadow's next started intent and built from it, and a picker's answer is handed back
 * with receiveResult. plannedToday and storedNote both query today's planned tasks, and note
 * repeats a row tap to reach an item's details screen.
 */
package ap.bpm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcel;
import android.view.View;

import ap.bpm.ui.activity.AddPlanForTheDayActivity;
import ap.bpm.ui.activity.PlanForTheDayActivity;
import ap.bpm.ui.activity.PlanForTheDayDetailsActivity;
import ap.bpm.ui.activity.TaskSelectionListActivity;

import api.workflow.TaskItem;

import app.dialog.CreateTaskFragment;
import app.dialog.MessageSheetFragment;
import app.ui.adapter.PlanAdapter;
import app.ui.adapter.PlanItemClickListener;

import auth2.ApiSession;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import stubs.WorkflowServer;

/**
 * The plan for the day: today's list, adding to it, and an item's details, signed in to the
 * stand-in.
 */
public class PlanTest extends SignedInTest {
    /** What today's planned items point at (a note's text, a task's name), from the stand-in. */
    private static List<String> plannedToday() throws Exception {
        // Both calendars keep today's date and the current minutes and seconds, and only the hour
        // is moved, so a run at 14:37 queries 00:37 to 23:37.
        Calendar morning = Calendar.getInstance();
        morning.set(Calendar.HOUR_OF_DAY, 0);
        Calendar night = Calendar.getInstance();
        night.set(Calendar.HOUR_OF_DAY, 23);
        List<String> titles = new ArrayList<>();
        // Each item's taskUrl is the field the tests match on: it holds a note's text and, for a
        // picked task, the value the add screen keeps as taskNameText's tag.
        for (TaskItem item : ApiSession.getInstance().connection.getTaskClient().getMyPlannedTasks(morning, night)) {
            titles.add(item.taskUrl);
        }
        return titles;
    }

    @Test
    public void todaysPlanListsThePlannedItems() throws Exception {
        PlanForTheDayActivity plan = Robolectric.buildActivity(PlanForTheDayActivity.class, new Intent().putExtra("type", 0)).setup().get();
        // Lets the screen's server call finish so the adapter is filled before it is counted.
        StartUpTest.waitForNext(plan);
        // Two notes to self and a task, all planned for today.
        assertEquals(3, plan.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void addingANoteAndATaskStoresThemOnTheServer() throws Exception {
        AddPlanForTheDayActivity add = Robolectric.buildActivity(AddPlanForTheDayActivity.class).setup().get();
        // A note needs its text.
        add.taskSpinner.setSelection(2);
        // Idling the main looper lets the spinner's selection callback run before the button is
        // pressed.
        ShadowLooper.idleMainLooper();
        add.addButton.performClick();
        ShadowLooper.idleMainLooper();
        // With the note text still empty the add is refused, and a message sheet is attached under
        // the tag "CommonBottomSheetFragment".
        assertNotNull(add.getSupportFragmentManager().findFragmentByTag("CommonBottomSheetFragment"));
        add.noteInput.setText("Book the venue");
        add.addButton.performClick();
        // The same screen is reused, so once text is set a second press saves it, and the check
        // then reads today's plan from the server.
        StartUpTest.waitForNext(add);
        assertTrue(plannedToday().contains("Book the venue"));
        // A task picked from the task list.
        add = Robolectric.buildActivity(AddPlanForTheDayActivity.class).setup().get();
        add.taskOption.performClick();
        // taskOption starts the task picker, and building the picker from this intent gives it the
        // extras the caller sent.
        Intent pick = Shadows.shadowOf(add).getNextStartedActivity();
        TaskSelectionListActivity list = Robolectric.buildActivity(TaskSelectionListActivity.class, pick).setup().get();
        StartUpTest.waitForNext(list);
        // Laying the list out to 1000 by 2000 pixels binds its view holders; without a layout
        // findViewHolderForAdapterPosition returns null.
        list.taskList.layout(0, 0, 1000, 2000);
        list.taskList.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Hands the picker's result code and intent back to the add screen, which is how the pick
        // reaches it here.
        Shadows.shadowOf(add).receiveResult(pick, Shadows.shadowOf(list).getResultCode(), Shadows.shadowOf(list).getResultIntent());
        // The tag is read rather than the shown text, because plannedToday matches on that same
        // value.
        String picked = (String) add.taskNameText.getTag();
        add.addButton.performClick();
        StartUpTest.waitForNext(add);
        assertTrue(plannedToday().contains(picked));
    }

    /** Opens a note's details as a tap on its row in the plan does. */
    private static PlanForTheDayDetailsActivity note(PlanForTheDayActivity plan, String id) throws Exception {
        plan.recyclerView.layout(0, 0, 1000, 2000);
        PlanAdapter list = (PlanAdapter) plan.recyclerView.getAdapter();
        // get() throws when no row has the id, so a missing note fails the test at this lookup.
        TaskItem note = Arrays.stream(list.items).filter(t -> t.taskId.equals(id)).findFirst().get();
        // With 0 as its third argument the listener starts the details screen, caught next from
        // the shadow; the later test passes 2 and gets a sheet instead. onClick takes null because
        // the listener is called directly, not from a view.
        new PlanItemClickListener(list, note, 0).onClick(null);
        Intent open = Shadows.shadowOf(plan).getNextStartedActivity();
        // Written to a parcel, as Android does when it starts a screen.
        open.writeToParcel(Parcel.obtain(), 0);
        return Robolectric.buildActivity(PlanForTheDayDetailsActivity.class, open).setup().get();
    }

    /** A note of today's, as the stand-in holds it. */
    private static TaskItem storedNote(String id) throws Exception {
        Calendar morning = Calendar.getInstance();
        morning.set(Calendar.HOUR_OF_DAY, 0);
        Calendar night = Calendar.getInstance();
        night.set(Calendar.HOUR_OF_DAY, 23);
        // orElse(null) turns a missing id into null, so the caller's field access then fails the
        // test.
        return Arrays.stream(ApiSession.getInstance().connection.getTaskClient().getMyPlannedTasks(morning, night)).filter(t -> t.taskId.equals(id)).findFirst().orElse(null);
    }

    @Test
    public void planItemsAreRetitledCancelledAndCompletedOnTheServer() throws Exception {
        PlanForTheDayActivity plan = Robolectric.buildActivity(PlanForTheDayActivity.class, new Intent().putExtra("type", 0)).setup().get();
        StartUpTest.waitForNext(plan);
        // A new title.
        PlanForTheDayDetailsActivity details = note(plan, "T1");
        details.titleEdit.setText("Call the auditor at noon");
        // editButton submits the edited title, and the stored title is then read back from the
        // server.
        details.editButton.performClick();
        StartUpTest.waitForNext(details);
        assertEquals("Call the auditor at noon", storedNote("T1").taskTitle);
        // Cancelled, once confirmed.
        details = note(plan, "T1");
        details.timeRow.performClick();
        // timeRow asks for cancellation through a MessageSheetFragment; idling attaches it so it
        // is the first fragment found, and its primary button confirms.
        ShadowLooper.idleMainLooper();
        ((MessageSheetFragment) details.getSupportFragmentManager().getFragments().get(0)).primaryButton.performClick();
        StartUpTest.waitForNext(details);
        assertEquals("Cancelled", storedNote("T1").status);
        // Another one marked completed.
        details = note(plan, "T3");
        // completeRow marks the item and editButton saves it; the stored status shows both steps
        // took effect.
        details.completeRow.performClick();
        details.editButton.performClick();
        StartUpTest.waitForNext(details);
        assertEquals("Completed", storedNote("T3").status);
    }

    @Test
    public void aPlanItemThatCannotBeCancelledGivesItsFormBackFromUnderTheLoader() throws Exception {
        PlanForTheDayActivity plan = Robolectric.buildActivity(PlanForTheDayActivity.class, new Intent().putExtra("type", 0)).setup().get();
        StartUpTest.waitForNext(plan);
        PlanAdapter list = (PlanAdapter) plan.recyclerView.getAdapter();
        // Third argument 2 opens the CreateTaskFragment sheet tagged
        // "PlanForTheDayBottomSheetFragment" for the first item instead of the details screen.
        new PlanItemClickListener(list, list.items[0], 2).onClick(null);
        ShadowLooper.idleMainLooper();
        CreateTaskFragment sheet = (CreateTaskFragment) plan.getSupportFragmentManager().findFragmentByTag("PlanForTheDayBottomSheetFragment");
        // The server is gone: the failure is said, and the loader gives the form back.
        server.stop();
        // The server was stopped just before, so the submit's call fails.
        sheet.noteLayout.performClick();
        sheet.submitButton.performClick();
        StartUpTest.waitForNext(plan);
        assertNotNull(plan.getSupportFragmentManager().findFragmentByTag("CommonBottomSheetFragment"));
        // After the failure the loader's dialog is dismissed and the form panel is visible again,
        // so the user can retry.
        assertFalse(sheet.loader.dialog.isShowing());
        assertEquals(View.VISIBLE, sheet.formPanel.getVisibility());
        // Restarts the server so the server field refers to a running one again once this test
        // ends.
        server = WorkflowServer.start(0);
    }
}
