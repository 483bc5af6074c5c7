/*
 * Signs users in with a name and password on LoginActivity against a WorkflowServer whose address
 * is stored before each test, and follows the screens that each step starts. The tests cover the
 * first sign-in up to the terms, a refused password shown in a bottom sheet, the tour shown only
 * once before the welcome and main screens, and a deep link kept through sign-in. They also cover
 * switching between cached users, and a remembered user signing in again with no network and no
 * server. StartUpTest's helpers do the typing, waiting and accepting of the terms.
 */
package ap.bpm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;

import ap.bpm.ui.activity.DeepLinkActivity;
import ap.bpm.ui.activity.EULAActivity;
import ap.bpm.ui.activity.LoginActivity;
import ap.bpm.ui.activity.MainActivity;
import ap.bpm.ui.activity.TourScreenActivity;
import ap.bpm.ui.activity.WelcomeScreenActivity;
import ap.bpm.ui.activity.SplashActivity;

import api.workflow.WorkItem2;

import app.auth.AppSettings;
import app.auth.FormatSettings;
import app.dialog.HtmlMessageFragment;
import app.task.ServerVersion;

import common.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Credential sign-in: user name and password on the sign-in screen against the stand-in.
 */
public class SignInTest extends StandInTest {
    @Before
    public void storeServer() {
        StartUpTest.storeServer(server.url());
    }

    private LoginActivity signIn(String user, String password) throws InterruptedException {
        // With a server stored, the splash screen checks it and opens sign-in, and the helper
        // signs in on that screen's intent.
        return StartUpTest.signInOn(StartUpTest.start(SplashActivity.class), user, password);
    }

    @Test
    public void rightPasswordSignsInToTheEula() throws Exception {
        LoginActivity login = signIn("CORP\\alice", "alice-pw");
        Intent next = StartUpTest.waitForNext(login);
        assertEquals(EULAActivity.class.getName(), next.getComponent().getClassName());
        // The user's data is set up before the terms: the e-form base URL is the server's.
        assertEquals(server.url() + "/eForms", FormatSettings.getInstance().defaultText);
        // The version probe found the newest server's extension.
        assertEquals(ServerVersion.v9, AppSettings.instance.compatibilityMode);
    }

    @Test
    public void wrongPasswordShowsTheServersRefusal() throws Exception {
        LoginActivity login = signIn("CORP\\alice", "wrong");
        // Null means no screen was started during waitForNext's 200 rounds of about 25 ms each, so
        // the user stays on the sign-in screen.
        assertNull(StartUpTest.waitForNext(login));
        HtmlMessageFragment sheet = (HtmlMessageFragment) login.getSupportFragmentManager().findFragmentByTag("CommonBottomSheetFragment");
        // The sheet's HTML is used as the assertion message, so a failure shows what the server
        // actually said.
        assertTrue(sheet.html, sheet.html.contains("Invalid Credentials"));
    }

    @Test
    public void acceptingTheEulaRunsTheTourOnceThenWelcomeAndMain() throws Exception {
        // A user signing in for the first time is shown the tour once the terms are accepted.
        Intent next = StartUpTest.acceptTerms(StartUpTest.waitForNext(signIn("CORP\\bob", "bob-pw")));
        assertEquals(TourScreenActivity.class.getName(), next.getComponent().getClassName());
        // The tour's last page goes on to the welcome screen (today's plan) and is not shown again.
        TourScreenActivity tour = Robolectric.buildActivity(TourScreenActivity.class, next).setup().get();
        tour.openNextScreen();
        assertEquals(WelcomeScreenActivity.class.getName(), Shadows.shadowOf(tour).getNextStartedActivity().getComponent().getClassName());
        // openNextScreen both starts the welcome screen and turns off the tour flag, so a later
        // sign-in skips the tour.
        assertFalse(AppSettings.instance.showTourGuide);
        // The welcome screen shows today's plan and goes on to the main screen, which stays.
        WelcomeScreenActivity welcome = Robolectric.buildActivity(WelcomeScreenActivity.class).setup().get();
        welcome.firstOptionLayout.performClick();
        Intent main = Shadows.shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // Null here means the main screen started nothing else within the wait, so it stays open.
        assertNull(StartUpTest.waitForNext(home));
    }

