/*
 * Forwards LiveData updates to one of several screens, chosen by kind when the observer is built.
 * onChanged casts the stored host to the activity that kind names and casts the incoming value to
 * the type that screen expects. It then refreshes the screen's views, finishes the screen with a
 * result, or hands the value on. Kind 0 reloads delegations, 1 shows an array of links, 2 closes
 * the plan details screen, 3 fills or empties a task list, and any other kind fills the task count
 * tiles of a team member profile.
 */
package app.ui.callbacks;

import android.content.Intent;

import androidx.lifecycle.Observer;

import ap.bpm.ui.activity.DelegationsActivity;
import ap.bpm.ui.activity.ExternalAppsActivity;
import ap.bpm.ui.activity.PlanForTheDayDetailsActivity;
import ap.bpm.ui.activity.TaskSelectionListActivity;
import ap.bpm.ui.activity.TeamMemberUserProfileActivity;

import app.data2.IconLabel;
import app.task.ErrorLogger;
import api.workflow.ItemType;
import api.workflow.LinkInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class ActivityUpdateObserver implements Observer {

    /** Selects which host activity is updated and how the value is handled. */
    public final int kind;

    /**
     * Must be an instance of the activity class that kind selects, because every branch casts it.
     * A mismatched pair fails with ClassCastException on the first update.
     */
    public final TokenRefreshActivity host;

    public ActivityUpdateObserver(TokenRefreshActivity host, int kind){
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final void onChanged(Object value) {
        switch(this.kind){
            case 0:
                DelegationsActivity delegationsActivity = (DelegationsActivity)host;
                delegationsActivity.loadDelegations();
                return;
            case 1:
                ExternalAppsActivity externalAppsActivity = (ExternalAppsActivity)host;
                LinkInfo[] linkInfoArr = (LinkInfo[])value;
                externalAppsActivity.showApps(linkInfoArr);
                return;
            case 2:
                PlanForTheDayDetailsActivity planForTheDayDetailsActivity = (PlanForTheDayDetailsActivity)host;
                Map.Entry entry = (Map.Entry)value;
                // Any update sets result code 2008 with an outcome extra of true and closes the
                // screen, so the activity that started it gets its result callback.
                Intent intent = new Intent();
                intent.putExtra("outcome", true);
                planForTheDayDetailsActivity.setResult(2008, intent);
                planForTheDayDetailsActivity.finish();
                return;
            case 3:
                TaskSelectionListActivity taskSelectionListActivity = (TaskSelectionListActivity)host;
                // An empty array shows the empty-state layout and hides the list; a null or
                // non-empty value takes the else branch.
                if(value != null && ((IconLabel[])value).length == 0){
                    taskSelectionListActivity.emptyStateLayout.setVisibility(0);
                    taskSelectionListActivity.emptyMessage.setText(taskSelectionListActivity.getResources().getString(2131951802));
                    taskSelectionListActivity.taskList.setVisibility(8);
                }else{
                    // Removes this observer from loadingState before showing the list; the empty
                    // branch leaves it registered.
                    taskSelectionListActivity.formViewModel.loadingState.removeObserver(this);
                    taskSelectionListActivity.showTaskList(ItemType.task, null, (IconLabel[])value);
                }
                // Both branches hide the loading indicator.
                taskSelectionListActivity.loadingHelper.hide();
                return;
            default:
                TeamMemberUserProfileActivity teamMemberUserProfileActivity = (TeamMemberUserProfileActivity)host;
                HashMap map = (HashMap)value;
                // Totals the New, Assigned, Overdue and Completed counts; any other key hits
                // continue and is left out. For {New=2, Assigned=3, Completed=5, Other=7}, sum
                // ends at 10 and completed at 5, so the chart gets (10, 5).
                int sum = 0;
                int completed = 0;
                try{
                    Iterator it = map.keySet().iterator();
                    while (it.hasNext()) {
                        String key = (String)it.next();
                        // Each value must be an Integer. A null value or a different type throws,
                        // which the catch below logs, and sum keeps whatever was added before it.
                        int value2 = (Integer)map.get(key);
                        String value3 = ""+value2;
                        if(value2 == 0)
                            value3 = "0";
                        if(key.equals("New")){
                            teamMemberUserProfileActivity.statusText.setText(value3);
                            teamMemberUserProfileActivity.errorLayout.setContentDescription(value3 + ", New Tasks");
                        }else if(key.equals("Assigned")){
                            teamMemberUserProfileActivity.labelText.setText(value3);
                            teamMemberUserProfileActivity.contentLayout.setContentDescription(value3 + ", Assigned Tasks");
                        }else if(key.equals("Overdue")){
                            teamMemberUserProfileActivity.detailText.setText(value3);
                            teamMemberUserProfileActivity.progressLayout.setContentDescription(value3 + ", Overdue Tasks");
                        }else if(key.equals("Completed")){
                            // The Completed count is kept apart for the chart and is still added
                            // to sum below.
                            completed = value2;
                        }else{
                            continue;
                        }
                        sum += value2;
                    }
                }catch(Exception e){
                    ErrorLogger.logApplicationError(e.getMessage());
                }
                // Runs after the loop even if it failed, so the chart, the total text and its
                // content description show the sum gathered so far. A null map throws at keySet
                // and gives 0 and 0.
                teamMemberUserProfileActivity.attendanceChart.setProgress(sum, completed);
                teamMemberUserProfileActivity.leaveCountText.setText(String.valueOf(sum));
                teamMemberUserProfileActivity.emptyLayout.setContentDescription(sum + teamMemberUserProfileActivity.getResources().getString(2131952426));
                teamMemberUserProfileActivity.loadingHelper.hide();
                return;
        }
    }
}
