/*
 * Runs a four-page help pager with a row of dot indicators and toggles offline mode when
 * connectivity changes. onCreate binds the views, hides the title, second panel, done button and
 * skip text, fills pageLayouts, draws the dots for START_PAGE, then attaches HelpPagerAdapter,
 * HelpPageListener and click listeners. Skip and done share listener code 3, so both take the same
 * action. onSessionStateChanged switches ApiSession, the app mode and the offline banner together,
 * and uses firstCheck so that the first notification is always applied.
 */
package ap.bpm.ui.activity;

import app.task.AuthException;

import app.auth.AppSettings;

import auth2.ApiSession;

import app.ui.callbacks.HelpClickListener;
import app.ui.callbacks.HelpPageListener;
import app.ui.callbacks.HelpPagerAdapter;
import app.ui.callbacks.TokenRefreshActivity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import ap.bpm.R;

import app.eform.resources.ErrorReporter;

public class HelpActivity extends TokenRefreshActivity
{
    public static final int START_PAGE = 0;

    public ViewPager pager;
    public RelativeLayout firstPanel;
    public RelativeLayout secondPanel;
    public LinearLayout dotsContainer;
    public AppCompatButton doneButton;
    public int[] pageLayouts;
    public AppCompatTextView titleText;
    public ConstraintLayout offlineBanner;
    public ConstraintLayout backLayout;
    public AppCompatTextView skipText;

    // True if the check has not yet been performed.
    public boolean firstCheck = true;

    public final HelpPageListener pageListener = new HelpPageListener(HelpActivity.this, 0);


    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
	super.onCreate(savedInstanceState);

	setContentView(R.layout.activity_help);

	pager = findViewById(R.id.view_pager);
	dotsContainer = findViewById(R.id.layoutDots);
	doneButton = findViewById(R.id.done_button);
	firstPanel = findViewById(R.id.cancel_panel);
	secondPanel = findViewById(R.id.proceed_panel);
	titleText = findViewById(R.id.title_text);
	backLayout = findViewById(R.id.back_layout);
	offlineBanner = findViewById(R.id.offline_banner);
	skipText = findViewById(R.id.skipText);

	titleText.setVisibility(View.GONE);
	firstPanel.setVisibility(View.VISIBLE);
	secondPanel.setVisibility(View.GONE);
	doneButton.setVisibility(View.GONE);
	skipText.setVisibility(View.GONE);


	// Layout of each help page.
	pageLayouts = new int[]{R.layout.help_1, R.layout.help_2, R.layout.help_3, R.layout.help_4};

	// pageLayouts must be filled before this call, because showDots sizes the dot row from its
	// length.
	showDots(START_PAGE);

	// create an adapter for the view pager.
	HelpPagerAdapter myViewPagerAdapter = new HelpPagerAdapter(this, 0);
	pager.setAdapter(myViewPagerAdapter);
	pager.addOnPageChangeListener(pageListener);

	firstPanel.setOnClickListener(new HelpClickListener(HelpActivity.this, 0));

	secondPanel.setOnClickListener(new HelpClickListener(HelpActivity.this, 1));

	backLayout.setOnClickListener(new HelpClickListener(HelpActivity.this, 2));

	skipText.setOnClickListener(new HelpClickListener(HelpActivity.this, 3));

	doneButton.setOnClickListener(new HelpClickListener(HelpActivity.this, 3));

    }

    @Override
    public final void onDestroy()
    {
	super.onDestroy();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig)
    {
	super.onConfigurationChanged(newConfig);
    }

    public final void showDots(int currentPage)
    {

	// One dot is drawn per help page, so adding a layout to pageLayouts adds a dot with no other
	// change.
	final int totalDots = pageLayouts.length;
	TextView[] tvDots = new TextView[totalDots];
	// Clearing first lets the method be called on every page change without piling up dots.
	dotsContainer.removeAllViews();

	for(int i = 0; i < totalDots; i++)
	{
	    tvDots[i] = new TextView(this);
	    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
											   LinearLayout.LayoutParams.WRAP_CONTENT);
	    // The right margin of 20 is in pixels and spaces the bullets apart.
	    layoutParams.setMargins(0, 0, 20, 0);
	    tvDots[i].setLayoutParams(layoutParams);
	    tvDots[i].setText(Html.fromHtml("&#8226;", Html.FROM_HTML_MODE_LEGACY));
	    tvDots[i].setTextSize(35);
	    tvDots[i].setTextColor(getColor(R.color.dot_inactive_girl));
	    dotsContainer.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
	    dotsContainer.addView(tvDots[i]);
	}

	if(tvDots.length > 0)
	{
	    tvDots[currentPage].setTextSize(35);
	}

	// currentPage must lie in 0..length-1. For example, with four layouts and currentPage 2, the
	// third bullet turns orange and the other three keep the inactive colour.
	tvDots[currentPage].setTextColor(getColor(R.color.colorOrange));
    }

    @Override
    public final void onSessionStateChanged(boolean isOnline)
    {
	// The early return happens when the session flag already matches the reported state. For
	// example, with isOnline false and ApiSession enabled, enabled equals !isOnline, so nothing
	// changes. The first call is never skipped, whatever the flag holds.
	if(!firstCheck && ApiSession.instance.isEnabled() == !isOnline)
	{
	    // nothing to do, maintain the current state.
	    return;
	}

	// It was already checked once.
	firstCheck = false;

	try
	{
	    // A manual offline setting wins over real connectivity, so neither the session nor the
	    // banner is touched.
	    if(AppSettings.instance.manualOffline)
		return;

	    if(isOnline)
	    {
		// Online
		ApiSession.getInstance().disable();
		AppSettings.downgradeAppMode();

		// refresh token, remove the offline banner.
		refreshTokenNow();
		offlineBanner.setVisibility(View.GONE);
	    }
	    else
	    {
		ApiSession.getInstance().enable();
		AppSettings.advanceAppMode();
		offlineBanner.setVisibility(View.VISIBLE);
	    }
	}
	catch(AuthException e)
	{
	    // A failed mode switch is reported rather than rethrown, and the banner may then not match
	    // the real state.
	    ErrorReporter.report(e, new StringBuilder("Failed to update internet state."));
	}
    }

    @Override
    public final void onRefreshRequired()
    {
    }
}
