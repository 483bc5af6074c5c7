/*
 * Stores a server address that gets no answer, so the start routes to manual configuration, then
 * types an address and saves it. A reachable URL is stored in AppSettings and sign-in opens next.
 * Text that is no URL leaves the screen in place with a message sheet.
 */
package ap.bpm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import ap.bpm.ui.activity.LoginActivity;
import ap.bpm.ui.activity.ManualConfigActivity;
import ap.bpm.ui.activity.SplashActivity;

import app.auth.AppSettings;
import app.dialog.HtmlMessageFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Manual configuration: the server address typed in, checked and saved, then sign-in.
 */
public class ManualConfigurationTest extends StandInTest {
    /** The configuration screen as the start opens it when the stored server doesn't answer. */
    private static ManualConfigActivity configuration() throws InterruptedException {
        // Port 9 on the loopback address gets no answer, so the start falls back to configuration.
        // The intent the splash starts is reused to build that screen.
        StartUpTest.storeServer("http://127.0.0.1:9");
        Intent intent = StartUpTest.start(SplashActivity.class);
        return Robolectric.buildActivity(ManualConfigActivity.class, intent).setup().get();
    }

    @Test
    public void typedServerIsCheckedSavedAndSignInOpens() throws Exception {
        ManualConfigActivity activity = configuration();
        activity.urlInput.setText(server.url());
        activity.saveButton.performClick();
        Intent next = StartUpTest.waitForNext(activity);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(server.url(), AppSettings.instance.currentServer);
    }

    @Test
    public void addressThatIsNoUrlIsRefused() throws Exception {
        ManualConfigActivity activity = configuration();
        activity.urlInput.setText("not an address");
        activity.saveButton.performClick();
        // A null next intent means saving started no other screen.
        assertNull(StartUpTest.waitForNext(activity));
        HtmlMessageFragment sheet = (HtmlMessageFragment) activity.getSupportFragmentManager().findFragmentByTag("CommonBottomSheetFragment");
        assertEquals("URL is not valid format", sheet.html);
    }
}
