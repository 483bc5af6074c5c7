/*
 * Shows the license text with an accept button, wiring each to an EulaClickListener that differs
 * only by its int argument. Session-state callbacks switch the API session and app mode the same
 * way the other activities do, with no offline banner here.
 */
package ap.bpm.ui.activity;

import ap.bpm.R;

import app.auth.AppSettings;

import app.eform.resources.ErrorReporter;

import app.task.AuthException;

import app.ui.loading.ActionMenuHelper;

import app.ui.callbacks.EulaClickListener;
import app.ui.callbacks.TokenRefreshActivity;

import app.viewmodel.EmptyViewModel;

import auth2.ApiSession;

import common.MultiRoleDelegate;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.ViewModelStoreOwner;

/**
 * Activity showing the EULA text with its accept button.
 */
public class EULAActivity extends TokenRefreshActivity {
    public static final int DEFAULT_CODE = 0;

    public ActionMenuHelper loader = null;
    public AppCompatTextView eulaText;
    public AppCompatButton acceptButton;
    public EmptyViewModel viewModel;

    /**
     * Lets the first session-state callback through whatever the current session state is.
     */
    public boolean firstStateUpdate = true;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2131558438);

        //Initiate loader
        loader = new ActionMenuHelper(this);

        //Initiate views
        acceptButton = (AppCompatButton) findViewById(R.id.acceptButton);
        eulaText = (AppCompatTextView) findViewById(R.id.eulaText);

        //Load client viewModel
        viewModel = (EmptyViewModel) new MultiRoleDelegate((ViewModelStoreOwner) this).getViewModel(EmptyViewModel.class);

        // The text and the button share one listener type and are told apart by 0 and 1.
        eulaText.setOnClickListener(new EulaClickListener(this, 0));
        acceptButton.setOnClickListener(new EulaClickListener(this, 1));
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onRefreshRequired() {
    }

    @Override
    public final void onSessionStateChanged(boolean sessionDisconnected) {
        // Runs on the first call or when the enabled state equals sessionDisconnected. Example:
        // enabled and disconnected gives true == true, so the session is disabled; enabled and
        // connected skips.
        if (firstStateUpdate || ApiSession.instance.isEnabled() == sessionDisconnected) {
            firstStateUpdate = false;
            try {
                AppSettings appSettings = AppSettings.instance;
                // The flag is already cleared before this return, so a manual-offline call still
                // uses up the first pass.
                if(appSettings.manualOffline) {
                    //Ignore session state change if manual offline is set
                    return;
                }

                if (sessionDisconnected) {
                    ApiSession.getInstance().disable();
                    AppSettings.downgradeAppMode();
                    // Disconnecting also asks for an immediate token refresh; reconnecting does
                    // not.
                    refreshTokenNow();
                } else {
                    ApiSession.getInstance().enable();
                    AppSettings.advanceAppMode();
                }
            } catch (AuthException ex) {
                // On an AuthException the failure is reported, and the remaining steps in the try
                // block do not run.
                ErrorReporter.report(ex, new StringBuilder("Failed to update internet state."));
            }
        }
    }
}
