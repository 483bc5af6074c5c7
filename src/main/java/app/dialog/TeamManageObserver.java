/*
 * Observer that applies one TeamManageFragment LiveData result, chosen by the type code given at
 * construction. Error types show an HtmlMessageFragment sheet and usually log through ErrorLogger.
 * Data types bind the manager avatar, delegations, task counts or team members into the fragment's
 * views. Several types end by hiding progressHelper. Type 7 also starts a UserDataTask and
 * registers this class again with types 8 and 9 on the view model's error-title and flag LiveData,
 * so one result can start the next step.
 */
package app.dialog;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import androidx.lifecycle.Observer;

import ap.bpm.R;
import ap.bpm.ui.fragments.TeamManageFragment;
import ap.bpm.ui.utils.CircularImageView;
import api.workflow.Delegation;
import api.workflow.RegisteredUser;
import api.workflow.WorkflowUtils;
import app.eform.resources.UserDataTask;
import app.task.ErrorLogger;
import app.viewmodel.HistoryViewModel;
import common.AppContext;

import java.util.HashMap;
import java.util.Set;

public final class TeamManageObserver implements Observer {

    public final int type;
    public final TeamManageFragment fragment;

    public TeamManageObserver(TeamManageFragment teamManageFragment, int type) {
        this.type = type;
        this.fragment = teamManageFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        int flag = TeamManageFragment.defaultFlag;
        TeamManageFragment teamManageFragment = this.fragment;
        switch (this.type) {
            // Error for the manager profile image. The sheet always appears, but only a non-empty
            // message is logged. The default profile is then shown and progress hidden.
            case 0: {
                String message = (String) obj;
                if (!message.isEmpty()) {
                    ErrorLogger.logApplicationError("Team Management, Manager profile image" + message);
                    HtmlMessageFragment alertMessage = new HtmlMessageFragment("Team Management, Manager profile image" + message);
                    alertMessage.showSheet(teamManageFragment.getActivity());
                } else {
                    HtmlMessageFragment alertMessage = new HtmlMessageFragment("Team Management, Manager profile image" + message);
                    alertMessage.showSheet(teamManageFragment.getActivity());
                }
                teamManageFragment.showProfile();
                teamManageFragment.progressHelper.hide();
                return;
            }
            case 1: {
                // Decodes the bytes and scales the image to the avatar view's current size.
                // Visibility 0 is VISIBLE and 8 is GONE, so the avatar replaces the header.
                byte[] imageBytes = (byte[]) obj;
                boolean imageShown = false;
                if (imageBytes != null) {
                    try {
                        // If the bytes cannot be decoded, decodeByteArray returns null, and if the
                        // view has no size yet, scaling a zero-sized bitmap throws. Both cases end
                        // in the catch below.
                        Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                        CircularImageView imageView = teamManageFragment.avatarView;
                        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, imageView.getWidth(), teamManageFragment.avatarView.getHeight(), false);
                        imageView.setImageBitmap(scaledBitmap);
                        teamManageFragment.avatarView.setVisibility(0);
                        teamManageFragment.headerLayout.setVisibility(8);
                        imageShown = true;
                    } catch (Exception exception) {
                        ErrorLogger.logApplicationError("Team Management, manager profile image" + exception.getMessage());
                        HtmlMessageFragment alertMessage = new HtmlMessageFragment("Team Management, manager profile image" + exception.getMessage());
                        alertMessage.showSheet(teamManageFragment.getActivity());
                    }
                }
                // fall back to the default profile when no image could be shown
                if (!imageShown) {
                    teamManageFragment.showProfile();
                }
                teamManageFragment.progressHelper.hide();
                return;
            }
            case 2: {
                // An empty message falls back to the delegations error string. The sheet shows the
                // team_delegations title, a blank line, then the message.
                String message = (String) obj;
                if (message.isEmpty()) {
                    message = teamManageFragment.getString(R.string.app_unable_to_get_delegations);
                }
                HtmlMessageFragment alertMessage = new HtmlMessageFragment(teamManageFragment.getString(R.string.team_delegations) + "<br /><br />" + message);
                alertMessage.showSheet(teamManageFragment.getActivity());
                ErrorLogger.logApplicationError("Team Management, Team Delegations" + message);
                teamManageFragment.bindMatches(null);
                teamManageFragment.progressHelper.hide();
                return;
            }
            case 3:
                // Successful delegations are bound. Progress is left as it is; only the error path
                // above hides it.
                teamManageFragment.bindMatches((Delegation[]) obj);
                return;
            case 4: {
                // The text is shown as it arrives, with no default text and no logging.
                HtmlMessageFragment alertMessage = new HtmlMessageFragment((String) obj);
                alertMessage.showSheet(teamManageFragment.getActivity());
                teamManageFragment.progressHelper.hide();
                return;
            }
            case 5: {
                HashMap hashMap = (HashMap) obj;
                // Each key is a task status with an Integer count. Only New, Assigned and Overdue
                // update a stat text and set their row's spoken description; other keys are
                // skipped. For example, {"Overdue": 3} sets firstStatText to "3" and gives
                // membersRow a description built by WorkflowUtils.newBuilder from "3" with the
                // overdue help text appended.
                for (String key : (Set<String>) hashMap.keySet()) {
                    int intValue = ((Integer) hashMap.get(key)).intValue();
                    String count = "" + intValue;
                    if (intValue == 0) {
                        count = "0";
                    }
                    if (key.equals("New")) {
                        teamManageFragment.thirdStatText.setText(count);
                        View view = teamManageFragment.infoRow;
                        StringBuilder builder = WorkflowUtils.newBuilder(count);
                        String label = teamManageFragment.getResources().getString(R.string.hlp_team_mng_task_new);
                        builder.append(label);
                        String description = builder.toString();
                        view.setContentDescription(description);
                    } else if (key.equals("Assigned")) {
                        teamManageFragment.secondStatText.setText(count);
                        View view = teamManageFragment.calendarRow;
                        StringBuilder builder = WorkflowUtils.newBuilder(count);
                        String label = teamManageFragment.getResources().getString(R.string.hlp_team_mng_task_assigned);
                        builder.append(label);
                        String description = builder.toString();
                        view.setContentDescription(description);
                    } else if (key.equals("Overdue")) {
                        teamManageFragment.firstStatText.setText(count);
                        View view = teamManageFragment.membersRow;
                        StringBuilder builder = WorkflowUtils.newBuilder(count);
                        String label = teamManageFragment.getResources().getString(R.string.hlp_team_mng_task_overdue);
                        builder.append(label);
                        String description = builder.toString();
                        view.setContentDescription(description);
                    }
                }
                teamManageFragment.progressHelper.hide();
                return;
            }
            case 6: {
                String message = (String) obj;
                // Same reporting as type 0, but with the delegations prefix. This branch ends by
                // calling show on progressHelper, not hide.
                if (!message.isEmpty()) {
                    ErrorLogger.logApplicationError("Team Management, Team Delegations".concat(message));
                    HtmlMessageFragment alertMessage = new HtmlMessageFragment("Team Management, Team Delegations".concat(message));
                    alertMessage.showSheet(teamManageFragment.getActivity());
                } else {
                    HtmlMessageFragment alertMessage = new HtmlMessageFragment("Team Management, Team Delegations".concat(message));
                    alertMessage.showSheet(teamManageFragment.getActivity());
                }
                teamManageFragment.progressHelper.show(null);
                return;
            }
            case 7: {
                // A true flag binds historyUsers directly. False or null starts a UserDataTask and
                // waits for its outcome on the observers registered below.
                Boolean loaded = (Boolean) obj;
                if (loaded != null && loaded.booleanValue()) {
                    teamManageFragment.bindMembers(null, teamManageFragment.settingsViewModel.historyUsers);
                    return;
                }
                HistoryViewModel historyViewModel = teamManageFragment.settingsViewModel;
                AppContext appContext = AppContext.instance;
                String displayName = appContext.getCurrentUser().getDisplayName();
                String managerDisplayName = appContext.getCurrentUser().getDisplayName();
                new UserDataTask(1, "", displayName, managerDisplayName, historyViewModel.userCallbackC).execute();
                // Each follow-up observer is added only if none exists. It is tied to the
                // fragment's view lifecycle, so it is removed when the view is destroyed: type 8
                // handles the error title, and type 9 handles the flag.
                if ( !teamManageFragment.settingsViewModel.historyErrorTitle.hasObservers() ) {
                    TeamManageObserver observer = new TeamManageObserver(teamManageFragment, 8);
                    teamManageFragment.settingsViewModel.historyErrorTitle.observe(teamManageFragment.getViewLifecycleOwner(), observer);
                }
                if ( !teamManageFragment.settingsViewModel.historyFlag.hasObservers() ) {
                    TeamManageObserver observer = new TeamManageObserver(teamManageFragment, 9);
                    teamManageFragment.settingsViewModel.historyFlag.observe(teamManageFragment.getViewLifecycleOwner(), observer);
                    return;
                }
                return;
            }
            case 8: {
                String message = (String) obj;
                // An empty error becomes a fixed message. The log uses the members prefix, and the
                // sheet uses a delegations heading.
                if (message.isEmpty()) {
                    message = "Unable to get team delegations";
                }
                ErrorLogger.logApplicationError("Team Management, Team Members".concat(message));
                HtmlMessageFragment alertMessage = new HtmlMessageFragment("Team Delegations <br /><br />".concat(message));
                alertMessage.showSheet(teamManageFragment.getActivity());
                teamManageFragment.progressHelper.show(null);
                teamManageFragment.bindMembers(null, null);
                return;
            }
            default: {
                // Handles type 9 and any unknown type. Members are bound only when the flag is
                // true and historyItems holds at least one user. Otherwise, for example with a
                // true flag and an empty array, both lists are bound as null.
                Boolean loaded = (Boolean) obj;
                if (loaded != null && loaded.booleanValue()) {
                    HistoryViewModel historyViewModel = teamManageFragment.settingsViewModel;
                    RegisteredUser[] result = historyViewModel.historyItems;
                    if (result != null && result.length > 0) {
                        teamManageFragment.bindMembers(result, historyViewModel.historyUsers);
                        return;
                    }
                }
                teamManageFragment.bindMembers(null, null);
                return;
            }
        }
    }
}
