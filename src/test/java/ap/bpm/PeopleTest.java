package ap.bpm;

import static org.junit.Assert.assertEquals;

import android.view.View;

import ap.bpm.ui.activity.MainActivity;
import ap.bpm.ui.activity.TeamMembersActivity;
import ap.bpm.ui.activity.UserProfileActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Team and people: the signed-in user's own profile and team.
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
}
