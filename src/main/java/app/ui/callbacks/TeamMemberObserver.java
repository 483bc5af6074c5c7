/*
 * Observes live data for TeamMemberUserProfileActivity, and the mode sets the value's type and the
 * views it updates. Modes 0, 2 and the default take an error string: they hide the loading
 * indicator and, when it is non-empty, show it in a sheet. Mode 2 then zeroes the two task charts,
 * and the default zeroes the overview chart. Mode 1 takes a Delegation array and fills the
 * delegated-in and delegated-out sections. Mode 3 takes a map of status counts and draws the
 * completed and all-tasks charts.
 */
package app.ui.callbacks;

import android.graphics.drawable.GradientDrawable;

import androidx.lifecycle.Observer;

import ap.bpm.ui.activity.TeamMemberUserProfileActivity;

import api.workflow.Delegation;
import app.dialog.HtmlMessageFragment;
import app.task.ErrorLogger;
import app.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

public final class TeamMemberObserver implements Observer {
    public final TeamMemberUserProfileActivity activity;
    public final int mode;

    public TeamMemberObserver(TeamMemberUserProfileActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onChanged(final Object o) {
        switch (this.mode) {
            case 0:
                final String updatedError = (String) o;
                // The value must be a non-null String, and an empty one only hides the loading
                // indicator.
                if (!updatedError.isEmpty()) {
                    this.activity.loadingHelper.hide();
                    new HtmlMessageFragment(updatedError).showSheet(this.activity);
                } else {
                    this.activity.loadingHelper.hide();
                }
                break;
            case 1:
                final Delegation[] delegations = (Delegation[]) o;
                // Activity mode 0 builds the title and subtitle from teamMemberDetails.fullName;
                // any other mode uses followedFullName.
                if (this.activity.mode == 0) {
                    this.activity.titleText.setText((CharSequence)(this.activity.getResources().getString(2131952157) + " " + this.activity.teamMemberDetails.fullName));
                    this.activity.subtitleText.setText((CharSequence)(this.activity.getResources().getString(2131952154) + " " + this.activity.teamMemberDetails.fullName));
                }
                else {
                    this.activity.titleText.setText((CharSequence)(this.activity.getResources().getString(2131952157) + " " + this.activity.followedFullName));
                    this.activity.subtitleText.setText((CharSequence)(this.activity.getResources().getString(2131952154) + " " + this.activity.followedFullName));
                }
                this.activity.loadingHelper.hide();
                // A null or empty array skips straight to showing both "no delegation" views.
                if (delegations != null && delegations.length != 0) {
                    // The array is copied into a list for indexed access, and the incoming array
                    // itself is left unchanged.
                    final ArrayList<Delegation> delegationList = new ArrayList<Delegation>(Arrays.asList(delegations));
                    final ArrayList<Delegation> inDelegates = new ArrayList<Delegation>();
                    final ArrayList<Delegation> outDelegates = new ArrayList<Delegation>();
                    // Entries are matched against followedUserName, or against the team member's
                    // display name when details exist.
                    String fullUserName = this.activity.followedUserName;
                    if (this.activity.teamMemberDetails != null) {
                        fullUserName = this.activity.teamMemberDetails.getDisplayName();
                    }
                    // today is read once, so every delegation is compared with the same date.
                    final Calendar today = Calendar.getInstance();
                    for (int i = 0; i < delegationList.size(); ++i) {
                        // Only year and day of year are compared, so a delegation ending today is
                        // kept. An end on day 120 of this year passes when today is day 120, while
                        // any end in an earlier year fails.
                        final Delegation showInDelegates = delegationList.get(i);
                        // skip delegations whose end date lies before today's
                        if (showInDelegates.endDate.get(Calendar.YEAR) > today.get(Calendar.YEAR) || (showInDelegates.endDate.get(Calendar.YEAR) == today.get(Calendar.YEAR) && showInDelegates.endDate.get(Calendar.DAY_OF_YEAR) >= today.get(Calendar.DAY_OF_YEAR))) {
                            // A kept entry whose toUser equals the chosen name, ignoring case,
                            // counts as delegated in; every other kept entry counts as delegated
                            // out.
                            if (showInDelegates.toUser.equalsIgnoreCase(fullUserName)) {
                                inDelegates.add(showInDelegates);
                            }
                            else {
                                outDelegates.add(showInDelegates);
                            }
                        }
                    }
                    // The loop writes to one fixed set of views, so with several entries the last
                    // one's initials and dates stay on screen.
                    if (inDelegates.size() != 0) {
                        // With at least one entry the section is shown and its empty view hidden;
                        // with none the reverse happens below.
                        this.activity.inDelegationLayout.setVisibility(0);
                        this.activity.noInDelegationView.setVisibility(4);
                        
                        for (int n = 0; n < inDelegates.size(); ++n) {
                            String fromFullUserName = ((Delegation) inDelegates.get(n)).fromUserFullName;
                            if (fromFullUserName == null || fromFullUserName.isEmpty()) {
                                fromFullUserName = ((Delegation) inDelegates.get(n)).fromUserFullName;
                            }
                            String toFullUserName = ((Delegation) inDelegates.get(n)).toUserFullName;
                            if (toFullUserName == null || toFullUserName.isEmpty()) {
                                toFullUserName = ((Delegation) inDelegates.get(n)).toUserFullName;
                            }
                            this.activity.inToInitialsText.setText((CharSequence) AppUtils.initialsOfPath(toFullUserName));
                            this.activity.inFromInitialsText.setText((CharSequence) AppUtils.initialsOfPath(fromFullUserName));
                            // Dates appear as day plus short month, formatted by
                            // AppUtils.formatWithZone from both the Calendar and the raw date
                            // string.
                            final SimpleDateFormat format = new SimpleDateFormat("dd MMM");
                            this.activity.inStartDateText.setText((CharSequence) AppUtils.formatWithZone(((Delegation) inDelegates.get(n)).startDate, ((Delegation) inDelegates.get(n)).startDateRaw, format));
                            this.activity.inEndDateText.setText((CharSequence) AppUtils.formatWithZone(((Delegation) inDelegates.get(n)).endDate, ((Delegation) inDelegates.get(n)).endDateRaw, format));
                            final GradientDrawable background;
                            (background = new GradientDrawable()).setShape(1);
                            // Both circles get fixed colour resources, the same ones the out
                            // section uses.
                            background.setColor(this.activity.getResources().getColor(2131099685, null));
                            this.activity.firstCircleView.setBackground(background);
                            final GradientDrawable background2;
                            (background2 = new GradientDrawable()).setShape(1);
                            background2.setColor(this.activity.getResources().getColor(2131099689, null));
                            this.activity.secondCircleView.setBackground(background2);
                            this.activity.inToInitialsText.setTextColor(this.activity.getResources().getColor(2131099928, null));
                            // Each loop sets the text colour for both the in and the out initials,
                            // so both colours are applied whenever either list has entries.
                            this.activity.outToInitialsText.setTextColor(this.activity.getResources().getColor(2131099932, null));
                        }
                    }
                    else {
                        this.activity.inDelegationLayout.setVisibility(4);
                        this.activity.noInDelegationView.setVisibility(0);
                    }
                    // Delegations to others go through the same steps as the in section, but write
                    // to the out-section views.
                    if (outDelegates.size() != 0) {
                        this.activity.outDelegationLayout.setVisibility(0);
                        this.activity.noOutDelegationView.setVisibility(4);
                        
                        for (int n2 = 0; n2 < outDelegates.size(); ++n2) {
                            String fromFullUserName2 = ((Delegation) outDelegates.get(n2)).fromUserFullName;
                            if (fromFullUserName2 == null || fromFullUserName2.isEmpty()) {
                                fromFullUserName2 = ((Delegation) outDelegates.get(n2)).fromUserFullName;
                            }
                            String toFullUserName2 = ((Delegation) outDelegates.get(n2)).toUserFullName;
                            if (toFullUserName2 == null || toFullUserName2.isEmpty()) {
                                toFullUserName2 = ((Delegation) outDelegates.get(n2)).toUserFullName;
                            }
                            this.activity.outToInitialsText.setText((CharSequence) AppUtils.initialsOfPath(toFullUserName2));
                            this.activity.outFromInitialsText.setText((CharSequence) AppUtils.initialsOfPath(fromFullUserName2));
                            final SimpleDateFormat format2 = new SimpleDateFormat("dd MMM");
                            this.activity.outStartDateText.setText((CharSequence) AppUtils.formatWithZone(((Delegation) outDelegates.get(n2)).startDate, ((Delegation) outDelegates.get(n2)).startDateRaw, format2));
                            this.activity.outEndDateText.setText((CharSequence) AppUtils.formatWithZone(((Delegation) outDelegates.get(n2)).endDate, ((Delegation) outDelegates.get(n2)).endDateRaw, format2));
                            final GradientDrawable background3;
                            (background3 = new GradientDrawable()).setShape(1);
                            background3.setColor(this.activity.getResources().getColor(2131099685, null));
                            this.activity.firstCircleView.setBackground(background3);
                            final GradientDrawable background4;
                            (background4 = new GradientDrawable()).setShape(1);
                            background4.setColor(this.activity.getResources().getColor(2131099689, null));
                            this.activity.secondCircleView.setBackground(background4);
                            this.activity.inToInitialsText.setTextColor(this.activity.getResources().getColor(2131099928, null));
                            this.activity.outToInitialsText.setTextColor(this.activity.getResources().getColor(2131099932, null));
                        }
                    }
                    else {
                        this.activity.outDelegationLayout.setVisibility(4);
                        this.activity.noOutDelegationView.setVisibility(0);
                    }
                }
                else {
                    // With no delegations, both sections are replaced by their empty views.
                    this.activity.noInDelegationView.setVisibility(0);
                    this.activity.noOutDelegationView.setVisibility(0);
                    this.activity.outDelegationLayout.setVisibility(4);
                    this.activity.inDelegationLayout.setVisibility(4);
                }
                this.activity.loadingHelper.hide();
                break;
            case 2:
                final String updatedError2 = (String) o;
                if (!updatedError2.isEmpty()) {
                    this.activity.loadingHelper.hide();
                    new HtmlMessageFragment(updatedError2).showSheet(this.activity);
                } else {
                    this.activity.loadingHelper.hide();
                }
                // Both task charts are reset to zero, and their descriptions end in " 0" after the
                // resource text.
                this.activity.completedChart.setProgress(0.0f, 0.0f);
                this.activity.allTasksChart.setProgress(0.0f, 0.0f);
                this.activity.completedOption.setContentDescription((CharSequence)(this.activity.getString(2131952159) + " 0"));
                this.activity.allTasksOption.setContentDescription((CharSequence)(this.activity.getString(2131952161) + " 0"));
                break;
            case 3:
                // Counts start at zero, so a key missing from the map leaves its chart at zero.
                int completedCount = 0;
                int allTasksCount2 = 0;
                // The value must be a HashMap of String to Integer; only the keys "Completed" and
                // "AllTasks" are read, and every other key is skipped.
                final HashMap<String, Integer> status = (HashMap<String, Integer>) o;
                try {
                    final Iterator<String> iterator2 = status.keySet().iterator();
                    while (iterator2.hasNext()) {
                        final String next = iterator2.next();
                        // Unboxing a null count throws. The catch below logs the message, and the
                        // charts then use whatever counts were read before that.
                        final int value = status.get(next);
                        if (next.equals("Completed")) {
                            completedCount = value;
                        } else {
                            if (!next.equals("AllTasks")) {
                                continue;
                            }
                            allTasksCount2 = value;
                        }
                    }
                } catch (final Exception ex) {
                    ErrorLogger.logApplicationError(ex.getMessage());
                }
                // The all-tasks chart is drawn full (total against total), and the completed chart
                // shows completed against the total. For 10 tasks with 4 completed this gives (10,
                // 10) and (10, 4), with descriptions ending in " 4" and " 10".
                this.activity.allTasksChart.setProgress((float)allTasksCount2, (float)allTasksCount2);
                this.activity.completedChart.setProgress((float)allTasksCount2, (float)completedCount);
                this.activity.completedOption.setContentDescription((CharSequence)(this.activity.getString(2131952159) + " " + completedCount));
                this.activity.allTasksOption.setContentDescription((CharSequence)(this.activity.getString(2131952161) + " " + allTasksCount2));
                // The indicator is hidden only after both charts and descriptions are set, and
                // also when the map could not be fully read.
                this.activity.loadingHelper.hide();
                break;
            default:
                final String updatedError3 = (String) o;
                if (!updatedError3.isEmpty()) {
                    this.activity.loadingHelper.hide();
                    new HtmlMessageFragment(updatedError3).showSheet(this.activity);
                } else {
                    this.activity.loadingHelper.hide();
                }
                // Only the overview chart is reset here, whereas mode 2 resets the two task
                // charts.
                this.activity.overviewChart.setProgress(0.0f, 0.0f);
                break;
        }
    }
}
