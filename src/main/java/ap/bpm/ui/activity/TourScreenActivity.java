/*
 * Shows a three-slide introduction in a ViewPager, or moves straight on when the stored settings
 * turn the tour off. openNextScreen picks the next activity from AppSettings: the custom home page
 * when defaultView is 6, otherwise the welcome screen when AppUtils reports a reminder due,
 * otherwise MainActivity. It then finishes this activity. onCreate sets the first-panel state,
 * fills slideLayouts and wires the pager to a HelpPagerAdapter and the shared HelpPageListener,
 * plus five TourScreenClickListener handlers. onSessionStateChanged switches ApiSession and the
 * app mode, with no banner.
 */
package ap.bpm.ui.activity;

import ap.bpm.R;
import app.task.AuthException;

import app.auth.AppSettings;

import auth2.ApiSession;

import app.util.AppUtils;

import app.ui.callbacks.HelpPageListener;
import app.ui.callbacks.HelpPagerAdapter;
import app.ui.callbacks.TokenRefreshActivity;
import app.ui.callbacks.TourScreenClickListener;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import ap.bpm.mobileportal.CustomHomePageActivity;

import app.eform.resources.ErrorReporter;

public class TourScreenActivity extends TokenRefreshActivity {

    public static final int DEFAULT_VALUE = 0;
    public ViewPager viewPager;
    public LinearLayout indicatorLayout;
    public AppCompatButton getStartedButton;
    public RelativeLayout firstPanel, secondPanel;
    public AppCompatTextView titleText, hiddenText, footerText;
    public ConstraintLayout skipLayout;

    /**
     * Lets the first onSessionStateChanged call skip the early return.
     */
    public boolean firstRun = true;
    /**
     * Slide layout ids in display order; set in onCreate before the pager adapter is created.
     */
    public int[] slideLayouts;

    /**
     * Built when the instance is initialised, with this activity and code 1; onCreate adds this
     * single instance to the pager.
     */
    public final HelpPageListener pageChangeListener = new HelpPageListener(this, 1);

    public final void openNextScreen() {
        Intent intent;
        AppSettings settings = AppSettings.getInstance(this);

        // Runs before the target is chosen, whichever branch follows.
        AppSettings.hideTourGuide();

        // Branch order matters: defaultView 6 wins even when a reminder is due. Example:
        // defaultView 6 with a due reminder opens CustomHomePageActivity, while any other
        // defaultView with a due reminder opens WelcomeScreenActivity.
        if(settings.defaultView == 6) {
            intent = new Intent(this, CustomHomePageActivity.class);
        }
        else if(AppUtils.isReminderDue(settings)) {
            intent = new Intent(this, WelcomeScreenActivity.class);
        } else {
            intent = new Intent(this, MainActivity.class);
        }

        // Finishing after startActivity takes the tour off the back stack, so Back from the next
        // screen does not return here.
        startActivity(intent);

        finish();
        finish();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onSessionStateChanged(boolean sessionStateChange) {
        // Returns early when ApiSession already matches the flag: true leads to a disabled
        // session, false to an enabled one. The first call always proceeds.
        if (!firstRun && ApiSession.instance.isEnabled() == !sessionStateChange)
            return;

        firstRun = false;

        try {
            // Under manual offline the session and the app mode are left unchanged, though
            // firstRun has already been cleared.
            if (AppSettings.instance.manualOffline)
                return;

            if (sessionStateChange) {
                ApiSession.getInstance().disable();
                AppSettings.downgradeAppMode();

                refreshTokenNow();
            } else {
                ApiSession.getInstance().enable();
                AppSettings.advanceAppMode();
            }
        } catch (AuthException e) {
            // An AuthException from any step skips the rest of that branch and is reported with a
            // fixed message.
            ErrorReporter.report(e, new StringBuilder("Failed to update internet state."));
        }
    }

    @Override
    public final void onRefreshRequired() {

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the tour flag is off, control moves to the next screen. The block does not return,
        // so the layout setup below still runs on this instance.
        if (!AppSettings.getInstance(this).showTourGuide) {
            openNextScreen();
            finish();
        }

        setContentView(R.layout.activity_tour_screen);

        viewPager = findViewById(R.id.view_pager_tour);
        indicatorLayout = findViewById(R.id.help_indicator_layout);
        getStartedButton = findViewById(R.id.get_started_button);
        firstPanel = findViewById(R.id.first_tour_panel);
        secondPanel = findViewById(R.id.second_tour_panel);
        titleText = findViewById(R.id.tour_title_text);
        hiddenText = findViewById(R.id.header_text);
        skipLayout = findViewById(R.id.action_layout);
        footerText = findViewById(R.id.footer_text);

        // Starting state: only the title and first panel are visible. The skip control, indicator,
        // header text, second panel, button and footer are hidden, and the skip control and header
        // text are also kept out of accessibility.
        skipLayout.setVisibility(View.GONE);
        skipLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        indicatorLayout.setVisibility(View.GONE);

        hiddenText.setVisibility(View.GONE);
        hiddenText.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        hiddenText.setFocusable(false);

        titleText.setContentDescription(getResources().getString(R.string.tour_title_description));
        titleText.setVisibility(View.VISIBLE);

        firstPanel.setVisibility(View.VISIBLE);
        secondPanel.setVisibility(View.GONE);
        getStartedButton.setVisibility(View.GONE);
        footerText.setVisibility(View.GONE);

        // layouts of tour screens
        slideLayouts = new int[]{R.layout.pager_slide_first, R.layout.pager_slide_second, R.layout.pager_slide_third};

        // The pager is excluded from accessibility, while the title gets its own content
        // description above.
        viewPager.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        HelpPagerAdapter pageAdapter = new HelpPagerAdapter(this, 1);
        viewPager.setAdapter(pageAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);

        // Each view gets its own TourScreenClickListener, told apart only by the codes 0 to 4.
        getStartedButton.setOnClickListener(new TourScreenClickListener(this, 0));

        titleText.setOnClickListener(new TourScreenClickListener(this, 1));
        firstPanel.setOnClickListener(new TourScreenClickListener(this, 2));
        secondPanel.setOnClickListener(new TourScreenClickListener(this, 3));
        skipLayout.setOnClickListener(new TourScreenClickListener(this, 4));
    }
}
