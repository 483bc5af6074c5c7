/*
 * Drives OpenID Connect sign-in from start to finish. Before each test it starts an
 * IdentityProvider beside the inherited server, makes the default HTTPS socket factory trust it
 * and saves an Okta entry through AdvancedConfigActivity. A test opens LoginActivity, follows the
 * sign-in button to the provider's page, posts the credentials itself and hands the returned
 * Location to the web view's client, then passes the finished screen's result back to
 * LoginActivity. Tests that need another provider configure it on top of the Okta entry, then
 * check the user's full name, the shown error, the error log or a silent re-login.
 */
package ap.bpm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import ap.bpm.ui.activity.AdvancedConfigActivity;
import ap.bpm.ui.activity.EULAActivity;
import ap.bpm.ui.activity.LoginActivity;
import ap.bpm.ui.activity.ReloginActivity;
import ap.bpm.ui.activity.SplashActivity;
import ap.bpm.ui.activity.WebViewAuthActivity;
import app.auth.AppSettings;
import app.auth.core.SettingsEditor;
import app.dialog.HtmlMessageFragment;
import app.task.ErrorLogger;
import common.AppContext;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLooper;

import stubs.IdentityProvider;

/**
 * Federated sign-in: OpenID Connect in the sign-in web view against the identity-provider
 * stand-in.
 */
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS, as the provider stand-in's
public class FederatedSignInTest extends StandInTest {
    /**
     * Started before each test, stopped after it; its issuer() address is what each provider entry
     * is given.
     */
    private IdentityProvider provider;

    @Before
    public void startProvider() throws Exception {
        // Port 0 lets the provider bind any free port.
        provider = IdentityProvider.start(server, 0);
        // The device trusts the provider's certificate.
        HttpsURLConnection.setDefaultSSLSocketFactory(IdentityProvider.tls().getSocketFactory());
        StartUpTest.storeServer(server.url());
        StartUpTest.start(SplashActivity.class);
        // The Okta entry that every test starts with; the click on titleText saves the two fields.
        AdvancedConfigActivity setup = setUp("Okta");
        setup.urlEdit.setText("bpm-app");
        setup.passwordEdit.setText(provider.issuer());
        setup.titleText.performClick();
    }

