/*
 * Routes clicks from many screens through one View.OnClickListener: the action code fixed at
 * construction picks a branch in onClick, and that branch casts target to the type it expects.
 * Most codes forward a back press to an activity. Others open the navigation drawer, start
 * MainActivity or MenuActivity, return a refresh result from a profile screen, dismiss a dialog,
 * or show a sort or filter bottom sheet. Each code must be paired with its matching target type,
 * or the click throws ClassCastException.
 */
package app.webview;

import android.content.Intent;
import android.view.View;

import ap.bpm.mobileportal.CustomHomePageActivity;
import ap.bpm.ui.activity.AuthenticateTypeActivity;
import ap.bpm.ui.activity.EFormWebViewActivity;
import ap.bpm.ui.activity.ExternalAppsActivity;
import ap.bpm.ui.activity.ExternalFormViewActivity;
import ap.bpm.ui.activity.LanguageActivity;
import ap.bpm.ui.activity.MainActivity;
import ap.bpm.ui.activity.MenuActivity;
import ap.bpm.ui.activity.OfflineWebViewActivity;
import ap.bpm.ui.activity.ProcessIStartedActivity;
import ap.bpm.ui.activity.ProcessIWorkedActivity;
import ap.bpm.ui.activity.TaskSelectionListActivity;
import ap.bpm.ui.activity.TeamMemberUserProfileActivity;
import ap.bpm.ui.activity.TeamMembersActivity;
import ap.bpm.ui.activity.UserListActivity;
import ap.bpm.ui.activity.WatchListActivity;
import ap.bpm.ui.fragments.MyTasksFragment;
import app.dialog.AppsFragment;
import app.dialog.HtmlMessageFragment;
import app.dialog.SortOrderFragment;
import app.dialog.TaskFilterFragment;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Branch selector read by onClick; codes 0 to 16 have their own case, and every other value
     * falls to the task-filter branch.
     */
    public final int action;
    /**
     * Screen the branch acts on; its required runtime type is set by action, for example a
     * MenuFragment for 0 or a MyTasksFragment for the default branch.
     */
    public final Object target;

    public ActionClickListener(int type, Object value) {
        this.action = type;
        this.target = value;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                ((CustomHomePageActivity) ((MenuFragment) target).getActivity()).openNavigationDrawer();
                return;
            case 1:
                ((AuthenticateTypeActivity) target).onBackPressed();
                return;
            case 2: {
                EFormWebViewActivity eFormActivity = (EFormWebViewActivity) target;

                // A screen opened fresh from a deep link starts MainActivity and closes itself
                // instead of doing an ordinary back press.
                if (eFormActivity.freshDeepLink) {
                    eFormActivity.startActivity(new Intent(eFormActivity, MainActivity.class));
                    eFormActivity.finish();
                } else {
                    eFormActivity.onBackPressed();
                }
                return;
            }
            case 3:
                ((ExternalAppsActivity) target).onBackPressed();
                return;
            case 4:
                ((ExternalFormViewActivity) target).onBackPressed();
                return;
            case 5:
                ((LanguageActivity) target).onBackPressed();
                return;
            case 6: {
                MainActivity mainActivity = (MainActivity) target;
                mainActivity.startActivity(new Intent(mainActivity, MenuActivity.class));
                return;
            }
            case 7:
                ((OfflineWebViewActivity) target).onBackPressed();
                return;
            case 8:
                ((ProcessIStartedActivity) target).onBackPressed();
                return;
            case 9:
                ((ProcessIWorkedActivity) target).onBackPressed();
                return;
            case 10:
                ((TaskSelectionListActivity) target).onBackPressed();
                return;
            case 11: {
                TeamMemberUserProfileActivity profileActivity = (TeamMemberUserProfileActivity) target;

                boolean followed = profileActivity.followed;
                boolean checked = profileActivity.followSwitch.isChecked();
                // Compares the follow state the screen opened with against the switch now:
                // followed true with the switch unchecked differ, so the caller gets result code
                // 10000 with needsRefresh true; equal values mean nothing changed and a plain back
                // press is used.
                if (followed == checked) {
                    profileActivity.onBackPressed();
                } else {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("needsRefresh", true);
                    profileActivity.setResult(10000, resultIntent);
                    profileActivity.finish();
                }
                return;
            }
            case 12:
                ((TeamMembersActivity) target).onBackPressed();
                return;
            case 13:
                ((UserListActivity) target).onBackPressed();
                return;
            case 14:
                ((WatchListActivity) target).onBackPressed();
                return;
            case 15:
                ((HtmlMessageFragment) target).dismiss();
                return;
            case 16: {
                AppsFragment appsFragment = (AppsFragment) target;
                SortOrderFragment sortOrderFragment = new SortOrderFragment();
                // The sort sheet's viewModelOwner is the apps fragment's parent, not the apps
                // fragment itself, while the sheet is shown in the apps fragment's child fragment
                // manager.
                sortOrderFragment.viewModelOwner = appsFragment.getParentFragment();
                sortOrderFragment.show(appsFragment.getChildFragmentManager(), "MyAppsBottomSheetFragment");
                return;
            }
            // Reached for code 17 and any unlisted code, so a wrong code ends here and throws
            // unless target is a MyTasksFragment.
            default: {
                MyTasksFragment myTasksFragment = (MyTasksFragment) target;
                new TaskFilterFragment().show(myTasksFragment.getChildFragmentManager(), "MyTaskFilterBottomSheetFragment");
                return;
            }
        }
    }
}
