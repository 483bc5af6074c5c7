package ap.bpm.ui.activity;

import ap.bpm.R;

import app.task.AuthException;

import app.auth.AppSettings;
import app.auth.AuthConfig;

import app.webview.ActionClickListener;

import app.ui.callbacks.TokenRefreshActivity;

import app.ui.adapter.AuthTypeAdapter;

import app.eform.resources.ErrorReporter;

import auth2.ApiSession;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


/**
 * The screen that lists the registered authentication providers as a grid. The "source" extra it
 * was opened with is passed back to ManualConfigActivity on back.
 */
public class AuthenticateTypeActivity extends TokenRefreshActivity {
    public RecyclerView authTypeList;
    public ConstraintLayout manualConfigButton;
    public String selectedAuthKeyName = "";
    public int source = 1;
    public boolean sessionStateLocked = true;
    public static final int DEFAULT_SOURCE = 0;

    @Override
    public final void onBackPressed() {
        // With fragments on the back stack, popping one handles the press and the activity stays
        // open. Otherwise it returns to ManualConfigActivity and finishes.
        FragmentManager fragmentManager = getSupportFragmentManager();
        if(fragmentManager != null) {
            if(fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStack();
                return;
            }
        }

        Intent returnIntent = new Intent(this, ManualConfigActivity.class);
        returnIntent.putExtra("source", source);
        startActivity(returnIntent);
        finish();
    }

    @Override
    public final void onCreate(Bundle instanceSaveState) {
        super.onCreate(instanceSaveState);

        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            if(bundle.containsKey("SELECTED_AUTH_KEY_NAME")) {
                // Passed to the adapter in loadAuthTypes; stays "" when the extra is absent.
                selectedAuthKeyName = bundle.getString("SELECTED_AUTH_KEY_NAME");
            }
        }

        setContentView(R.layout.enterprise_activity_auth_type);

        Bundle bundleExtras = getIntent().getExtras();
        if(bundleExtras != null && bundleExtras.containsKey("source")){
            // Without the extra, source keeps its default of 1, not DEFAULT_SOURCE.
            source = bundleExtras.getInt("source");
        }

        authTypeList = (RecyclerView) findViewById(R.id.authtype_list);
        manualConfigButton = findViewById(R.id.manualSettingsButton);
        AppCompatTextView appTitle = (AppCompatTextView)findViewById(R.id.app_title);
        appTitle.setVisibility(View.VISIBLE);
        appTitle.setText(R.string.auth_type_title);

        //Set click listener
        manualConfigButton.setOnClickListener(new ActionClickListener(1, this));

        loadAuthTypes();
    }

    public final void loadAuthTypes() {
        // Display all auth types, with as many grid columns as fit the screen width
        AppSettings appSettings = AppSettings.getInstance(this);
        AuthConfig config = appSettings.authSettings;
        String[] authTypes = config.getProviderNames();  // get all registered providers
        int columnWidthDp = 179; // The width of one grid column, in dp

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        int widthPixels = displayMetrics.widthPixels; // Screen dimensions in pixels metric
        // Converted to dp so the column count depends on physical width. For example, 1080 px at
        // density 2.625 is 411 dp, and 411 / 179 gives 2 columns.
        int widthDp = (int) (widthPixels / displayMetrics.density);

        // Integer division drops the remainder, so only whole columns are counted.
        int columns = Math.max(1, widthDp / columnWidthDp);

        GridLayoutManager lLayout = new GridLayoutManager(this, columns);
        authTypeList.setLayoutManager(lLayout);

        // Setup the recycler view
        AuthTypeAdapter authTypeAdapter = new AuthTypeAdapter();
        authTypeAdapter.target_text = "";
        authTypeAdapter.auth_types = authTypes;
        authTypeAdapter.selected_auth = selectedAuthKeyName;
        authTypeAdapter.context = this;
        authTypeList.setAdapter(authTypeAdapter);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Need to call the grid layout to reload
        loadAuthTypes();
    }

    @Override
    public final void onSessionStateChanged(boolean isOnline) {
        // The flag starts true, so the first call always runs even when the state matches. After
        // that, only a change from ApiSession.instance runs the body.
        if(sessionStateLocked || ApiSession.instance.isOnline() != isOnline) {
            // Cleared before the manual-offline check, so an early return still uses up the forced
            // first run.
            sessionStateLocked = false;

            try {
                if(AppSettings.instance.manualOffline) {
                    // When manually in offline mode, the session state is locked to "offline"
                    return;
                }

                if(isOnline) {
                    ApiSession.getInstance().disable();
                    AppSettings.downgradeAppMode();
                    refreshTokenNow();

                } else {
                    ApiSession.getInstance().enable();
                    AppSettings.advanceAppMode();
                }

            } catch (AuthException e) {
                ErrorReporter.report(e, new StringBuilder("Failed to update internet state."));
            }
        }
    }

    @Override
    public final void onRefreshRequired() {
    }
}