    @Test
    public void aDeepLinkFollowedSignedOutOpensItsWorkItemRightAfterSignIn() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ap.bpm://open?wid=WI1"));
        // While signed out, the deep-link screen starts the sign-in screen at once; the intent it
        // starts is signed in on directly, so the link it carries goes through sign-in and the
        // terms.
        Intent login = Shadows.shadowOf(Robolectric.buildActivity(DeepLinkActivity.class, link).setup().get()).getNextStartedActivity();
        Intent kept = StartUpTest.acceptTerms(StartUpTest.waitForNext(StartUpTest.signInOn(login, "CORP\\alice", "alice-pw")));
        assertEquals(DeepLinkActivity.class.getName(), kept.getComponent().getClassName());
        // After the terms, the deep-link screen is opened again and loads the linked work item;
        // the work item it passes on to the form is read from the parcelable "workitemdetails"
        // extra.
        Intent form = StartUpTest.waitForNext(Robolectric.buildActivity(DeepLinkActivity.class, kept).setup().get());
        assertEquals("Approve expense", ((WorkItem2) form.getParcelableExtra("workitemdetails")).displayName);
    }

    /** Signs in on a new sign-in screen (a returning user's domain is filled in) past the EULA. */
    private Intent returningSignIn(String user, String password) throws Exception {
        // A new sign-in screen is opened from an empty intent, not through the splash screen. The
        // terms are accepted only if they are shown, so a user who has accepted them before goes
        // straight on.
        Intent next = StartUpTest.waitForNext(StartUpTest.signInOn(new Intent(), user, password));
        return next.getComponent().getClassName().equals(EULAActivity.class.getName()) ? StartUpTest.acceptTerms(next) : next;
    }

    @Test
    public void anotherUserSigningInReplacesTheCachedOne() throws Exception {
        StartUpTest.acceptTerms(StartUpTest.waitForNext(signIn("CORP\\alice", "alice-pw")));
        // The second user signs in without a domain; the assertions below show that the kept
        // domain is added, and that the cached client switches to whichever user signed in last.
        returningSignIn("carol", "carol-pw");
        assertNotNull(returningSignIn("alice", "alice-pw"));
        assertEquals("CORP\\alice", FormatSettings.getInstance().client.getDisplayName());
        assertNotNull(returningSignIn("carol", "carol-pw"));
        assertEquals("CORP\\carol", FormatSettings.getInstance().client.getDisplayName());
    }

    @Test
    public void rememberedUserSignsInOfflineFromTheCache() throws Exception {
        LoginActivity first = Robolectric.buildActivity(LoginActivity.class, StartUpTest.start(SplashActivity.class)).setup().get();
        first.userNameField.setText("CORP\\alice");
        first.passwordField.setText("alice-pw");
        // The remember switch is turned on before sign-in, which is what lets the later offline
        // start find this user.
        first.rememberSwitch.setChecked(true);
        first.loginButton.performClick();
        StartUpTest.acceptTerms(StartUpTest.waitForNext(first));
        // No network and no server: the next start signs in from the user cached on the device.
        server.stop();
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(network).setActiveNetworkInfo(null);
        // The process reset and the cleared client and current user mean that the values checked
        // below can only come from what the first sign-in stored on the device.
        StartUpTest.newProcess();
        FormatSettings.getInstance().client = null;
        AppContext.getInstance().currentUser = null;
        Intent login = StartUpTest.start(SplashActivity.class);
        LoginActivity offline = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        // The offline screen is not touched: it moves on by itself with the cached user, and its
        // full name comes from that cache.
        Intent next = StartUpTest.waitForNext(offline);
        assertTrue(offline.isRegistering);
        assertEquals(TourScreenActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Alice Adams", AppContext.getInstance().currentUser.fullName);
    }
}
