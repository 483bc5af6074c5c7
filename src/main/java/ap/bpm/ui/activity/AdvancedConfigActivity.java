/*
 * Shows advanced sign-in settings for one provider. onCreate reads the provider from the authType
 * intent extra and decides usesDefaults from the stored AuthConfig. It copies stored values into
 * the saved fields only when the provider matches and on-demand config is off, then picks the logo
 * and visible fields for that provider. rebindValues then fills those fields and switches from the
 * saved values, and setFieldsLocked decides which are editable. Click listeners for the three
 * sections, the title and the root are attached last, once every view is bound.
 */
package ap.bpm.ui.activity;

import app.auth.AuthConfig;
import app.auth.AppSettings;

import app.ui.callbacks.AdvancedConfigClickListener;
import app.ui.callbacks.TokenRefreshActivity;

import app.support.util.AppUtils;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

public class AdvancedConfigActivity extends TokenRefreshActivity {
    //class fields
    //fields needed to run the app
    public ConstraintLayout root;
    public AppCompatTextView titleText;
    public AppCompatEditText urlEdit;
    public AppCompatEditText clientIdEdit;
    public AppCompatTextView infoText;
    public AppCompatEditText realmEdit;
    public AppCompatEditText passwordEdit;
    public AppCompatEditText domainEdit;
    public AppCompatEditText secretEdit;
    public AppCompatEditText tenantEdit;
    public AppCompatImageView logoImage;
    public Switch firstSwitch;
    public Switch secondSwitch;
    public Switch thirdSwitch;
    public LinearLayout firstSection;
    public LinearLayout secondSection;
    public LinearLayout thirdSection;
    public View divider;
    /**
     * Filled in onCreate from AuthConfig: savedUrl from clientId, savedSecret from resourceId,
     * savedClientId from redirectUri, savedIssuer from issuerUri, savedDomain from audienceUri,
     * savedRealm from claimsTypeName, savedAudience from userImpersonationScope. They stay null
     * unless the stored provider matches authType and on-demand config is off; setText(null) then
     * shows an empty field.
     */
    public String savedUrl;
    public String savedSecret;
    public String savedClientId;
    public String savedIssuer;
    public String savedDomain;
    public String savedRealm;
    public String savedAudience;
    public static final int ZERO = 0;
    /**
     * Provider used when the intent has no authType extra. No visibility or rebind branch matches
     * it, so the layout's own visibility stands and rebindValues fills nothing.
     */
    public String authType = "AgilePointID";
    // Flag that indicates if the on-demand configuration is used
    public boolean usesDefaults = true;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558514);
        AppUtils.configureToolbar(this,null);
        //get reference to all the views on the advanced page
        AppCompatImageView imageView = findViewById(2131362229);
        AppCompatTextView toolbarTitleText = findViewById(2131363164);
        toolbarTitleText.setVisibility(View.VISIBLE);
        toolbarTitleText.setText(2131951663);
        NestedScrollView scrollView = findViewById(2131362479);
        findViewById(2131361865);
        titleText = findViewById(2131363171);
        titleText.setVisibility(View.VISIBLE);
        titleText.setTextColor(this.getResources().getColor(2131099675, null));
        AppCompatTextView textView = findViewById(2131363163);
        root = findViewById(2131362020);
        root.setVisibility(View.VISIBLE);
        logoImage = findViewById(2131362229);
        AppCompatTextView connectorText = findViewById(2131362884);
        firstSection = findViewById(2131362393);
        firstSwitch = findViewById(2131362796);
        thirdSection = findViewById(2131362391);
        secondSwitch = findViewById(2131362794);
        secondSection = findViewById(2131362392);
        thirdSwitch = findViewById(2131362795);
        urlEdit = findViewById(2131362127);
        clientIdEdit = findViewById(2131362129);
        infoText = findViewById(2131362130);
        realmEdit = findViewById(2131362131);
        passwordEdit = findViewById(2131362125);
        domainEdit = findViewById(2131362124);
        divider = findViewById(2131362206);
        secretEdit = findViewById(2131362126);
        tenantEdit = findViewById(2131362128);

        // Accessibility labels for the three sections are set up front; their visibility is
        // decided per provider below.
        firstSection.setContentDescription(this.getResources().getString(2131952307));
        thirdSection.setContentDescription(this.getResources().getString(2131952323));
        secondSection.setContentDescription(this.getResources().getString(2131952312));

        Bundle args = this.getIntent().getExtras();
        //get the auth type from the extras
        if (args.containsKey("authType")) {
            // When present, the extra replaces the default provider and drives every branch that
            // follows.
            authType = args.getString("authType");
        }
        AppSettings instance = AppSettings.instance;

        //call static method to get the proper label and
        //set the connectorText accordingly
        connectorText.setText(AppUtils.getProviderLabelId(authType));

        //get the current app settings
        AuthConfig settings = instance.authSettings;
        //look at useOnDemandConfig
        usesDefaults = settings.useOnDemandConfig;

        // This is a case-sensitive match against the stored provider, which keeps
        // useOnDemandConfig as usesDefaults; stored values are copied only when that flag is
        // false. Example: stored provider Google, useOnDemandConfig false and authType Google give
        // usesDefaults false and filled saved values, so rebindValues checks the first switch and
        // unlocks the fields.
        if (authType.equals(settings.authProvider)) {
            if (!usesDefaults) {
                //copy the saved settings
                savedUrl = settings.clientId;
                savedSecret = settings.resourceId;
                savedClientId = settings.redirectUri;
                savedIssuer = settings.issuerUri;
                savedDomain = settings.audienceUri;
                savedRealm = settings.claimsTypeName;
                savedAudience = settings.userImpersonationScope;
            }
        }
        else if (authType.equalsIgnoreCase("WAAD") ||
                authType.equalsIgnoreCase("WAADChina") ||
                authType.equalsIgnoreCase("Google") ||
                authType.equalsIgnoreCase("Salesforce")) {
            // A different provider among these four starts from defaults, so rebindValues leaves
            // its first switch off and its fields locked.
            usesDefaults = true;
        }
        else {
            // Any other provider that does not match the stored one starts with usesDefaults false
            // and empty fields, since nothing was copied.
            usesDefaults = false;
        }
        // Each branch sets a logo and which fields and sections are visible, matching
        // case-insensitively. A view that a branch does not mention keeps its layout visibility;
        // for example, the WAAD branch leaves secondSection as the layout has it.
        if (authType.equalsIgnoreCase("ActiveDirectory")) {
            //change the logo
            logoImage.setImageResource(2131230912);
            //show/hide fields

            urlEdit.setVisibility(View.GONE);
            realmEdit.setVisibility(View.GONE);
            clientIdEdit.setVisibility(View.GONE);
            passwordEdit.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            firstSection.setVisibility(View.GONE);
            secondSection.setVisibility(View.GONE);
            secretEdit.setVisibility(View.GONE);
            tenantEdit.setVisibility(View.GONE);
            thirdSection.setVisibility(View.VISIBLE);
            domainEdit.setVisibility(View.VISIBLE);
        }
        else if (authType.equalsIgnoreCase("WAAD") ||
                authType.equalsIgnoreCase("WAADChina")) {
            logoImage.setImageResource(2131230920);
            urlEdit.setVisibility(View.VISIBLE);
            realmEdit.setVisibility(View.VISIBLE);
            clientIdEdit.setVisibility(View.VISIBLE);
            firstSection.setVisibility(View.VISIBLE);
            thirdSection.setVisibility(View.GONE);
            passwordEdit.setVisibility(View.GONE);
            domainEdit.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            secretEdit.setVisibility(View.GONE);
            tenantEdit.setVisibility(View.GONE);
        }
        else if (authType.equalsIgnoreCase("Google")) {
            logoImage.setImageResource(2131230955);
            firstSection.setVisibility(View.VISIBLE);
            domainEdit.setVisibility(View.GONE);
            urlEdit.setVisibility(View.VISIBLE);
            realmEdit.setVisibility(View.VISIBLE);
            clientIdEdit.setVisibility(View.VISIBLE);
            passwordEdit.setVisibility(View.GONE);
            thirdSection.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            secretEdit.setVisibility(View.GONE);
            tenantEdit.setVisibility(View.GONE);
            secondSection.setVisibility(View.GONE);
        }
        else if (authType.equalsIgnoreCase("Salesforce")) {
            logoImage.setImageResource(2131231003);
            divider.setVisibility(View.GONE);
            domainEdit.setVisibility(View.GONE);
            clientIdEdit.setVisibility(View.VISIBLE);
            passwordEdit.setVisibility(View.GONE);
            urlEdit.setVisibility(View.VISIBLE);
            thirdSection.setVisibility(View.GONE);
            firstSection.setVisibility(View.VISIBLE);
            realmEdit.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            passwordEdit.setVisibility(View.GONE);
            secretEdit.setVisibility(View.GONE);
            tenantEdit.setVisibility(View.GONE);
            secondSection.setVisibility(View.GONE);
        }
        else if (authType.equalsIgnoreCase("ACS")) {
            // ACS shows the url field, the password field and the divider plus the tenant field.
            // IdentityServer and Okta show the same trio without it, and PingFederated adds the
            // secret field instead.
            logoImage.setImageResource(2131230915);
            urlEdit.setVisibility(View.VISIBLE);
            passwordEdit.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            thirdSection.setVisibility(View.GONE);
            clientIdEdit.setVisibility(View.GONE);
            realmEdit.setVisibility(View.GONE);
            domainEdit.setVisibility(View.GONE);
            firstSection.setVisibility(View.GONE);
            secondSection.setVisibility(View.GONE);
            secretEdit.setVisibility(View.GONE);
            tenantEdit.setVisibility(View.VISIBLE);
        }
        else if (authType.equalsIgnoreCase("IdentityServer")) {
            logoImage.setImageResource(2131230963);
            urlEdit.setVisibility(View.VISIBLE);

            divider.setVisibility(View.VISIBLE);
            passwordEdit.setVisibility(View.VISIBLE);
            thirdSection.setVisibility(View.GONE);
            firstSection.setVisibility(View.GONE);
            realmEdit.setVisibility(View.GONE);
            clientIdEdit.setVisibility(View.GONE);
            domainEdit.setVisibility(View.GONE);
            secondSection.setVisibility(View.GONE);
            secretEdit.setVisibility(View.GONE);
            tenantEdit.setVisibility(View.GONE);
        }
        else if (authType.equalsIgnoreCase("PingFederated")) {
            logoImage.setImageResource(2131230989);
            urlEdit.setVisibility(View.VISIBLE);
            passwordEdit.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            secretEdit.setVisibility(View.VISIBLE);
            tenantEdit.setVisibility(View.GONE);
            thirdSection.setVisibility(View.GONE);
            clientIdEdit.setVisibility(View.GONE);
            realmEdit.setVisibility(View.GONE);
            domainEdit.setVisibility(View.GONE);
            firstSection.setVisibility(View.GONE);
            secondSection.setVisibility(View.GONE);
        }
        else if (authType.equalsIgnoreCase("Okta")) {
            logoImage.setImageResource(2131230985);
            urlEdit.setVisibility(View.VISIBLE);
            passwordEdit.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            thirdSection.setVisibility(View.GONE);
            realmEdit.setVisibility(View.GONE);
            clientIdEdit.setVisibility(View.GONE);
            domainEdit.setVisibility(View.GONE);
            firstSection.setVisibility(View.GONE);
            secondSection.setVisibility(View.GONE);
            secretEdit.setVisibility(View.GONE);
            tenantEdit.setVisibility(View.GONE);
        }

        // Runs after visibility is set, so it only fills values and enabled states. It relies on
        // usesDefaults and the saved fields computed above.
        rebindValues(authType);
        //call method to set hint text colors if screen reader is active
        if (AppUtils.isScreenReaderActive(this)) {
            // Hint colors are changed only while a screen reader is active, for all seven input
            // fields.
            urlEdit.setHintTextColor(getResources().getColor(2131099789, null));
            clientIdEdit.setHintTextColor(getResources().getColor(2131099789, null));
            realmEdit.setHintTextColor(getResources().getColor(2131099789, null));
            passwordEdit.setHintTextColor(getResources().getColor(2131099789, null));
            domainEdit.setHintTextColor(getResources().getColor(2131099789, null));
            secretEdit.setHintTextColor(getResources().getColor(2131099789, null));
            tenantEdit.setHintTextColor(getResources().getColor(2131099789, null));
        }
        //close keyboard function call from appUtils
        AppUtils.hideKeyboard(this);
        //sets click listeners based on what section is clicked
        firstSection.setOnClickListener(new AdvancedConfigClickListener(this, 0));
        // Indexes 0 to 4 mark the first, second and third section, the title and the root for the
        // shared AdvancedConfigClickListener class.
        secondSection.setOnClickListener(new AdvancedConfigClickListener(this, 1));
        thirdSection.setOnClickListener(new AdvancedConfigClickListener(this, 2));
        titleText.setOnClickListener(new AdvancedConfigClickListener(this, 3));
        root.setOnClickListener(new AdvancedConfigClickListener(this, 4));
    }

    /**
     * Session changes are ignored here; no view on this screen depends on online state.
     */
    @Override
    public final void onSessionStateChanged(boolean isOnline) {
    }

    @Override
    public final void onRefreshRequired() { }

    //fills the fields with the saved values for the given auth type
    private void rebindValues(String selectedType) {
        String settingType = selectedType;

        // These branches repeat onCreate's provider checks case-insensitively; a type with no
        // branch, such as AgilePointID, changes nothing.
        if (settingType.equalsIgnoreCase("ActiveDirectory")) {
            // ActiveDirectory follows useJwt, not usesDefaults. When set, the domain field is
            // editable and shows savedDomain; otherwise it is emptied and disabled.
            // setFieldsLocked is not called for this provider.
            if (AppSettings.instance.authSettings.useJwt) {
                secondSwitch.setChecked(true);
                domainEdit.setEnabled(true);
                domainEdit.setText(savedDomain);
            }
            else {
                secondSwitch.setChecked(false);
                domainEdit.setEnabled(false);
                domainEdit.setText("");
            }
        }
        else if (settingType.equalsIgnoreCase("WAAD") ||
                settingType.equalsIgnoreCase("WAADChina")) {
            // The switch is checked when custom values are in use, the opposite of usesDefaults.
            // The fields are then locked exactly when defaults are used.
            if (usesDefaults) {
                firstSwitch.setChecked(false);
            } else {
                firstSwitch.setChecked(true);
            }
            // For both WAAD variants the third switch mirrors the stored useMsBroker flag.
            thirdSwitch.setChecked(AppSettings.instance.authSettings.useMsBroker);
            urlEdit.setText(savedUrl);
            realmEdit.setText(savedSecret);
            clientIdEdit.setText(savedClientId);
            setFieldsLocked(usesDefaults);
        } else if (settingType.equalsIgnoreCase("Salesforce")) {
            if (usesDefaults) {
                firstSwitch.setChecked(false);
            } else {
                firstSwitch.setChecked(true);
            }

            urlEdit.setText(savedUrl);
            clientIdEdit.setText(savedClientId);
            setFieldsLocked(usesDefaults);
        } else if (settingType.equalsIgnoreCase("IdentityServer") ||
                settingType.equalsIgnoreCase("Okta")) {
            // These providers always get unlocked fields, and infoText shows the default redirect
            // URI that AuthConfig gives for the type.
            urlEdit.setText(savedUrl);
            passwordEdit.setText(savedIssuer);
            infoText.setText(AuthConfig.getDefaultRedirectUri(settingType));
            setFieldsLocked(false);
        } else if (settingType.equalsIgnoreCase("Google")) {
            if (usesDefaults) {
                firstSwitch.setChecked(false);
            } else {
                firstSwitch.setChecked(true);
            }
            urlEdit.setText(savedUrl);
            clientIdEdit.setText(savedClientId);
            realmEdit.setText(savedSecret);
            setFieldsLocked(usesDefaults);
        } else if (settingType.equalsIgnoreCase("PingFederated")) {
            urlEdit.setText(savedUrl);
            passwordEdit.setText(savedIssuer);
            infoText.setText(AuthConfig.getDefaultRedirectUri(settingType));
            // PingFederated also fills the secret field from savedRealm.
            secretEdit.setText(savedRealm);
            setFieldsLocked(false);
        } else if (settingType.equalsIgnoreCase("ACS")) {
            urlEdit.setText(savedUrl);
            passwordEdit.setText(savedIssuer);
            infoText.setText(AuthConfig.getDefaultRedirectUri(settingType));
            // ACS also fills the tenant field from savedAudience.
            tenantEdit.setText(savedAudience);

            setFieldsLocked(false);
        }
    }

    //enables or disables the text fields
    public final void setFieldsLocked(boolean locked) {
        //disable the text fields when locked, enable them otherwise
        if (!locked) {
            // Unlocking makes all six fields editable, including infoText.
            urlEdit.setEnabled(true);
            clientIdEdit.setEnabled(true);
            infoText.setEnabled(true);
            realmEdit.setEnabled(true);
            passwordEdit.setEnabled(true);
            domainEdit.setEnabled(true);
        } else {
            urlEdit.setEnabled(false);
            clientIdEdit.setEnabled(false);
            infoText.setEnabled(false);
            realmEdit.setEnabled(false);
            passwordEdit.setEnabled(false);
            domainEdit.setEnabled(false);
        }
        // secretEdit and tenantEdit are enabled after the branch either way, so they stay editable
        // even when locked is true.
        secretEdit.setEnabled(true);
        tenantEdit.setEnabled(true);
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        // Only defers to the superclass; the views are not rebuilt on configuration change.
        super.onConfigurationChanged(configuration);
    }
}
