package ap.bpm;

import static org.junit.Assert.assertEquals;

import ap.bpm.ui.activity.MainActivity;
import ap.bpm.ui.fragments.MyAppsFragment;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import ap.bpm.ui.activity.MyAppsDescriptionActivity;

import app.dialog.AppsFragment;
import app.ui.adapter.AppListAdapter;
import app.ui.adapter.ProcessCardHolder;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import stubs.WorkflowServer;

/**
 * Apps and favourites, offline forms and the outbox, signed in to the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AppsTest {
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

    private static AppListAdapter list(MyAppsFragment apps, int type) {
        for (Fragment page : apps.getChildFragmentManager().getFragments()) {
            if (((AppsFragment) page).listType == type) return (AppListAdapter) ((AppsFragment) page).appList.getAdapter();
        }
        return null;
    }

    @Test
    public void appsAndFavouritesListAnAppsDescriptionWithItsCountsAndStartItsForm() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.bottomNav.setSelectedItemId(R.id.forms);
        StartUpTest.waitForNext(main);
        MyAppsFragment apps = HomeTest.tab(main, MyAppsFragment.class);
        apps.viewPager.setCurrentItem(1);
        StartUpTest.waitForNext(main);
        // The catalogue has both e-form apps; Alice's favourites only the expense claim.
        assertEquals(2, list(apps, 1).getItemCount());
        AppListAdapter favourites = list(apps, 2);
        assertEquals(1, favourites.getItemCount());
        assertEquals("ExpenseClaim", favourites.items[0].defName);
        // Its description counts its instances on the server: one running, one completed, one
        // cancelled.
        RecyclerView grid = ((AppsFragment) apps.getChildFragmentManager().getFragments().get(1)).appList;
        grid.layout(0, 0, 1000, 2000);
        ((ProcessCardHolder) grid.findViewHolderForAdapterPosition(0)).bottomLayout.performClick();
        Intent about = Shadows.shadowOf(main).getNextStartedActivity();
        MyAppsDescriptionActivity description = Robolectric.buildActivity(MyAppsDescriptionActivity.class, about).setup().get();
        StartUpTest.waitForNext(description);
        assertEquals(Arrays.asList("1", "1", "1"), Arrays.asList(description.statusText.getText().toString(),
                description.dateText.getText().toString(), description.createdText.getText().toString()));
        // Starting it opens its form.
        description.actionButton.performClick();
        Intent form = Shadows.shadowOf(description).getNextStartedActivity();
        assertEquals("ExpenseClaim", form.getStringExtra("processname"));
    }
}
