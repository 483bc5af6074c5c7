/*
 * Handles clicks on the advanced authentication settings screen, and the constructor's kind says
 * which control was clicked. Kinds 0 to 2 each flip one of three switches by hand, enable or
 * disable the related text fields, and update that section's accessibility description and
 * announcement. Kind 3 checks the fields that the activity's authType requires, writes them into
 * the shared AppSettings instance, saves it and opens ManualConfigActivity. Any other kind acts as
 * back navigation. The save step reads the switch states that the toggle kinds left behind, so the
 * switches decide both which fields are required and which values are stored.
 */
package app.ui.callbacks;

import android.content.Intent;
import android.view.View;

import ap.bpm.ui.activity.AdvancedConfigActivity;
import ap.bpm.ui.activity.ManualConfigActivity;
import app.auth.AppSettings;
import app.auth.AuthConfig;
import app.dialog.HtmlMessageFragment;
import app.support.util.AppUtils;
import app.task.ErrorLogger;

public final class AdvancedConfigClickListener implements View.OnClickListener {
    /**
     * Selects the control this listener serves: 0 is the first switch, 1 the third switch, 2 the
     * second switch, 3 saves, and any other value goes back.
     */
    public final int kind;
    public final AdvancedConfigActivity activity;

    public AdvancedConfigClickListener(AdvancedConfigActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Only kind 3 uses this; every branch of its provider switch assigns it before it is read.
        boolean incomplete;
        switch (kind) {
            case 0: {
                // The row click flips the switch, so isChecked is the state before the click.
                // setFieldsLocked receives that old value, e.g. false (unlocked) when the switch turns on.
                boolean isChecked = activity.firstSwitch.isChecked();
                activity.firstSwitch.setChecked(!isChecked);
                activity.setFieldsLocked(isChecked);
                // This reads the switch after the flip, so the description and announcement match
                // the new state rather than the captured one.
                if (activity.firstSwitch.isChecked()) {
                    activity.firstSection.setContentDescription(activity.getResources().getString(2131952321));
                    activity.firstSection.announceForAccessibility(activity.getResources().getString(2131952317));
                    return;
                } else {
                    activity.firstSection.setContentDescription(activity.getResources().getString(2131952307));
                    activity.firstSection.announceForAccessibility(activity.getResources().getString(2131952303));
                    return;
                }
            }
            case 1: {
                // This follows the same capture-then-flip pattern as kind 0: isChecked holds the
                // third switch's state from before this click.
                boolean isChecked = activity.thirdSwitch.isChecked();
                activity.thirdSwitch.setChecked(!isChecked);
                // There are three outcomes. If the first switch is on and the third switch is
                // turning on, the URL, client ID and realm fields are enabled and client ID is
                // filled with the app signature. If the third switch is turning off, the fields
                // are disabled. If the first switch is off and the third is turning on, the fields
                // are disabled, but the signature is still filled in, the field is recoloured and
                // a sheet shows it.
                if (activity.firstSwitch.isChecked() && !isChecked) {
                    activity.urlEdit.setEnabled(true);
                    activity.clientIdEdit.setEnabled(true);
                    activity.clientIdEdit.setText(AppUtils.getAppSignature(activity));
                    activity.realmEdit.setEnabled(true);
                    // The sheet text is a resource string, one space and the app signature.
                    HtmlMessageFragment info = new HtmlMessageFragment(new StringBuilder().append(activity.getString(2131951664)).append(" ").append(AppUtils.getAppSignature(activity)).toString());
                    info.showSheet(activity);
                } else if (isChecked) {
                    activity.urlEdit.setEnabled(false);
                    activity.clientIdEdit.setEnabled(false);
                    activity.realmEdit.setEnabled(false);
                } else {
                    activity.urlEdit.setEnabled(false);
                    activity.clientIdEdit.setEnabled(false);
                    activity.clientIdEdit.setText(AppUtils.getAppSignature(activity));
                    activity.realmEdit.setEnabled(false);
                    activity.clientIdEdit.setTextColor(activity.getResources().getColor(2131099788, null));
                    HtmlMessageFragment info = new HtmlMessageFragment(new StringBuilder().append(activity.getString(2131951664)).append(" ").append(AppUtils.getAppSignature(activity)).toString());
                    info.showSheet(activity);
                }
                // The flipped state is checked here, so the section description follows the switch
                // as it now stands.
                if (activity.thirdSwitch.isChecked()) {
                    activity.secondSection.setContentDescription(activity.getResources().getString(2131952326));
                    activity.secondSection.announceForAccessibility(activity.getResources().getString(2131952317));
                    return;
                } else {
                    activity.secondSection.setContentDescription(activity.getResources().getString(2131952312));
                    activity.secondSection.announceForAccessibility(activity.getResources().getString(2131952303));
                    return;
                }
            }
            case 2: {
                // The second switch only gates the domain field, and unlike kinds 0 and 1 the
                // decision uses the state after the flip.
                boolean isChecked = activity.secondSwitch.isChecked();
                activity.secondSwitch.setChecked(!isChecked);
                if (activity.secondSwitch.isChecked()) {
                    activity.domainEdit.setEnabled(true);
                    activity.thirdSection.setContentDescription(activity.getResources().getString(2131952323));
                    activity.thirdSection.announceForAccessibility(activity.getResources().getString(2131952317));
                } else {
                    activity.domainEdit.setEnabled(false);
                    activity.thirdSection.setContentDescription(activity.getResources().getString(2131952309));
                    activity.thirdSection.announceForAccessibility(activity.getResources().getString(2131952303));
                }
                return;
            }
            case 3: {
                // Required fields depend on the selected provider
                switch (activity.authType) {
                    case "ActiveDirectory":
                        // The domain is required only while the second switch is on; with it off,
                        // ActiveDirectory always counts as complete.
                        if (activity.secondSwitch.isChecked() && activity.domainEdit.getText().toString().isEmpty()) {
                            incomplete = true;
                        } else {
                            incomplete = false;
                        }
                        break;
                    case "Okta":
                    case "IdentityServer":
                    case "PingFederated":
                        // These three providers always need both the URL and the password field,
                        // with no switch involved.
                        if (activity.urlEdit.getText().toString().isEmpty() || activity.passwordEdit.getText().toString().isEmpty()) {
                            incomplete = true;
                        } else {
                            incomplete = false;
                        }
                        break;
                    case "Salesforce":
                        // Salesforce needs URL and client ID only when the first switch is on;
                        // with it off the save step keeps on-demand config and nothing is
                        // required.
                        if (activity.firstSwitch.isChecked() && (activity.urlEdit.getText().toString().isEmpty() || activity.clientIdEdit.getText().toString().isEmpty())) {
                            incomplete = true;
                        } else {
                            incomplete = false;
                        }
                        break;
                    case "WAAD":
                    case "WAADChina":
                        // The WAAD variants need URL, realm and client ID, but only while the
                        // first switch is on.
                        if (activity.firstSwitch.isChecked()) {
                            if (activity.urlEdit.getText().toString().isEmpty() || activity.realmEdit.getText().toString().isEmpty() || activity.clientIdEdit.getText().toString().isEmpty()) {
                                incomplete = true;
                            } else {
                                incomplete = false;
                            }
                        } else {
                            incomplete = false;
                        }
                        break;
                    case "Google":
                        // Google checks the same three fields under the same first-switch
                        // condition as the WAAD case.
                        if (activity.firstSwitch.isChecked()) {
                            if (activity.urlEdit.getText().toString().isEmpty() || activity.clientIdEdit.getText().toString().isEmpty() || activity.realmEdit.getText().toString().isEmpty()) {
                                incomplete = true;
                            } else {
                                incomplete = false;
                            }
                        } else {
                            incomplete = false;
                        }
                        break;
                    default:
                        // Providers not listed above, such as AgilePointID and ACS, pass this
                        // check without any field being required.
                        incomplete = false;
                }
                // Incomplete input only shows a sheet and keeps the user on this screen; nothing
                // is saved and no navigation happens.
                if (incomplete) {
                    HtmlMessageFragment info1 = new HtmlMessageFragment(activity.getString(2131951883));
                    info1.showSheet(activity);
                } else {
                    // The writes below go to the shared AppSettings.instance, and saveAuthSettings
                    // is called after whichever provider branch runs.
                    AppSettings instance = AppSettings.instance;
                    // This is cleared before the try block, so the in-memory flag is off even when
                    // a provider update below throws.
                    instance.autoLogin = false;
                    try {
                        switch (activity.authType) {
                            case "Salesforce":
                                // useOnDemandConfig is the inverse of the first switch. With the
                                // switch on, the manual details below are stored, with the URL
                                // field as clientId and the client ID field as redirectUri. With
                                // it off, on-demand config is kept and the other auth fields are
                                // left as they were.
                                instance.authSettings.useOnDemandConfig = !activity.firstSwitch.isChecked();
                                instance.authSettings.setAuthProvider(activity.authType);
                                if (!instance.authSettings.useOnDemandConfig) {
                                    instance.authSettings.useMsBroker = false;
                                    instance.authSettings.clientId = activity.urlEdit.getText().toString();
                                    instance.authSettings.issuerUri = "";
                                    instance.authSettings.resourceId = "";
                                    instance.authSettings.redirectUri = activity.clientIdEdit.getText().toString();
                                    instance.authSettings.audienceUri = "";
                                    break;
                                }
                                break;
                            case "ActiveDirectory":
                                // ActiveDirectory always turns on-demand config off, clears the
                                // OAuth fields, stores the second switch as useJwt and puts the
                                // domain text into audienceUri.
                                instance.authSettings.useOnDemandConfig = false;
                                instance.authSettings.setAuthProvider(activity.authType);
                                instance.authSettings.useMsBroker = false;
                                instance.authSettings.clientId = "";
                                instance.authSettings.issuerUri = "";
                                instance.authSettings.resourceId = "";
                                instance.authSettings.redirectUri = "";
                                instance.authSettings.useJwt = activity.secondSwitch.isChecked();
                                instance.authSettings.audienceUri = activity.domainEdit.getText().toString();
                                break;
                            case "WAAD":
                            case "WAADChina":
                                instance.authSettings.useOnDemandConfig = !activity.firstSwitch.isChecked();
                                instance.authSettings.setAuthProvider(activity.authType);
                                if (!instance.authSettings.useOnDemandConfig) {
                                    // Only the WAAD variants take useMsBroker from the third
                                    // switch; every other branch that sets it uses false.
                                    instance.authSettings.useMsBroker = activity.thirdSwitch.isChecked();
                                    instance.authSettings.clientId = activity.urlEdit.getText().toString();
                                    instance.authSettings.issuerUri = "";
                                    instance.authSettings.resourceId = activity.realmEdit.getText().toString();
                                    instance.authSettings.redirectUri = activity.clientIdEdit.getText().toString();
                                    instance.authSettings.audienceUri = "";
                                    break;
                                }
                                break;
                            case "Google":
                                instance.authSettings.useOnDemandConfig = !activity.firstSwitch.isChecked();
                                instance.authSettings.setAuthProvider(activity.authType);
                                if (!instance.authSettings.useOnDemandConfig) {
                                    instance.authSettings.useMsBroker = false;
                                    instance.authSettings.clientId = activity.urlEdit.getText().toString();
                                    instance.authSettings.issuerUri = "";
                                    instance.authSettings.resourceId = activity.realmEdit.getText().toString();
                                    // redirectUri is read from the client ID field.
                                    instance.authSettings.redirectUri = activity.clientIdEdit.getText().toString();
                                    instance.authSettings.audienceUri = "";
                                    break;
                                }
                                break;
                            case "IdentityServer":
                                // IdentityServer, Okta, PingFederated and ACS all store the URL
                                // field as clientId and the password field as issuerUri, and take
                                // redirectUri from AuthConfig's default for the provider.
                                instance.authSettings.useOnDemandConfig = false;
                                instance.authSettings.setAuthProvider(activity.authType);
                                instance.authSettings.useMsBroker = false;
                                instance.authSettings.clientId = activity.urlEdit.getText().toString();
                                instance.authSettings.issuerUri = activity.passwordEdit.getText().toString();
                                instance.authSettings.resourceId = "";
                                instance.authSettings.redirectUri = AuthConfig.getDefaultRedirectUri(activity.authType);
                                instance.authSettings.audienceUri = "";
                                break;
                            case "Okta":
                                instance.authSettings.useOnDemandConfig = false;
                                instance.authSettings.setAuthProvider(activity.authType);
                                instance.authSettings.useMsBroker = false;
                                instance.authSettings.clientId = activity.urlEdit.getText().toString();
                                instance.authSettings.issuerUri = activity.passwordEdit.getText().toString();
                                instance.authSettings.resourceId = "";
                                instance.authSettings.redirectUri = AuthConfig.getDefaultRedirectUri(activity.authType);
                                instance.authSettings.audienceUri = "";
                                break;
                            case "PingFederated":
                                instance.authSettings.useOnDemandConfig = false;
                                instance.authSettings.setAuthProvider(activity.authType);
                                instance.authSettings.useMsBroker = false;
                                instance.authSettings.clientId = activity.urlEdit.getText().toString();
                                instance.authSettings.issuerUri = activity.passwordEdit.getText().toString();
                                instance.authSettings.resourceId = "";
                                instance.authSettings.redirectUri = AuthConfig.getDefaultRedirectUri(activity.authType);
                                instance.authSettings.audienceUri = "";
                                // PingFederated also stores the tenant field as
                                // userImpersonationScope.
                                instance.authSettings.userImpersonationScope = activity.tenantEdit.getText().toString();
                                break;
                            case "AgilePointID":
                                // AgilePointID sets only the on-demand flag and the provider,
                                // leaving every other auth field at its previous value.
                                instance.authSettings.useOnDemandConfig = true;
                                instance.authSettings.setAuthProvider(activity.authType);
                                break;
                            case "ACS":
                                instance.authSettings.useOnDemandConfig = false;
                                instance.authSettings.setAuthProvider(activity.authType);
                                instance.authSettings.useMsBroker = false;
                                instance.authSettings.clientId = activity.urlEdit.getText().toString();
                                instance.authSettings.issuerUri = activity.passwordEdit.getText().toString();
                                instance.authSettings.resourceId = "";
                                instance.authSettings.redirectUri = AuthConfig.getDefaultRedirectUri(activity.authType);
                                // ACS additionally stores the secret field as claimsTypeName.
                                instance.authSettings.claimsTypeName = activity.secretEdit.getText().toString();
                                instance.authSettings.audienceUri = "";
                                break;
                            default:
                                // An unrecognised provider falls back to on-demand config, with
                                // all manual fields cleared to empty strings.
                                instance.authSettings.useOnDemandConfig = true;
                                instance.authSettings.setAuthProvider(activity.authType);
                                instance.authSettings.useMsBroker = false;
                                instance.authSettings.clientId = "";
                                instance.authSettings.issuerUri = "";
                                instance.authSettings.resourceId = "";
                                instance.authSettings.redirectUri = "";
                                instance.authSettings.audienceUri = "";
                        }
                        // This saves only after the provider fields are set. An exception from any
                        // step in the try block is logged and shown in a sheet, but the code still
                        // goes on to open the next screen.
                        AppSettings.saveAuthSettings();
                    } catch (Exception ex) {
                        ErrorLogger.logApplicationError("Advanced Auth details. Unable to save details:" + ex.getMessage());
                        HtmlMessageFragment msg = new HtmlMessageFragment("Advanced Auth details. Unable to save details:" + ex.getMessage());
                        msg.showSheet(activity);
                    }
                    // This is reached whenever validation passed, whether or not the save
                    // succeeded.
                    Intent intent = new Intent(activity, ManualConfigActivity.class);
                    activity.startActivity(intent);
                    // Zero for both animations makes the move to ManualConfigActivity instant.
                    activity.overridePendingTransition(0, 0);
                }
                return;
            }
            default: {
                int zero = AdvancedConfigActivity.ZERO;
                // Any kind other than 0 to 3 behaves like the back button.
                activity.onBackPressed();
            }
        }
    }
}
