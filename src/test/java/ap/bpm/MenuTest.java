/*
 * Opens the menu, help, about, language and settings screens with Robolectric and checks what each
 * shows and starts. Started activities are read from each activity's shadow instead of being run.
 * Results are fed back with receiveResult to drive the language flow. The offline test clears the
 * AppSettings singleton, so the next getInstance reads the saved settings again.
 */
package ap.bpm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ap.bpm.ui.activity.AboutActivity;
import ap.bpm.ui.activity.HelpActivity;
import ap.bpm.ui.activity.LanguageActivity;
import ap.bpm.ui.activity.ManualConfigActivity;
import ap.bpm.ui.activity.MenuActivity;
import ap.bpm.ui.activity.PlanForTheDayActivity;
import app.auth.AppSettings;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/**
 * The menu and what it opens: counts and links, help, about, language.
 */
public class MenuTest extends SignedInTest {
    @Test
    public void theMenuCountsEachListAndOpensIt() throws Exception {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // The wait lets the menu's count requests finish before the five values are read.
        StartUpTest.waitForNext(menu);
        // Alice's plan items, watched processes, processes started and worked, delegations.
        assertEquals("3", menu.firstValueText.getText().toString());
        assertEquals("1", menu.secondValueText.getText().toString());
        assertEquals("2", menu.thirdValueText.getText().toString());
        assertEquals("1", menu.fourthValueText.getText().toString());
        assertEquals("1", menu.fifthValueText.getText().toString());
        menu.inboxLayout.performClick();
        Intent plan = Shadows.shadowOf(menu).getNextStartedActivity();
        assertEquals(PlanForTheDayActivity.class.getName(), plan.getComponent().getClassName());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void helpPagesThroughToTheEndAndAboutHandsOffToBrowserAndMail() throws Exception {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        // Checks pages 0 to 2 in turn, clicking next after each. The visibility check after the
        // loop expects next to be hidden by then.
        for (int page = 0; page < 3; page++) {
            assertEquals(page, help.pager.getCurrentItem());
            help.firstPanel.performClick();
        }
        // The last page shows done in place of next, and done closes the help.
        assertEquals(View.GONE, help.firstPanel.getVisibility());
        help.doneButton.performClick();
        assertTrue(help.isFinishing());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The privacy link goes through a chooser, while the terms link starts a mail intent with
        // the support address in EXTRA_EMAIL.
        about.privacyText.performClick();
        assertEquals(Intent.ACTION_CHOOSER, Shadows.shadowOf(about).getNextStartedActivity().getAction());
        about.termsText.performClick();
        Intent mail = Shadows.shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertArrayEquals(new String[]{"support@example.test"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void theChosenLanguageIsAppliedAndTheSettingsScreenReopensInIt() throws Exception {
        ManualConfigActivity config = Robolectric.buildActivity(ManualConfigActivity.class).setup().get();
        config.findViewById(R.id.languageRow).performClick();
        Intent open = Shadows.shadowOf(config).getNextStartedActivity();
        LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class, open).setup().get();
        RecyclerView list = language.findViewById(R.id.list_items_recycler_view);
        // Laying the list out lets the holder at position 6 be found, since unbound positions
        // return null.
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(6).itemView.performClick(); // Français
        ShadowActivity picked = Shadows.shadowOf(language);
        // The pick sets result code 2011, changes the default Locale at once and stores it in
        // AppSettings.
        assertEquals(2011, picked.getResultCode());
        assertEquals(Locale.FRANCE, Locale.getDefault());
        assertEquals(Locale.FRANCE, AppSettings.instance.locale);
        // Feeding that result back to the settings screen makes it start itself again, so its
        // labels are built under the new locale.
        Shadows.shadowOf(config).receiveResult(open, picked.getResultCode(), picked.getResultIntent());
        Intent reopened = Shadows.shadowOf(config).getNextStartedActivity();
        assertEquals(ManualConfigActivity.class.getName(), reopened.getComponent().getClassName());
        // Its language row names the language picked.
        config = Robolectric.buildActivity(ManualConfigActivity.class, reopened).setup().get();
        // The label is checked in a fresh instance built from the reopened intent.
        assertEquals("French", config.languageLabel.getText().toString());
    }

    @Test
    public void workingOfflineChosenInTheSettingsIsKeptWhenTheAppStartsAgain() throws Exception {
        // Opened from the menu, as its settings row does.
        ManualConfigActivity config = Robolectric.buildActivity(ManualConfigActivity.class, new Intent().putExtra("source", 2)).setup().get();
        // Both switches are set before saving, and the save button then finishes the screen.
        config.offlineSwitch.setChecked(true);
        config.visibleSwitch.setChecked(true);
        config.saveButton.performClick();
        assertTrue(config.isFinishing());
        // The app reads its settings again as it starts.
        AppSettings.instance = null;
        assertTrue(AppSettings.getInstance(config).manualOffline);
    }
}
