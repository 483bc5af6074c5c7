/*
 * Checks two paths of MainActivity for a user who is already signed in. In the first, a token from
 * the "WAAD" provider that is about to expire makes the screen start ReloginActivity, and the
 * result handed back replaces the stored credential and clears the pending flag. In the second,
 * connectivity broadcasts sent with and without an active network turn the shared ApiSession on
 * while offline and off again once the network is back.
 */
package ap.bpm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import ap.bpm.ui.activity.MainActivity;
import ap.bpm.ui.activity.ReloginActivity;

import app.auth.AppSettings;
import app.auth.FormatSettings;

import auth2.ApiSession;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * Session keep-alive: a signed-in user's token refreshed when due, and the session switched
 * offline and online as the network goes and comes back.
 */
public class SessionTest extends SignedInTest {
    @Test
    public void tokenDueOpensTheProvidersSignInAndTakesItsToken() throws Exception {
        AppSettings.instance.authSettings.authProvider = "WAAD";
        // The expiry is one minute (60000 ms) ahead, which this test expects the screen to treat
        // as due for refresh.
        AppSettings.instance.authSettings.waadTokenExpiry = new Date(System.currentTimeMillis() + 60000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The refresh is scheduled two seconds after the screen resumes.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent relogin = StartUpTest.waitForNext(main);
        assertEquals(ReloginActivity.class.getName(), relogin.getComponent().getClassName());
        // The sign-in screen hands back a new token and its expiry.
        FormatSettings.getInstance().dateA = new Date(System.currentTimeMillis() + 3600000);
        // receiveResult delivers the result for the intent that the screen started, so it reaches
        // the screen's onActivityResult as if the sign-in screen had finished; the new token is
        // then read back from the auth settings.
        Shadows.shadowOf(main).receiveResult(relogin, 2001, new Intent().putExtra("unverifiedAuthToken", "renewed-token"));
        assertEquals("renewed-token", AppSettings.instance.authSettings.getCredential());
        assertFalse(main.tokenRefreshPending);
    }

    @Test
    public void networkLossAndReturnSwitchTheSessionOfflineAndBack() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ConnectivityManager network = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connected network info is kept so that it can be restored for the second half of the
        // test.
        NetworkInfo connected = network.getActiveNetworkInfo();
        // A null active network reads as no connection; the broadcast then makes the screen's
        // receiver re-read it, and idling the looper runs that receiver before the assertion.
        Shadows.shadowOf(network).setActiveNetworkInfo(null);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertTrue(ApiSession.instance.isEnabled());
        Shadows.shadowOf(network).setActiveNetworkInfo(connected);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertFalse(ApiSession.instance.isEnabled());
    }
}