    /**
     * The authType extra names the provider entry the screen edits.
     */
    private static AdvancedConfigActivity setUp(String authType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdvancedConfigActivity.class).putExtra("authType", authType);
        return Robolectric.buildActivity(AdvancedConfigActivity.class, intent).setup().get();
    }

    @After
    public void stopProvider() {
        provider.stop();
    }

    /** A provider set up by hand with its redirect address, and the issuer that a QR code gives. */
    private static void setUpByHand(String authType, String redirectUri, String issuer) {
        AdvancedConfigActivity setup = setUp(authType);
        // With firstSwitch on, the screen takes realmEdit and clientIdEdit, and the redirect
        // address goes into clientIdEdit.
        setup.firstSwitch.setChecked(true);
        setup.urlEdit.setText("bpm-app");
        setup.realmEdit.setText("https://bpm.example.test");
        setup.clientIdEdit.setText(redirectUri);
        setup.titleText.performClick();
        // Written into AppSettings directly, after the screen's click has saved, and then
        // persisted by saveAuthSettings.
        AppSettings.instance.authSettings.issuerUri = issuer;
        AppSettings.saveAuthSettings();
    }

    private static LoginActivity login() throws InterruptedException {
        // The LoginActivity is built from the intent the splash screen starts, so each sign-in
        // begins as it does after a normal launch.
        return Robolectric.buildActivity(LoginActivity.class, StartUpTest.start(SplashActivity.class)).setup().get();
    }

    /** What the provider's sign-in page posts for the user; the address the browser goes on to. */
    private String signInPage(String loadedUrl, String user, String password) throws Exception {
        // The query of the provider's page address is posted back as the form body with the
        // credentials appended; URLEncoder turns the backslash in names such as CORP\alice into
        // %5C.
        String query = loadedUrl.substring(loadedUrl.indexOf('?') + 1);
        HttpURLConnection post = (HttpURLConnection) new URL(loadedUrl.substring(0, loadedUrl.indexOf('?'))).openConnection();
        // Not following the redirect keeps the Location header, which is handed to the web view's
        // client instead of being fetched.
        post.setInstanceFollowRedirects(false);
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write((query + "&username=" + URLEncoder.encode(user, "UTF-8") + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        }
        return post.getHeaderField("Location");
    }

    /** Waits, up to five seconds, for the screen to finish. */
    private static void waitToFinish(Activity screen) throws InterruptedException {
        // 200 rounds of 25 ms make up the five seconds; idling the main looper each round lets
        // posted work run, including the work that finishes the screen.
        for (int i = 0; i < 200 && !screen.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
    }

    /** The web view's navigation to the address. */
    private static WebResourceRequest navigation(String url) {
        // Only getUrl carries data; AuthWebViewClient, for one, reads nothing else from the
        // request.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return true; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /** From the sign-in button to the provider's page in a web view, signed in as the user; the result. */
    private Intent signInThroughTheProvider(LoginActivity login, String user, String password) throws Exception {
        login.loginButton.performClick();
        ShadowLooper.idleMainLooper();
        Intent open = Shadows.shadowOf(login).getNextStartedActivity();
        // The screen's class is taken from the intent because, depending on the provider, it is
        // WebViewAuthActivity or the directory library's activity.
        Activity auth = Robolectric.buildActivity(Class.forName(open.getComponent().getClassName()).asSubclass(Activity.class), open).setup().get();
        // The app's sign-in web view, or the directory library's page.
        WebView page = auth instanceof WebViewAuthActivity ? auth.findViewById(R.id.webView) : (WebView) ((ViewGroup) auth.findViewById(android.R.id.content)).getChildAt(0);
        // Up to five seconds for the page to load its first address, the provider's sign-in page.
        for (int i = 0; i < 200 && Shadows.shadowOf(page).getLastLoadedUrl() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        // The provider's page sends the browser on to the app's redirect address.
        String redirect = signInPage(Shadows.shadowOf(page).getLastLoadedUrl(), user, password);
        // The redirect reaches the app only through this direct call to the client.
        Shadows.shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, navigation(redirect));
        waitToFinish(auth);
        // Each call takes one started intent off the queue, so the waitForNext below sees only the
        // screen started after the result.
        while (Shadows.shadowOf(login).getNextStartedActivity() != null) {
            // What the set-up screens opened before.
        }
        // Delivers the sign-in screen's result code and intent to LoginActivity, as a return from
        // that screen would.
        Shadows.shadowOf(login).receiveResult(open, Shadows.shadowOf(auth).getResultCode(), Shadows.shadowOf(auth).getResultIntent());
        // The screen started after the result, or null when sign-in fails.
        return StartUpTest.waitForNext(login);
    }

    @Test
    public void theProvidersUserSignsInWithTheTokenItIssued() throws Exception {
        LoginActivity login = login();
        Intent next = signInThroughTheProvider(login, "CORP\\alice", "alice-pw");
        assertEquals(EULAActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Alice Adams", AppContext.instance.getCurrentUser().fullName);
    }

    @Test
    public void theOpenIdConnectEntrysUserSignsInByTheNameClaim() throws Exception {
        // Replaces the Okta entry saved in startProvider with an IdentityServer one.
        AdvancedConfigActivity setup = setUp("IdentityServer");
        setup.urlEdit.setText("bpm-app");
        setup.passwordEdit.setText(provider.issuer());
        setup.titleText.performClick();
        Intent next = signInThroughTheProvider(login(), "CORP\\carol", "carol-pw");
        assertEquals(EULAActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Carol Clark", AppContext.instance.getCurrentUser().fullName);
    }

    @Test
    public void theGoogleEntrysUserSignsInByTheEmailClaim() throws Exception {
        // Set up as a QR code's provider entry gives it (the screen takes no issuer for Google).
        SettingsEditor.apply(AppSettings.instance, "{\"agilePointServerURL\":\"" + server.url() + "\",\"defaultProvider\":\"Google\","
                + "\"configuredAuthProviders\":[{\"provider\":\"Google\",\"clientId\":\"bpm-app\","
                + "\"redirectUri\":\"ap.bpm:/oauth2redirect\",\"issuerUri\":\"" + provider.issuer() + "\"}]}");
        // Saved after SettingsEditor.apply has loaded the JSON into AppSettings.
        AppSettings.saveQrConfigEnabled();
        Intent next = signInThroughTheProvider(login(), "CORP\\dave", "dave-pw");
        assertEquals(EULAActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Dave Davis", AppContext.instance.getCurrentUser().fullName);
    }

    @Test
    public void aRefusedSignInShowsTheProvidersError() throws Exception {
        LoginActivity login = login();
        // Null because a refused sign-in opens no next screen.
        assertNull(signInThroughTheProvider(login, "CORP\\alice", "wrong"));
        HtmlMessageFragment message = (HtmlMessageFragment) login.getSupportFragmentManager().findFragmentByTag("CommonBottomSheetFragment");
        assertTrue(message.html.contains("The user name or password is incorrect."));
    }

    @Test
    public void theDirectorysUserSignsInAndSignsInAgainSilently() throws Exception {
        setUpByHand("WAAD", "ap.bpm://directory", provider.issuer() + "/common");
        LoginActivity login = login();
        Intent next = signInThroughTheProvider(login, "CORP\\alice", "alice-pw");
        assertEquals(EULAActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Alice Adams", AppContext.instance.getCurrentUser().fullName);
        // Kept so that the token from re-login can be shown to differ from it.
        String signedIn = AppSettings.instance.authSettings.getCredential();
        // Re-login redeems the directory's cached token, with no page, and hands the new one back.
        ReloginActivity relogin = Robolectric.buildActivity(ReloginActivity.class).setup().get();
        waitToFinish(relogin);
        assertEquals(2001, Shadows.shadowOf(relogin).getResultCode());
        // No activity started shows that re-login opened no sign-in page.
        assertNull(Shadows.shadowOf(relogin).getNextStartedActivity());
        String token = Shadows.shadowOf(relogin).getResultIntent().getStringExtra("unverifiedAuthToken");
        assertNotEquals(signedIn, token);
        // Three dot-separated parts, a compact JWT; the limit -1 keeps empty trailing parts, so
        // "a.b." still splits into three.
        assertEquals(3, token.split("\\.", -1).length);
    }

    @Test
    public void aRefusedDirectorySignInLogsItsMessageOnce() throws Exception {
        setUpByHand("WAAD", "ap.bpm://directory", provider.issuer() + "/common");
        assertNull(signInThroughTheProvider(login(), "CORP\\alice", "wrong"));
        String log = new String(Files.readAllBytes(ErrorLogger.getApplicationErrorLog().toPath()), StandardCharsets.UTF_8);
        // With limit -1, one occurrence splits the log into 2 pieces, so length minus 1 counts
        // occurrences, and exactly one is expected.
        assertEquals(1, log.split("ADAL: errorCodeAUTH_FAILED. access_denied The user name or password is incorrect.", -1).length - 1);
    }

    @Test
    public void theCrmUserSignsInWithTheAddressOfItsIdentityAndToken() throws Exception {
        setUpByHand("Salesforce", "ap.bpm://crm", provider.issuer());
        LoginActivity login = login();
        Intent next = signInThroughTheProvider(login, "CORP\\bob", "bob-pw");
        assertEquals(EULAActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Bob Brown", AppContext.instance.getCurrentUser().fullName);
    }
}
