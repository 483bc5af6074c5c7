/*
 * Tests what the app opens at start-up, and provides the helpers that the other test classes use
 * to reach and pass its screens. `newProcess` clears the static singletons and the WorkManager and
 * view-model statics, so each test starts as a fresh process would. `storeServer` saves a server
 * address where the app reads it. `start` and `waitForNext` run a screen until it starts another,
 * and `signIn` chains splash, sign-in and terms. The tests cover a fresh install, a deep link
 * before and after a server is stored, a stored server that answers or does not answer, and a
 * round trip of the mobile settings through JSON.
 */
package ap.bpm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import ap.bpm.ui.activity.DeepLinkActivity;
import ap.bpm.ui.activity.EULAActivity;
import ap.bpm.ui.activity.LoginActivity;
import ap.bpm.ui.activity.ManualConfigActivity;
import ap.bpm.ui.activity.QRSettingsActivity;
import ap.bpm.ui.activity.SplashActivity;

import ap.bpm.common.sqlite.DatabaseHelper;

import androidx.lifecycle.ViewModelProvider;
import androidx.startup.AppInitializer;
import androidx.work.impl.WorkManagerImpl;

import app.auth.AppSettings;
import app.auth.AppSettings2;
import app.network.ConnectivityReceiver;
import app.offline.OfflineFormSyncManager;
import app.offline.SyncScheduler;
import app.task.TaskAction;

import auth2.ApiSession;

import common.MultiRoleDelegate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import stubs.WorkflowServer;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * The start: the app's Application, then SplashActivity, to the screen that it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
    static {
        // Android's runtime sets the user agent the clients send; Robolectric does not.
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)");
    }

    @Before
    public void freshSettings() throws Exception {
        // This class does not extend StandInTest, so it resets the process itself before each
        // test.
        newProcess();
    }

    /** What lives as long as the app's process starts afresh, as in a new process. */
    static void newProcess() throws Exception {
        // WorkManager, the start-up initializer that starts it and the view models' factory, with
        // an earlier test's application.
        for (Field started : new Field[] {AppInitializer.class.getDeclaredField("sInstance"),
                WorkManagerImpl.class.getDeclaredField("sDefaultInstance"),
                ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance")}) {
            // The fields are private statics, so they are made accessible and set on a null
            // receiver; the next use then builds new instances with the current test's
            // application.
            started.setAccessible(true);
            started.set(null, null);
        }
        WorkManagerImpl.setDelegate(null);
        AppSettings.instance = null;
        ApiSession.instance = null;
        MultiRoleDelegate.instance = null;
        OfflineFormSyncManager.instance = null;
        DatabaseHelper.sObj = null;
        ConnectivityReceiver.instance = null;
        SyncScheduler.instance = null;
        // The executor is replaced with a new pool of two core threads instead of being cleared,
        // so each test schedules on its own pool.
        SyncScheduler.executor = new ScheduledThreadPoolExecutor(2);
    }

    static void storeServer(String url) {
        // Mode 0 is Context.MODE_PRIVATE. commit() writes synchronously, so the address is saved
        // before the next screen reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("ap.bpm.v3", 0).edit().putString("currentServer", url).commit();
    }

    /** Runs a screen until it starts the next one. */
    static Intent start(Class<? extends Activity> screen) throws InterruptedException {
        return waitForNext(Robolectric.buildActivity(screen).setup().get());
    }

    /** Runs the main looper (and the screen's background tasks) until the screen starts another. */
    static Intent waitForNext(Activity activity) throws InterruptedException {
        Intent next = null;
        // The loop makes at most 200 rounds, each idling the main looper and then sleeping 25 ms
        // so that background threads can advance; it returns null if nothing starts within about 5
        // s. getNextStartedActivity removes the intent it returns, so repeated calls move through
        // the started intents in order.
        for (int i = 0; i < 200 && next == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
            next = Shadows.shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    /** Signs in from the start as the given user, past the terms; returns what opens next. */
    static Intent signIn(String user, String password) throws InterruptedException {
        return acceptTerms(waitForNext(signInOn(start(SplashActivity.class), user, password)));
    }

    /** Types the user's name and password on the sign-in screen the intent opens, and signs in. */
    static LoginActivity signInOn(Intent intent, String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        login.userNameField.setText(user);
        login.passwordField.setText(password);
        // The click runs the sign-in listener at once, but the network work carries on afterwards;
        // callers take the result with waitForNext.
        login.loginButton.performClick();
        return login;
    }

    /** Accepts the terms on the screen the intent opens; returns what opens next. */
    static Intent acceptTerms(Intent terms) throws InterruptedException {
        EULAActivity eula = Robolectric.buildActivity(EULAActivity.class, terms).setup().get();
        eula.acceptButton.performClick();
        return waitForNext(eula);
    }

    @Test
    public void freshInstallOpensQrSettings() throws Exception {
        Intent next = start(SplashActivity.class);
        assertEquals(QRSettingsActivity.class.getName(), next.getComponent().getClassName());
        // The default passed is true, so the assertion only passes if the splash screen put the
        // extra and set it to false.
        assertFalse(next.getBooleanExtra("needs_rescan", true));
    }

    @Test
    public void aDeepLinkBeforeAnyServerOpensTheStartAndAfterOneSignInWithTheLinkKept() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ap.bpm://open?wid=WI1"));
        DeepLinkActivity first = Robolectric.buildActivity(DeepLinkActivity.class, link).setup().get();
        // No server is stored yet, so the link goes back to the start; the intent is read without
        // waiting, so it was started during setup.
        assertEquals(SplashActivity.class.getName(), Shadows.shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        newProcess();
        storeServer("http://127.0.0.1:9/");
        // A server address is now stored, but no server is running; the link still opens sign-in
        // during setup and passes the link's URI on in "deeplinkurl".
        DeepLinkActivity later = Robolectric.buildActivity(DeepLinkActivity.class, link).setup().get();
        Intent login = Shadows.shadowOf(later).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("ap.bpm://open?wid=WI1", login.getStringExtra("deeplinkurl"));
    }

    @Test
    public void storedServerIsCheckedThenSignInOpens() throws Exception {
        WorkflowServer server = WorkflowServer.start(0);
        try {
            // The stored address is the live server's, and the splash screen's check of it must
            // succeed for sign-in to open.
            storeServer(server.url());
            Intent next = start(SplashActivity.class);
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            server.stop();
        }
    }

    @Test
    public void serverThatDoesNotAnswerLeadsToConfiguration() throws Exception {
        WorkflowServer server = WorkflowServer.start(0);
        // The address is read before the server stops, so the stored server exists but no longer
        // answers.
        String url = server.url();
        server.stop();
        storeServer(url);
        Intent next = start(SplashActivity.class);
        assertEquals(ManualConfigActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void mobileSettingsSavedAreReadBackTheSameAtTheNextStart() {
        AppSettings2.fromJson("{\"hideTaskActions\":\"ReassignTask,CancelTask\",\"showProcInitiatorName\":true,\"procInitiatorColumnIndex\":3}");
        // fromJson applies the parsed values to the app's settings, and toJson writes the current
        // ones back out, so this is a full round trip. The comma-separated task actions come back
        // as a list of TaskAction values, in their original order.
        AppSettings2 read = AppSettings2.fromJson(AppSettings2.toJson());
        assertEquals(Arrays.asList(TaskAction.ReassignTask, TaskAction.CancelTask), read.hideTaskActions);
        assertTrue(read.showProcInitiatorName);
        assertEquals(3, read.procInitiatorColumnIndex);
    }
}
