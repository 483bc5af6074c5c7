package ap.bpm;

import static org.junit.Assert.assertEquals;

import android.view.View;

import ap.bpm.ui.activity.ExternalAppsActivity;
import ap.bpm.ui.activity.ExternalFormViewActivity;

import java.util.Base64;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

/**
 * External apps, the portal home, deep links and sign-out.
 */
public class PortalTest extends SignedInTest {
    @Test
    public void externalAppsAreListedFromTheSettingsAndOpenWithTheAuthHeader() throws Exception {
        ExternalAppsActivity apps = Robolectric.buildActivity(ExternalAppsActivity.class).setup().get();
        StartUpTest.waitForNext(apps);
        apps.recyclerView.layout(0, 0, 1000, 2000);
        apps.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        ExternalFormViewActivity form = Robolectric.buildActivity(ExternalFormViewActivity.class,
                Shadows.shadowOf(apps).getNextStartedActivity()).setup().get();
        ShadowWebView page = Shadows.shadowOf(form.webView);
        assertEquals(server.url().replaceAll("/$", "") + "/Portal/Expenses", page.getLastLoadedUrl());
        // Alice's user name and password, as the app's clients send them.
        assertEquals("Basic " + Base64.getEncoder().encodeToString("CORP\\alice:alice-pw".getBytes()),
                page.getLastAdditionalHttpHeaders().get("Authorization"));
        assertEquals(View.GONE, apps.emptyView.getVisibility());
    }
}
