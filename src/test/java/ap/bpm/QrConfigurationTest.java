package ap.bpm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.ListView;

import ap.bpm.mobileportal.CustomHomePageActivity;
import ap.bpm.ui.activity.BarcodeScannerActivity;
import ap.bpm.ui.activity.LoginActivity;
import ap.bpm.ui.activity.QRSettingsActivity;
import ap.bpm.ui.activity.TourScreenActivity;
import ap.bpm.ui.activity.WelcomeScreenActivity;

import app.auth.AppSettings;
import app.webview.BarcodeFragment;
import app.webview.MenuFragment;
import app.webview.WebViewFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/**
 * QR configuration: the scanner hands back the code's text; the settings are fetched from the
 * server it names, applied and checked, and sign-in opens. A code can name the portal as the home.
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

    /** Scans a code on the given screen, as the scanner hands it back. */
    private void scan(String token, java.util.function.Consumer<Intent> screen) {
        String payload = "{\"token\":\"" + token + "\",\"url\":\"" + server.url() + "/QRConfig\"}";
        screen.accept(scanned(Base64.encodeToString(payload.getBytes(), Base64.NO_WRAP)));
    }

    @Test
    public void aPortalCodeSignsInToThePortalWithItsMenuDownloadsAndRescan() throws Exception {
        QRSettingsActivity qr = qrSettings();
        scan("qr-portal", code -> qr.onActivityResult(100, Activity.RESULT_OK, code));
        StartUpTest.waitForNext(qr);
        TourScreenActivity tour = Robolectric.buildActivity(TourScreenActivity.class, StartUpTest.signIn("CORP\\alice", "alice-pw")).setup().get();
        tour.openNextScreen();
        CustomHomePageActivity portal = Robolectric.buildActivity(CustomHomePageActivity.class, Shadows.shadowOf(tour).getNextStartedActivity()).setup().get();
        // The landing page the code names, with the user's headers.
        ShadowWebView home = Shadows.shadowOf(((WebViewFragment) portal.currentFragment).webView);
        assertEquals(server.url() + "/Portal/Home", home.getLastLoadedUrl());
        assertEquals("CORP\\alice", home.getLastAdditionalHttpHeaders().get("UserName"));
        // A file the page links to is downloaded with the same credentials.
        home.getDownloadListener().onDownloadStart(server.url() + "/Portal/File?fileName=report.pdf", "", "", "application/pdf", 10);
        DownloadManager downloads = (DownloadManager) portal.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(home.getLastAdditionalHttpHeaders().get("Authorization"),
                Shadows.shadowOf(Shadows.shadowOf(downloads).getRequest(0)).getRequestHeaders().get(0).second);
        // A file the page asks for is picked in a chooser; with no app here for the page's own
        // request, it offers the document picker. The page's callback waits for the pick
        // (Robolectric has no WebView provider to parse the result).
        ValueCallback<Uri[]> pick = uris -> { };
        home.getWebChromeClient().onShowFileChooser(null, pick, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[] {"*/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"); }
        });
        Intent chooser = Shadows.shadowOf(portal).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        assertEquals(pick, portal.filePathCallback);
        // The side menu: user, home, settings, about, sign out.
        ListView menu = portal.findViewById(R.id.lvMenu);
        menu.performItemClick(null, 3, 3);
        ShadowLooper.idleMainLooper();
        assertTrue(portal.currentFragment instanceof MenuFragment);
        menu.performItemClick(null, 2, 2);
        ShadowLooper.idleMainLooper();
        // Settings rescans: a new code is applied and the user signs in again.
        Shadows.shadowOf(portal.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        BarcodeFragment settings = (BarcodeFragment) portal.currentFragment;
        settings.getView().findViewById(R.id.view_02df).performClick();
        assertEquals(BarcodeScannerActivity.class.getName(), Shadows.shadowOf(portal).getNextStartedActivity().getComponent().getClassName());
        // A code the server doesn't know is refused with a toast; the portal stays as it was.
        scan("qr-unknown", code -> settings.onActivityResult(100, Activity.RESULT_OK, code));
        assertNull(StartUpTest.waitForNext(portal));
        assertEquals(6, AppSettings.instance.defaultView);
        scan("qr-token-1", code -> settings.onActivityResult(100, Activity.RESULT_OK, code));
        Intent login = StartUpTest.waitForNext(portal);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(portal.isFinishing());
        // The new code's home (the day's plan, then the main screen), not the portal, opens at the
        // next sign-in (her domain is kept).
        LoginActivity again = StartUpTest.signInOn(login, "alice", "alice-pw");
        assertEquals(WelcomeScreenActivity.class.getName(), StartUpTest.waitForNext(again).getComponent().getClassName());
    }
}
