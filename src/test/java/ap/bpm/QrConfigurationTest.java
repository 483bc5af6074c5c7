package ap.bpm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import ap.bpm.ui.activity.LoginActivity;
import ap.bpm.ui.activity.QRSettingsActivity;

import app.auth.AppSettings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/**
 * QR configuration: the scanner hands back the code's text; the settings are fetched from the
 * server it names, applied and checked, and sign-in opens.
 */
public class QrConfigurationTest extends StandInTest {
    private static Intent scanned(String text) {
        return new Intent().putExtra("barcodeDetected", text);
    }

    /** The QR settings screen as a fresh install reaches it from the start. */
    private static QRSettingsActivity qrSettings() throws InterruptedException {
        Intent intent = StartUpTest.start(ap.bpm.ui.activity.SplashActivity.class);
        QRSettingsActivity activity = Robolectric.buildActivity(QRSettingsActivity.class, intent).setup().get();
        // The screen asks for the camera first; that request is not the result looked for.
        Shadows.shadowOf(activity).getNextStartedActivity();
        return activity;
    }

    @Test
    public void scannedCodeConfiguresTheServerAndOpensSignIn() throws Exception {
        QRSettingsActivity activity = qrSettings();
        String payload = "{\"token\":\"qr-token-1\",\"url\":\"" + server.url() + "/QRConfig\"}";
        activity.onActivityResult(100, Activity.RESULT_OK, scanned(Base64.encodeToString(payload.getBytes(), Base64.NO_WRAP)));
        Intent next = StartUpTest.waitForNext(activity);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(server.url(), AppSettings.instance.currentServer);
        assertTrue(AppSettings.instance.qrConfig.isEnabled);
    }

    @Test
    public void malformedCodeIsRefused() throws Exception {
        QRSettingsActivity activity = qrSettings();
        activity.onActivityResult(100, Activity.RESULT_OK, scanned(Base64.encodeToString("not json".getBytes(), Base64.NO_WRAP)));
        assertNull(StartUpTest.waitForNext(activity));
        assertEquals("", AppSettings.instance.currentServer);
    }
}
