/*
 * Handles clicks for the task filter sheet, with one listener class serving many views; the kind
 * passed at construction picks the branch. Kinds 0, 1 and 2 switch between the status, priority
 * and due date panels, showing one panel and recolouring the three dividers and headers so the
 * chosen tab carries the highlight colour. Kinds 3 to 8 restyle one option switch to match its
 * checked state, and any other kind resets the filters. Every branch reads and writes the
 * fragment's public views directly, so those views must be bound before any click arrives.
 */
package app.dialog;

import android.view.View;

import java.util.HashMap;

import app.eform.resources.ErrorReporter;

public final class StatusFilterClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; values 0 to 8 have their own case and every other value runs
     * the reset branch.
     */
    public final int kind;
    public final TaskFilterFragment fragment;

    /**
     * Argument order is fragment then kind, the reverse of AttributeSetter's constructor.
     */
    public StatusFilterClickListener(TaskFilterFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        TaskFilterFragment fragment = this.fragment;
        switch (kind) {
            // Status tab. Visibility values are the View constants: 0 shows, 4 hides but keeps
            // layout space, and 8 removes the view from layout.
            case 0:
                {
                    // filterMap may be null; null and empty both count as no filters.
                    HashMap map = fragment.filterMap;
                    View shownPanel;
                    // With filters selected the summary replaces the status options
                    if (map != null && map.size() != 0) {
                        // With a non-empty filterMap the three option panels are hidden and
                        // filterContainer is shown in their place; emptyStateLayout ends up
                        // visible in both branches.
                        fragment.statusLayout.setVisibility(4);
                        fragment.priorityLayout.setVisibility(4);
                        fragment.dueDateLayout.setVisibility(4);
                        fragment.emptyStateLayout.setVisibility(0);
                        shownPanel = fragment.filterContainer;
                    } else {
                        // No filters yet: the status options show, filterContainer is hidden, and
                        // shownPanel becomes emptyStateLayout, made visible below.
                        fragment.statusLayout.setVisibility(0);
                        fragment.priorityLayout.setVisibility(4);
                        fragment.dueDateLayout.setVisibility(4);
                        fragment.filterContainer.setVisibility(4);
                        shownPanel = fragment.emptyStateLayout;
                    }
                    // One setVisibility call serves both branches for whichever panel was picked.
                    shownPanel.setVisibility(0);
                    // The active tab's divider gets the colour resource also used for checked
                    // switches, and the other two share a second colour; cases 1 and 2 move the
                    // same highlight to their own divider.
                    fragment.dividerOne.setBackgroundColor(fragment.getResources().getColor(2131099675, null));
                    fragment.dividerTwo.setBackgroundColor(fragment.getResources().getColor(2131099790, null));
                    fragment.dividerThree.setBackgroundColor(fragment.getResources().getColor(2131099790, null));
                    // Headers follow the same pattern with a separate inactive text colour; on
                    // this tab statusHeader is highlighted while priorityHeader and overdueHeader
                    // take the inactive one.
                    fragment.statusHeader.setTextColor(fragment.getResources().getColor(2131099675, null));
                    fragment.priorityHeader.setTextColor(fragment.getResources().getColor(2131099788, null));
                    fragment.overdueHeader.setTextColor(fragment.getResources().getColor(2131099788, null));
                    // Each header's content description is swapped to match which tab is active;
                    // case 1 sets both headers to different strings than this case does.
                    fragment.statusHeader.setContentDescription(fragment.getResources().getString(2131952268));
                    fragment.priorityHeader.setContentDescription(fragment.getResources().getString(2131952374));
                    // Announces the new status description so screen reader users hear the tab
                    // change without focus moving.
                    fragment.statusHeader.announceForAccessibility(fragment.getResources().getString(2131952268));
                    return;
                }
            // Priority tab: descriptions are set and announced first, then priorityLayout is the
            // only one of the three panels shown, with emptyStateLayout also shown and
            // filterContainer hidden whatever filterMap holds.
            case 1:
                fragment.priorityHeader.setContentDescription(fragment.getResources().getString(2131952373));
                fragment.statusHeader.setContentDescription(fragment.getResources().getString(2131952269));
                fragment.priorityHeader.announceForAccessibility(fragment.getResources().getString(2131952373));
                fragment.statusLayout.setVisibility(4);
                fragment.filterContainer.setVisibility(4);
                fragment.priorityLayout.setVisibility(0);
                fragment.dueDateLayout.setVisibility(4);
                fragment.emptyStateLayout.setVisibility(0);
                // Priority divider and header take the highlight; status and overdue fall back to
                // the inactive colours.
                fragment.dividerOne.setBackgroundColor(fragment.getResources().getColor(2131099790, null));
                fragment.dividerTwo.setBackgroundColor(fragment.getResources().getColor(2131099675, null));
                fragment.dividerThree.setBackgroundColor(fragment.getResources().getColor(2131099790, null));
                fragment.statusHeader.setTextColor(fragment.getResources().getColor(2131099788, null));
                fragment.priorityHeader.setTextColor(fragment.getResources().getColor(2131099675, null));
                fragment.overdueHeader.setTextColor(fragment.getResources().getColor(2131099788, null));
                return;
            // Due date tab: only dueDateLayout is shown and, unlike the other tabs,
            // emptyStateLayout is hidden too. No content description changes here, so the headers
            // keep those set by the last status or priority click.
            case 2:
                fragment.statusLayout.setVisibility(4);
                fragment.filterContainer.setVisibility(4);
                fragment.priorityLayout.setVisibility(4);
                fragment.dueDateLayout.setVisibility(0);
                fragment.emptyStateLayout.setVisibility(4);
                // The third divider and overdueHeader take the highlight here.
                fragment.dividerOne.setBackgroundColor(fragment.getResources().getColor(2131099790, null));
                fragment.dividerTwo.setBackgroundColor(fragment.getResources().getColor(2131099790, null));
                fragment.dividerThree.setBackgroundColor(fragment.getResources().getColor(2131099675, null));
                fragment.statusHeader.setTextColor(fragment.getResources().getColor(2131099788, null));
                fragment.priorityHeader.setTextColor(fragment.getResources().getColor(2131099788, null));
                fragment.overdueHeader.setTextColor(fragment.getResources().getColor(2131099675, null));
                return;
            // Kinds 3 to 8 share one pattern, each for its own switch; isChecked is read at click
            // time, so the style follows whatever state the switch holds then.
            case 3:
                if (fragment.overdueSwitch.isChecked()) {
                    // Checked: highlight text colour through ErrorReporter.applyTextColor, an icon
                    // at the end position, padding of -10 left and 40 right, and -10 between text
                    // and icon.
                    ErrorReporter.applyTextColor(fragment, 2131099675, null, fragment.overdueSwitch);
                    fragment.overdueSwitch.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2131230899, 0);
                    fragment.overdueSwitch.setPadding(-10, 0, 40, 0);
                    fragment.overdueSwitch.setCompoundDrawablePadding(-10);
                } else {
                    // Unchecked: inactive text colour, no icon, and all padding back to 0, which
                    // undoes every change made by the checked branch.
                    ErrorReporter.applyTextColor(fragment, 2131099788, null, fragment.overdueSwitch);
                    fragment.overdueSwitch.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    fragment.overdueSwitch.setPadding(0, 0, 0, 0);
                    fragment.overdueSwitch.setCompoundDrawablePadding(0);
                }
                return;
            // Kind 4 is prioritySwitch, 5 dueDateSwitch, 6 newSwitch, 7 unreadSwitch and 8
            // completedSwitch; kind 3 above is overdueSwitch.
            case 4:
                if (fragment.prioritySwitch.isChecked()) {
                    ErrorReporter.applyTextColor(fragment, 2131099675, null, fragment.prioritySwitch);
                    fragment.prioritySwitch.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2131230899, 0);
                    fragment.prioritySwitch.setPadding(-10, 0, 40, 0);
                    fragment.prioritySwitch.setCompoundDrawablePadding(-10);
                } else {
                    ErrorReporter.applyTextColor(fragment, 2131099788, null, fragment.prioritySwitch);
                    fragment.prioritySwitch.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    fragment.prioritySwitch.setPadding(0, 0, 0, 0);
                    fragment.prioritySwitch.setCompoundDrawablePadding(0);
                }
                return;
            case 5:
                if (fragment.dueDateSwitch.isChecked()) {
                    ErrorReporter.applyTextColor(fragment, 2131099675, null, fragment.dueDateSwitch);
                    fragment.dueDateSwitch.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2131230899, 0);
                    fragment.dueDateSwitch.setPadding(-10, 0, 40, 0);
                    fragment.dueDateSwitch.setCompoundDrawablePadding(-10);
                } else {
                    ErrorReporter.applyTextColor(fragment, 2131099788, null, fragment.dueDateSwitch);
                    fragment.dueDateSwitch.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    fragment.dueDateSwitch.setPadding(0, 0, 0, 0);
                    fragment.dueDateSwitch.setCompoundDrawablePadding(0);
                }
                return;
            case 6:
                if (fragment.newSwitch.isChecked()) {
                    ErrorReporter.applyTextColor(fragment, 2131099675, null, fragment.newSwitch);
                    fragment.newSwitch.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2131230899, 0);
                    fragment.newSwitch.setPadding(-10, 0, 40, 0);
                    fragment.newSwitch.setCompoundDrawablePadding(-10);
                } else {
                    ErrorReporter.applyTextColor(fragment, 2131099788, null, fragment.newSwitch);
                    fragment.newSwitch.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    fragment.newSwitch.setPadding(0, 0, 0, 0);
                    fragment.newSwitch.setCompoundDrawablePadding(0);
                }
                return;
            case 7:
                if (fragment.unreadSwitch.isChecked()) {
                    ErrorReporter.applyTextColor(fragment, 2131099675, null, fragment.unreadSwitch);
                    fragment.unreadSwitch.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2131230899, 0);
                    fragment.unreadSwitch.setPadding(-10, 0, 40, 0);
                    fragment.unreadSwitch.setCompoundDrawablePadding(-10);
                } else {
                    ErrorReporter.applyTextColor(fragment, 2131099788, null, fragment.unreadSwitch);
                    fragment.unreadSwitch.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    fragment.unreadSwitch.setPadding(0, 0, 0, 0);
                    fragment.unreadSwitch.setCompoundDrawablePadding(0);
                }
                return;
            case 8:
                if (fragment.completedSwitch.isChecked()) {
                    ErrorReporter.applyTextColor(fragment, 2131099675, null, fragment.completedSwitch);
                    fragment.completedSwitch.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2131230899, 0);
                    fragment.completedSwitch.setPadding(-10, 0, 40, 0);
                    fragment.completedSwitch.setCompoundDrawablePadding(-10);
                } else {
                    ErrorReporter.applyTextColor(fragment, 2131099788, null, fragment.completedSwitch);
                    fragment.completedSwitch.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    fragment.completedSwitch.setPadding(0, 0, 0, 0);
                    fragment.completedSwitch.setCompoundDrawablePadding(0);
                }
                return;
            default:
                {
                    // Two-step reset: a click with filters applied only empties filterMap and
                    // clicks statusHeader, and a later click, with the map now empty, clears the
                    // individual options.
                    HashMap map = fragment.filterMap;
                    // Clear applied filters, or else reset every option in the form
                    if (map != null && map.size() > 0) {
                        fragment.filterMap.clear();
                        // performClick runs statusHeader's click listener, if one is set, within
                        // this call, and it runs after the clear so it sees an empty map.
                        fragment.statusHeader.performClick();
                    } else {
                        // Unchecking each switch does not restyle it here, so each one's colour,
                        // icon and padding are reset explicitly below, with the same values as the
                        // unchecked branches of kinds 3 to 8.
                        fragment.overdueSwitch.setChecked(false);
                        fragment.prioritySwitch.setChecked(false);
                        fragment.dueDateSwitch.setChecked(false);
                        fragment.newSwitch.setChecked(false);
                        fragment.unreadSwitch.setChecked(false);
                        fragment.completedSwitch.setChecked(false);
                        ErrorReporter.applyTextColor(fragment, 2131099788, null, fragment.dueDateSwitch);
                        fragment.dueDateSwitch.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        fragment.dueDateSwitch.setPadding(0, 0, 0, 0);
                        fragment.dueDateSwitch.setCompoundDrawablePadding(0);
                        ErrorReporter.applyTextColor(fragment, 2131099788, null, fragment.prioritySwitch);
                        fragment.prioritySwitch.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        fragment.prioritySwitch.setPadding(0, 0, 0, 0);
                        fragment.prioritySwitch.setCompoundDrawablePadding(0);
                        ErrorReporter.applyTextColor(fragment, 2131099788, null, fragment.overdueSwitch);
                        fragment.overdueSwitch.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        fragment.overdueSwitch.setPadding(0, 0, 0, 0);
                        fragment.overdueSwitch.setCompoundDrawablePadding(0);
                        ErrorReporter.applyTextColor(fragment, 2131099788, null, fragment.newSwitch);
                        fragment.newSwitch.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        fragment.newSwitch.setPadding(0, 0, 0, 0);
                        fragment.newSwitch.setCompoundDrawablePadding(0);
                        ErrorReporter.applyTextColor(fragment, 2131099788, null, fragment.unreadSwitch);
                        fragment.unreadSwitch.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        fragment.unreadSwitch.setPadding(0, 0, 0, 0);
                        fragment.unreadSwitch.setCompoundDrawablePadding(0);
                        ErrorReporter.applyTextColor(fragment, 2131099788, null, fragment.completedSwitch);
                        fragment.completedSwitch.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        fragment.completedSwitch.setPadding(0, 0, 0, 0);
                        fragment.completedSwitch.setCompoundDrawablePadding(0);
                        // Sort choices are unchecked too, the two date layouts are removed from
                        // layout with GONE, and the date text is emptied.
                        fragment.sortOption1Switch.setChecked(false);
                        fragment.sortOption2Switch.setChecked(false);
                        fragment.sortOption3Switch.setChecked(false);
                        fragment.sortOption4Switch.setChecked(false);
                        fragment.firstDateLayout.setVisibility(8);
                        fragment.secondDateLayout.setVisibility(8);
                        fragment.dateText.setText("");
                    }
                    return;
                }
        }
    }
}
