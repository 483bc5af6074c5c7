/*
 * Covers the screens that reach outside the task lists: the external apps list and the web form it
 * opens, deep links, and sign-out. Deep links go through follow, which runs the link screen and
 * returns the intent it starts next, so each assertion reads where a link leads. The sign-out test
 * checks that the token, password and sync executor are cleared, and then that a link leads to
 * sign-in.
 */
package ap.bpm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import ap.bpm.ui.activity.ExternalAppsActivity;
import ap.bpm.ui.activity.DeepLinkActivity;
import ap.bpm.ui.activity.ExternalFormViewActivity;
import ap.bpm.ui.activity.LoginActivity;
import ap.bpm.ui.activity.MainActivity;
import ap.bpm.ui.activity.MenuActivity;
import api.workflow.WorkItem2;
import app.auth.AppSettings;
import app.offline.SyncScheduler;

import java.util.Base64;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/**
 * External apps, the portal home, deep links and sign-out.
 */
public class PortalTest extends SignedInTest {
    @Test
    public void externalAppsAreListedFromTheSettingsAndOpenWithTheAuthHeader() throws Exception {
        ExternalAppsActivity apps = Robolectric.buildActivity(ExternalAppsActivity.class).setup().get();
        // Waits for the apps list to load from the settings before tapping its first row.
        StartUpTest.waitForNext(apps);
        apps.recyclerView.layout(0, 0, 1000, 2000);
        apps.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        ExternalFormViewActivity form = Robolectric.buildActivity(ExternalFormViewActivity.class,
                Shadows.shadowOf(apps).getNextStartedActivity()).setup().get();
        ShadowWebView page = Shadows.shadowOf(form.webView);
        // replaceAll strips one trailing slash from the server URL, so appending
        // "/Portal/Expenses" leaves a single slash between the two parts.
        assertEquals(server.url().replaceAll("/$", "") + "/Portal/Expenses", page.getLastLoadedUrl());
        // Alice's user name and password, as the app's clients send them.
        assertEquals("Basic " + Base64.getEncoder().encodeToString("CORP\\alice:alice-pw".getBytes()),
                page.getLastAdditionalHttpHeaders().get("Authorization"));
        assertEquals(View.GONE, apps.emptyView.getVisibility());
    }

    /**
     * Starts DeepLinkActivity with an ACTION_VIEW intent for the link and returns the intent it
     * starts next, once its work is done.
     */
    private static Intent follow(String link) throws InterruptedException {
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        return StartUpTest.waitForNext(Robolectric.buildActivity(DeepLinkActivity.class, open).setup().get());
    }

    @Test
    public void deepLinksOpenAWorkItemsFormANewFormOrAProcessAndWithoutParametersHome() throws Exception {
        WorkItem2 item = follow("ap.bpm://open?wid=WI1").getParcelableExtra("workitemdetails");
        assertEquals("Approve expense", item.displayName);
        assertEquals("ExpenseClaim", follow("ap.bpm://open?process=ExpenseClaim").getStringExtra("processname"));
        assertEquals("P1", follow("ap.bpm://open?pid=P1").getStringExtra("pid"));
        // A link with no query parameters leads to MainActivity.
        assertEquals(MainActivity.class.getName(), follow("ap.bpm://open").getComponent().getClassName());
        // A second link handed to the screen still open opens that link.
        ActivityController<DeepLinkActivity> open = Robolectric.buildActivity(DeepLinkActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("ap.bpm://open?process=ExpenseClaim"))).setup();
        StartUpTest.waitForNext(open.get());
        // newIntent hands the second link to the same running activity, and the assertion shows
        // that link is acted on.
        open.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("ap.bpm://open?pid=P1")));
        assertEquals("P1", StartUpTest.waitForNext(open.get()).getStringExtra("pid"));
    }

    @Test
    public void signingOutClearsTheSessionAndSchedulerAndOpensSignIn() throws Exception {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.aboutLayout.performClick(); // the menu footer's sign-out entry
        assertEquals(LoginActivity.class.getName(), Shadows.shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        assertTrue(menu.isFinishing());
        // The auth token is gone, the stored password is emptied and the sync scheduler's executor
        // is shut down.
        assertFalse(AppSettings.instance.authSettings.hasAuthToken());
        assertEquals("", AppSettings.instance.authSettings.password);
        assertTrue(SyncScheduler.executor.isShutdown());
        // A link followed now asks for sign-in first.
        assertEquals(LoginActivity.class.getName(), follow("ap.bpm://open?wid=WI1").getComponent().getClassName());
    }
}
