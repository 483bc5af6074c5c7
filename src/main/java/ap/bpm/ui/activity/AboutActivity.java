/*
 * Shows the About screen. It binds four tappable views to click listeners and shows or hides an
 * internet section based on the manual-offline flag. It also reacts to session state changes by
 * enabling or disabling the API session and moving the app mode. onCreate must run before any
 * session callback, because the callback uses internetSection, which only onCreate looks up.
 */
package ap.bpm.ui.activity;

import app.task.AuthException;

import app.auth.AppSettings;

import app.ui.callbacks.AboutClickListener;
import app.ui.callbacks.TokenRefreshActivity;

import app.support.util.AppUtils;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.eform.resources.ErrorReporter;

import auth2.ApiSession;

public class AboutActivity extends TokenRefreshActivity {

    public static final int ZERO = 0;

    //class Fields
    public ConstraintLayout header;
    public AppCompatTextView privacyText;
    public AppCompatTextView termsText;
    public AppCompatTextView licenseText;
    public ConstraintLayout internetSection;
    /**
     * True until the first onSessionStateChanged call, so that call always does the full update
     * instead of being skipped by the repeat check.
     */
    public boolean stateInitialized = true;


    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(2131558428);
        // get reference to the all views on the about page
        header = findViewById(2131362020);
        privacyText = findViewById(2131362872);
        termsText = findViewById(2131362869);
        licenseText = findViewById(2131362870);
        internetSection = findViewById(2131362023);

        //updates the screen based on the mode the app is in
        if(AppSettings.instance.manualOffline) {
            internetSection.setVisibility(View.VISIBLE);
        }
        else {
            internetSection.setVisibility(View.GONE);
        }
        // set up the toolbar
        AppUtils.configureToolbar(this, null);

        // add an onClickListener to the privacy text
        privacyText.setOnClickListener(new AboutClickListener(this, 0));
        // add an onClickListener to the terms text
        termsText.setOnClickListener(new AboutClickListener(this, 1));

        licenseText.setOnClickListener(new AboutClickListener(this, 2));

        // add an onClickListener to the about page header
        header.setOnClickListener(new AboutClickListener(this, 3));

    }

    @Override
    public final void onSessionStateChanged(boolean isOnline) {
        // Skips repeat reports after the first call. The offline branch enables the session and
        // the online branch disables it, so when isEnabled() equals !isOnline the session already
        // matches. Example: after an offline report the session is enabled; a second offline
        // report gives true == !false and returns.
        if(!stateInitialized && (ApiSession.instance.isEnabled() == !isOnline))
            return;

        // Cleared before the manual-offline return, so even a call that changes nothing arms the
        // repeat check for later calls.
        stateInitialized = false;
        try {
            if (AppSettings.instance.manualOffline) {
                return;
            }

            // When online, the session is disabled, the app mode is downgraded and a token refresh
            // is requested before the section is hidden. When offline, the reverse happens without
            // a refresh.
            if (isOnline) {
                ApiSession.getInstance().disable();
                AppSettings.downgradeAppMode();
                refreshTokenNow();
                internetSection.setVisibility(View.GONE);
            } else {
                // Enable interactions with the server right before changing the state
                ApiSession.getInstance().enable();
                AppSettings.advanceAppMode();
                internetSection.setVisibility(View.VISIBLE);
            }
        } catch (AuthException err) {
            // The AuthException is reported and swallowed, so if it is thrown before setVisibility
            // the section keeps its old state.
            ErrorReporter.report(err, new StringBuilder("Failed to update internet state."));
        }
    }

    @Override
    public final void onRefreshRequired() { }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }
}
