/*
 * Checked-change handler shared by two screens that extend TokenRefreshActivity, with the kind
 * choosing which one. Kind 0 drives the follow switch on a team member profile, and any other kind
 * stores the welcome screen's always-show choice. The target is cast to the screen that the kind
 * expects, so pairing a kind with the other activity throws ClassCastException.
 */
package app.ui.callbacks;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import androidx.lifecycle.ViewModelStoreOwner;

import ap.bpm.ui.activity.TeamMemberUserProfileActivity;
import ap.bpm.ui.activity.WelcomeScreenActivity;
import api.workflow.RegisteredUser;
import app.auth.AppSettings;
import common.MultiRoleDelegate;
import app.eform.resources.UserDataTask;
import app.viewmodel.HistoryViewModel;

public final class ToggleCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final TokenRefreshActivity target;

    public ToggleCheckedListener(TokenRefreshActivity target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        int kind = this.kind;
        TokenRefreshActivity target = this.target;
        switch (kind) {
            case 0: {
                TeamMemberUserProfileActivity teamMemberUserProfileActivity = (TeamMemberUserProfileActivity) target;
                int defaultValue = TeamMemberUserProfileActivity.DEFAULT_VALUE;
                teamMemberUserProfileActivity.getClass();
                if (isChecked) {
                    // When checked, the switch text and colour are set from resources. A
                    // UserDataTask is then started for the shown member, and the view model's
                    // callback receives its result.
                    HistoryViewModel historyViewModel = (HistoryViewModel) new MultiRoleDelegate((ViewModelStoreOwner) teamMemberUserProfileActivity).getViewModel(HistoryViewModel.class);
                    teamMemberUserProfileActivity.followSwitch.setText(teamMemberUserProfileActivity.getResources().getString(2131952165));
                    teamMemberUserProfileActivity.followSwitch.setTextColor(teamMemberUserProfileActivity.getResources().getColor(2131099787, null));
                    new UserDataTask(3, historyViewModel.getApplication(), teamMemberUserProfileActivity.teamMemberDetails, 2, historyViewModel.historyCallbackC).execute();
                    return;
                }
                HistoryViewModel historyViewModel2 = (HistoryViewModel) new MultiRoleDelegate((ViewModelStoreOwner) teamMemberUserProfileActivity).getViewModel(HistoryViewModel.class);
                teamMemberUserProfileActivity.followSwitch.setText(teamMemberUserProfileActivity.getResources().getString(2131952164));
                teamMemberUserProfileActivity.followSwitch.setTextColor(teamMemberUserProfileActivity.getResources().getColor(2131099946, null));
                RegisteredUser registeredUser = teamMemberUserProfileActivity.teamMemberDetails;
                // When unchecked, the view model records the member by display name, falling back
                // to followedUserName when no member details are loaded.
                historyViewModel2.addHistoryUser(registeredUser == null ? teamMemberUserProfileActivity.followedUserName : registeredUser.getDisplayName());
                return;
            }
            default: {
                WelcomeScreenActivity welcomeScreenActivity = (WelcomeScreenActivity) target;
                int defaultValue = WelcomeScreenActivity.DEFAULT_STATE;
                welcomeScreenActivity.getClass();
                AppSettings appSettings = AppSettings.instance;
                // The choice goes into the shared AppSettings object and is then written together
                // with the last-shown time. apply() writes the preferences asynchronously, while
                // the in-memory field changes at once.
                appSettings.alwaysShowWelcome = isChecked;
                SharedPreferences.Editor edit = appSettings.prefs.edit();
                edit.putBoolean("alwaysshowselcomescreen", appSettings.alwaysShowWelcome);
                edit.putLong("welcomescreenlastshown", appSettings.welcomeLastShown);
                edit.apply();
                // 1 is View.IMPORTANT_FOR_ACCESSIBILITY_YES, so the check box stays reachable by
                // accessibility services.
                welcomeScreenActivity.alwaysShowCheckBox.setImportantForAccessibility(1);
                return;
            }
        }
    }
}
