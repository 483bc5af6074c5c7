/*
 * Checks that the identity-provider screen saves its fields as JSON under "authsettings" and then
 * opens the manual configuration screen, and that it goes nowhere when a field is missing. Each
 * test starts a new process and the splash screen, then builds AdvancedConfigActivity with the
 * provider's name as its "authType" extra.
 */
package ap.bpm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import ap.bpm.ui.activity.AdvancedConfigActivity;
import ap.bpm.ui.activity.ManualConfigActivity;
import ap.bpm.ui.activity.SplashActivity;

import app.auth.AppSettings;
import app.auth.AuthConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * Identity-provider setup: a provider's fields saved under "authsettings", then back to the
 * configuration screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ProviderSetupTest {
    @Before
    public void start() throws Exception {
        // A new process and the splash screen are set up before each test, so no settings carry
        // over between tests.
        StartUpTest.newProcess();
        StartUpTest.start(SplashActivity.class);
    }

    private static AdvancedConfigActivity provider(String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdvancedConfigActivity.class).putExtra("authType", name);
        return Robolectric.buildActivity(AdvancedConfigActivity.class, intent).setup().get();
    }

    @Test
    public void providerFieldsAreSavedAndConfigurationReopens() {
        AdvancedConfigActivity activity = provider("Okta");
        // Going by the assertions below, urlEdit's text is saved as the client id and
        // passwordEdit's as the issuer URI.
        activity.urlEdit.setText("client-7");
        activity.passwordEdit.setText("https://idp.example.test");
        // The click on titleText both saves the fields and starts ManualConfigActivity.
        activity.titleText.performClick();
        assertEquals(ManualConfigActivity.class.getName(), Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Mode 0 is MODE_PRIVATE; the stored JSON is parsed back with AuthConfig.fromJson to check
        // what was written.
        AuthConfig saved = AuthConfig.fromJson(RuntimeEnvironment.getApplication().getSharedPreferences("ap.bpm.v3", 0).getString("authsettings", ""));
        assertEquals("Okta", saved.authProvider);
        assertEquals("client-7", saved.clientId);
        assertEquals("https://idp.example.test", saved.issuerUri);
    }

    @Test
    public void missingFieldsAreRefused() {
        AdvancedConfigActivity activity = provider("Google");
        activity.firstSwitch.setChecked(true);
        // With the switch on and no fields filled in, the click starts no screen.
        activity.titleText.performClick();
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
        // Idling attaches the refusal's message sheet before it is looked up by tag.
        ShadowLooper.idleMainLooper();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("CommonBottomSheetFragment"));
    }
}
