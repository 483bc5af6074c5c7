package ap.bpm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcel;
import android.util.Base64;
import android.view.View;

import androidx.fragment.app.Fragment;

import ap.bpm.ui.activity.DelegationsActivity;
import ap.bpm.ui.activity.DelegationsDetailsActivity;

import api.workflow.Delegation;

import app.dialog.FormFragment;
import app.ui.adapter.DelegationClickListener;
import app.ui.adapter.ProcessListAdapter;

import auth2.ApiSession;

import com.google.android.material.datepicker.MaterialDatePicker;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * Delegations: listed, created and changed, signed in to the stand-in.
 */
public class DelegationsTest extends SignedInTest {
    @Test
    public void myDelegationsAreListed() throws Exception {
        DelegationsActivity delegations = Robolectric.buildActivity(DelegationsActivity.class).setup().get();
        StartUpTest.waitForNext(delegations);
        // Alice's year-end cover by Erin, whose details open on a tap: the delegation is written to
        // a parcel, as Android does when it starts a screen.
        assertEquals(1, delegations.delegationsList.getAdapter().getItemCount());
        delegations.delegationsList.layout(0, 0, 1000, 2000);
        delegations.delegationsList.findViewHolderForAdapterPosition(0).itemView.performClick();
        Shadows.shadowOf(delegations).getNextStartedActivity().writeToParcel(Parcel.obtain(), 0);
        // Her team's (as the team screen opens it): Erin reports to her.
        DelegationsActivity team = Robolectric.buildActivity(DelegationsActivity.class, new Intent().putExtra("source", 1)).setup().get();
        StartUpTest.waitForNext(team);
        assertEquals("CORP\\erin", ((ProcessListAdapter) team.delegationsList.getAdapter()).items[0].toUser);
    }

    /** Picks today in a date field's calendar, as a tap on its confirm button does. */
    private static void pickToday(DelegationsDetailsActivity details, View field) {
        DelegationsDetailsActivity.lastSyncTime = 0;
        field.performClick();
        ShadowLooper.idleMainLooper();
        List<Fragment> shown = details.getSupportFragmentManager().getFragments();
        MaterialDatePicker picker = (MaterialDatePicker) shown.get(shown.size() - 1);
        picker.requireView().findViewById(com.google.android.material.R.id.confirm_button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aNewDelegationIsCheckedThenSavedOnTheServer() throws Exception {
        DelegationsDetailsActivity details = Robolectric.buildActivity(DelegationsDetailsActivity.class, new Intent().putExtra("source", 0)).setup().get();
        // The deputy found by the user list's search, today to today.
        details.registeredUserLayout.performClick();
        PeopleTest.pick(details, "brown");
        assertEquals("CORP\\bob", details.delegatorNameText.getText().toString());
        pickToday(details, details.fromDateLayout);
        pickToday(details, details.toDateLayout);
        // No weekday chosen: refused.
        details.actionButton.performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(details.getSupportFragmentManager().findFragmentByTag("CommonBottomSheetFragment"));
        // Mondays, active at once: saved, and listed beside the one she had.
        details.dayOneSwitch.setChecked(true);
        details.noteEditText.setText("Monday cover");
        details.activeSwitch.setChecked(true);
        details.actionButton.performClick();
        StartUpTest.waitForNext(details);
        assertTrue(details.isFinishing());
        DelegationsActivity delegations = Robolectric.buildActivity(DelegationsActivity.class).setup().get();
        StartUpTest.waitForNext(delegations);
        assertEquals(2, delegations.delegationsList.getAdapter().getItemCount());
        assertEquals("CORP\\bob", ((ProcessListAdapter) delegations.delegationsList.getAdapter()).items[1].toUser);
    }

    @Test
    public void inTheTeamViewEachUserPickerFillsItsOwnField() throws Exception {
        DelegationsDetailsActivity details = Robolectric.buildActivity(DelegationsDetailsActivity.class, new Intent().putExtra("source", 1)).setup().get();
        // The deputy, then the member whose work is delegated, each found by the search.
        details.registeredUserLayout.performClick();
        PeopleTest.pick(details, "brown");
        details.historyUserLayout.performClick();
        PeopleTest.pick(details, "erin@");
        assertEquals("CORP\\bob", details.delegatorNameText.getText().toString());
        assertEquals("CORP\\erin", details.deputyNameText.getText().toString());
    }

    /** The delegation as the stand-in holds it, or null once it is gone. */
    private static Delegation stored(String id) throws Exception {
        String where = Base64.encodeToString(("DELEGATION_ID = '" + id + "'").getBytes(), Base64.NO_WRAP);
        Delegation[] found = ApiSession.getInstance().connection.getTaskClient().fetchDelegations(where);
        return found == null || found.length == 0 ? null : found[0];
    }

    /** Confirms a row of the delegation's sheet (0 cancel, 1 remove), as the list's menu opens it. */
    private static void sheet(DelegationsActivity delegations, Delegation item, int row) throws Exception {
        new DelegationClickListener((ProcessListAdapter) delegations.delegationsList.getAdapter(), item, 1).onClick(null);
        ShadowLooper.idleMainLooper();
        FormFragment actions = (FormFragment) delegations.getSupportFragmentManager().findFragmentByTag("DelegationsBottomSheetFragment");
        (row == 0 ? actions.startLayout : actions.endLayout).performClick();
        actions.primaryButton.performClick();
        StartUpTest.waitForNext(delegations);
    }

    @Test
    public void aDelegationIsCancelledActivatedAgainAndRemoved() throws Exception {
        DelegationsActivity delegations = Robolectric.buildActivity(DelegationsActivity.class).setup().get();
        StartUpTest.waitForNext(delegations);
        Delegation cover = ((ProcessListAdapter) delegations.delegationsList.getAdapter()).items[0];
        sheet(delegations, cover, 0);
        assertEquals("Cancelled", stored("DG1").status);
        // Switched on again in its details.
        Intent edit = new Intent().putExtra("delegation", stored("DG1"));
        DelegationsDetailsActivity details = Robolectric.buildActivity(DelegationsDetailsActivity.class, edit).setup().get();
        // The last week of December is the next year's first week, not its calendar year.
        assertEquals("12/31/2026", details.toDateText.getText().toString());
        details.activeSwitch.setChecked(true);
        details.actionButton.performClick();
        StartUpTest.waitForNext(details);
        assertEquals("Active", stored("DG1").status);
        // Saved without new dates, it still ends at the end of its last day.
        assertEquals(23, stored("DG1").endDate.get(Calendar.HOUR_OF_DAY));
        // Listed again, then removed.
        delegations = Robolectric.buildActivity(DelegationsActivity.class).setup().get();
        StartUpTest.waitForNext(delegations);
        sheet(delegations, ((ProcessListAdapter) delegations.delegationsList.getAdapter()).items[0], 1);
        assertEquals(null, stored("DG1"));
    }
}
