package ap.bpm;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import adapters.AppsPagerAdapter;
import ap.bpm.ui.activity.MainActivity;
import ap.bpm.ui.activity.TeamMemberUserProfileActivity;
import ap.bpm.ui.activity.TeamMembersActivity;
import ap.bpm.ui.activity.UserListActivity;
import ap.bpm.ui.activity.UserProfileActivity;
import ap.bpm.ui.fragments.TeamManageFragment;
import api.workflow.RegisteredUser;
import app.data2.IconLabel;
import app.dialog.TeamListFragment;
import app.eform.resources.UserDataTask;
import app.offline.db.TeamMemberInfo;
import app.ui.adapter.SwitchItemHolder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Team and people: the signed-in user's own profile, the team, a member's profile.
 */
public class PeopleTest extends SignedInTest {
    @Test
    public void myProfileShowsTheSignedInUserWithTheIconTheServerKeeps() throws Exception {
        // The home screen loads the user's icon from the server.
        StartUpTest.waitForNext(Robolectric.buildActivity(MainActivity.class).setup().get());
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        assertEquals("Alice Adams", profile.firstNameText.getText().toString());
        assertEquals("alice@example.test", profile.lastNameText.getText().toString());
        assertEquals("CORP\\alice", profile.jobTitleText.getText().toString());
        assertEquals(View.GONE, profile.addPhotoLayout.getVisibility());
    }

    @Test
    public void theManagersTeamIsListedFromTheServersUsers() throws Exception {
        TeamMembersActivity team = Robolectric.buildActivity(TeamMembersActivity.class).setup().get();
        StartUpTest.waitForNext(team);
        // Bob and Erin report to Alice; Carol's team is another.
        assertEquals(2, team.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void theTeamTabCountsTheTeamsMembersTasksAndDelegations() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TeamManageFragment team = HomeTest.openTab(main, R.id.stats, TeamManageFragment.class);
        // Bob and Erin: Erin's item is overdue, Bob's assigned; Alice's delegation to Erin runs now.
        assertEquals("Action add member (2)", team.membersTitle.getText().toString());
        assertEquals("1", team.firstStatText.getText().toString());
        assertEquals("1", team.secondStatText.getText().toString());
        assertEquals("0", team.thirdStatText.getText().toString());
        assertEquals("Team manage list title (1)", team.listTitle.getText().toString());
        assertEquals("1", team.pastCount.getText().toString());
        assertEquals("0", team.upcomingCount.getText().toString());
    }

    @Test
    public void aMembersProfileShowsTheirCountsAndIsFollowedAndUnfollowed() throws Exception {
        TeamMembersActivity team = Robolectric.buildActivity(TeamMembersActivity.class).setup().get();
        StartUpTest.waitForNext(team);
        team.recyclerView.layout(0, 0, 1000, 2000);
        ((SwitchItemHolder) team.recyclerView.findViewHolderForAdapterPosition(0)).expandLayout.performClick();
        TeamMemberUserProfileActivity bob = Robolectric.buildActivity(TeamMemberUserProfileActivity.class,
                Shadows.shadowOf(team).getNextStartedActivity()).setup().get();
        StartUpTest.waitForNext(bob);
        // Today Bob has one item assigned and one completed; this month both.
        assertEquals("Bob Brown", bob.displayName.getText().toString());
        assertEquals("1", bob.labelText.getText().toString());
        assertEquals("2", bob.leaveCountText.getText().toString());
        assertEquals(1, bob.attendanceChart.value);
        assertEquals(180f, bob.completedChart.sweepAngle, 0.1f);
        // With no project, his list gives way to the message that says so.
        bob.showTeamMembers(new IconLabel[0]);
        assertEquals(View.GONE, bob.itemList.getVisibility());
        assertEquals(View.VISIBLE, bob.emptyMessage.getVisibility());
        // Followed users are kept on the device.
        bob.followSwitch.setChecked(true);
        StartUpTest.waitForNext(bob);
        assertEquals("Followed", bob.followSwitch.getText().toString());
        assertEquals(Arrays.asList("CORP\\bob"), followed());
        bob.followSwitch.setChecked(false);
        StartUpTest.waitForNext(bob);
        assertEquals("Follow", bob.followSwitch.getText().toString());
        assertEquals(Arrays.asList(), followed());
    }

    /** The list of a user list's team tab: 0 My teams, 1 all teams (the recently picked). */
    private static RecyclerView teamList(UserListActivity users, int tab) {
        return ((TeamListFragment) ((AppsPagerAdapter) users.viewPager.getAdapter()).getItem(tab)).listView;
    }

    /**
     * Picks a user in the user list that the caller has just started, as a tap does: the first
     * that the search finds, or with no search the first on the all-teams tab. The list's answer
     * goes back to the caller.
     */
    static void pick(Activity caller, String search) throws Exception {
        Intent asked = Shadows.shadowOf(caller).getNextStartedActivity();
        UserListActivity users = Robolectric.buildActivity(UserListActivity.class, asked).setup().get();
        StartUpTest.waitForNext(users);
        if (search != null) {
            users.searchView.setQuery(search, false);
            StartUpTest.waitForNext(users);
        }
        RecyclerView list = search == null ? teamList(users, 1) : users.recyclerView;
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Shadows.shadowOf(caller).receiveResult(asked, Shadows.shadowOf(users).getResultCode(), Shadows.shadowOf(users).getResultIntent());
    }

    @Test
    public void aUserIsFoundByNameOrEmailPickedAndRemembered() throws Exception {
        UserListActivity users = Robolectric.buildActivity(UserListActivity.class).setup().get();
        // Alice has no manager: her My teams tab is empty, with no message.
        StartUpTest.waitForNext(users);
        assertEquals(null, users.getSupportFragmentManager().findFragmentByTag("CommonBottomSheetFragment"));
        assertEquals(null, teamList(users, 0).getAdapter());
        users.searchView.setQuery("brown", false);
        StartUpTest.waitForNext(users);
        assertEquals(1, users.recyclerView.getAdapter().getItemCount());
        // An emptied search clears the list instead of asking the server for everyone.
        users.searchView.setQuery("", false);
        assertEquals(0, users.recyclerView.getAdapter().getItemCount());
        users.searchView.setQuery("erin@", false);
        StartUpTest.waitForNext(users);
        users.recyclerView.layout(0, 0, 1000, 2000);
        users.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        RegisteredUser picked = Shadows.shadowOf(users).getResultIntent().getParcelableExtra("registered_user");
        assertEquals("Erin Evans", picked.fullName);
        // The next search screen lists her among the recently picked.
        UserListActivity again = Robolectric.buildActivity(UserListActivity.class).setup().get();
        StartUpTest.waitForNext(again);
        assertEquals(1, teamList(again, 1).getAdapter().getItemCount());
    }

    static List<String> followed() throws Exception {
        List<TeamMemberInfo> members = AppsTest.read(() -> (List<TeamMemberInfo>) new UserDataTask(3,
                RuntimeEnvironment.getApplication(), null, 1, null).doInBackground());
        return members.stream().map(m -> m.userName).collect(Collectors.toList());
    }
}
