package app.dialog;

import android.view.View;

import java.util.HashMap;

import app.eform.resources.ErrorReporter;

/**
 * One click listener shared by the filter dialog. Kinds 0 to 2 switch between the status, priority
 * and due date tabs, 3 to 8 restyle the first to sixth status chips, and any other kind clears.
 */
public final class StatusFilterClickListener implements View.OnClickListener {
    public final int kind;
    public final TaskFilterFragment fragment;

    public StatusFilterClickListener(TaskFilterFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        TaskFilterFragment fragment = this.fragment;
        switch (kind) {
            case 0:
                {
                    HashMap map = fragment.selectedFilters;
                    View shownPanel;
                    // With filters selected the summary replaces the status options
                    if (map != null && map.size() != 0) {
                        // 4 is INVISIBLE, which keeps the panel's space so the layout does not
                        // shift between tabs. 0 is VISIBLE.
                        fragment.statusPanel.setVisibility(4);
                        fragment.priorityPanel.setVisibility(4);
                        fragment.dueDatePanel.setVisibility(4);
                        fragment.footerLayout.setVisibility(0);
                        shownPanel = fragment.selectedFiltersPanel;
                    } else {
                        // Without filters the footer shows under the status options and the
                        // summary panel is hidden.
                        fragment.statusPanel.setVisibility(0);
                        fragment.priorityPanel.setVisibility(4);
                        fragment.dueDatePanel.setVisibility(4);
                        fragment.selectedFiltersPanel.setVisibility(4);
                        shownPanel = fragment.footerLayout;
                    }
                    shownPanel.setVisibility(0);
                    // The active tab's divider and header take one color and the other two take
                    // another. Cases 1 and 2 repeat this pattern, so a new tab must update all
                    // three dividers and headers.
                    fragment.dividerOne.setBackgroundColor(fragment.getResources().getColor(2131099675, null));
                    fragment.dividerTwo.setBackgroundColor(fragment.getResources().getColor(2131099790, null));
                    fragment.dividerThree.setBackgroundColor(fragment.getResources().getColor(2131099790, null));
                    fragment.statusHeader.setTextColor(fragment.getResources().getColor(2131099675, null));
                    fragment.priorityHeader.setTextColor(fragment.getResources().getColor(2131099788, null));
                    fragment.dueDateHeader.setTextColor(fragment.getResources().getColor(2131099788, null));
                    // Only the status and priority headers get content descriptions; the due date
                    // header keeps whatever it had.
                    fragment.statusHeader.setContentDescription(fragment.getResources().getString(2131952268));
                    fragment.priorityHeader.setContentDescription(fragment.getResources().getString(2131952374));
                    // Announces the tab change for screen readers, since switching only toggles
                    // visibility.
                    fragment.statusHeader.announceForAccessibility(fragment.getResources().getString(2131952268));
                    return;
                }
            case 1:
                fragment.priorityHeader.setContentDescription(fragment.getResources().getString(2131952373));
                fragment.statusHeader.setContentDescription(fragment.getResources().getString(2131952269));
                fragment.priorityHeader.announceForAccessibility(fragment.getResources().getString(2131952373));
                fragment.statusPanel.setVisibility(4);
                fragment.priorityPanel.setVisibility(0);
                fragment.dueDatePanel.setVisibility(4);
                fragment.footerLayout.setVisibility(0);
                fragment.dividerOne.setBackgroundColor(fragment.getResources().getColor(2131099790, null));
                fragment.dividerTwo.setBackgroundColor(fragment.getResources().getColor(2131099675, null));
                fragment.dividerThree.setBackgroundColor(fragment.getResources().getColor(2131099790, null));
                fragment.statusHeader.setTextColor(fragment.getResources().getColor(2131099788, null));
                fragment.priorityHeader.setTextColor(fragment.getResources().getColor(2131099675, null));
                fragment.dueDateHeader.setTextColor(fragment.getResources().getColor(2131099788, null));
                return;
            case 2:
                fragment.statusPanel.setVisibility(4);
                fragment.priorityPanel.setVisibility(4);
                fragment.dueDatePanel.setVisibility(0);
                // The footer is hidden only on the due date tab; the status and priority tabs show
                // it.
                fragment.footerLayout.setVisibility(4);
                fragment.dividerOne.setBackgroundColor(fragment.getResources().getColor(2131099790, null));
                fragment.dividerTwo.setBackgroundColor(fragment.getResources().getColor(2131099790, null));
                fragment.dividerThree.setBackgroundColor(fragment.getResources().getColor(2131099675, null));
                fragment.statusHeader.setTextColor(fragment.getResources().getColor(2131099788, null));
                fragment.priorityHeader.setTextColor(fragment.getResources().getColor(2131099788, null));
                fragment.dueDateHeader.setTextColor(fragment.getResources().getColor(2131099675, null));
                return;
            case 3:
                // The listener runs after the chip toggles, so isChecked is the new state. Checked
                // chips get the accent color and a trailing drawable, with negative padding.
                // Unchecked chips reset everything to zero, so both branches must be kept in step.
                if (fragment.firstStatusChip.isChecked()) {
                    ErrorReporter.applyTextColor(fragment, 2131099675, null, fragment.firstStatusChip);
                    fragment.firstStatusChip.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2131230899, 0);
                    fragment.firstStatusChip.setPadding(-10, 0, 40, 0);
                    fragment.firstStatusChip.setCompoundDrawablePadding(-10);
                } else {
                    ErrorReporter.applyTextColor(fragment, 2131099788, null, fragment.firstStatusChip);
                    fragment.firstStatusChip.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    fragment.firstStatusChip.setPadding(0, 0, 0, 0);
                    fragment.firstStatusChip.setCompoundDrawablePadding(0);
                }
                return;
            case 4:
                if (fragment.secondStatusChip.isChecked()) {
                    ErrorReporter.applyTextColor(fragment, 2131099675, null, fragment.secondStatusChip);
                    fragment.secondStatusChip.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2131230899, 0);
                    fragment.secondStatusChip.setPadding(-10, 0, 40, 0);
                    fragment.secondStatusChip.setCompoundDrawablePadding(-10);
                } else {
                    ErrorReporter.applyTextColor(fragment, 2131099788, null, fragment.secondStatusChip);
                    fragment.secondStatusChip.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    fragment.secondStatusChip.setPadding(0, 0, 0, 0);
                    fragment.secondStatusChip.setCompoundDrawablePadding(0);
                }
                return;
            case 5:
                if (fragment.thirdStatusChip.isChecked()) {
                    ErrorReporter.applyTextColor(fragment, 2131099675, null, fragment.thirdStatusChip);
                    fragment.thirdStatusChip.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2131230899, 0);
                    fragment.thirdStatusChip.setPadding(-10, 0, 40, 0);
                    fragment.thirdStatusChip.setCompoundDrawablePadding(-10);
                } else {
                    ErrorReporter.applyTextColor(fragment, 2131099788, null, fragment.thirdStatusChip);
                    fragment.thirdStatusChip.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    fragment.thirdStatusChip.setPadding(0, 0, 0, 0);
                    fragment.thirdStatusChip.setCompoundDrawablePadding(0);
                }
                return;
            case 6:
                if (fragment.fourthStatusChip.isChecked()) {
                    ErrorReporter.applyTextColor(fragment, 2131099675, null, fragment.fourthStatusChip);
                    fragment.fourthStatusChip.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2131230899, 0);
                    fragment.fourthStatusChip.setPadding(-10, 0, 40, 0);
                    fragment.fourthStatusChip.setCompoundDrawablePadding(-10);
                } else {
                    ErrorReporter.applyTextColor(fragment, 2131099788, null, fragment.fourthStatusChip);
                    fragment.fourthStatusChip.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    fragment.fourthStatusChip.setPadding(0, 0, 0, 0);
                    fragment.fourthStatusChip.setCompoundDrawablePadding(0);
                }
                return;
            case 7:
                if (fragment.fifthStatusChip.isChecked()) {
                    ErrorReporter.applyTextColor(fragment, 2131099675, null, fragment.fifthStatusChip);
                    fragment.fifthStatusChip.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2131230899, 0);
                    fragment.fifthStatusChip.setPadding(-10, 0, 40, 0);
                    fragment.fifthStatusChip.setCompoundDrawablePadding(-10);
                } else {
                    ErrorReporter.applyTextColor(fragment, 2131099788, null, fragment.fifthStatusChip);
                    fragment.fifthStatusChip.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    fragment.fifthStatusChip.setPadding(0, 0, 0, 0);
                    fragment.fifthStatusChip.setCompoundDrawablePadding(0);
                }
                return;
            case 8:
                if (fragment.sixthStatusChip.isChecked()) {
                    ErrorReporter.applyTextColor(fragment, 2131099675, null, fragment.sixthStatusChip);
                    fragment.sixthStatusChip.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2131230899, 0);
                    fragment.sixthStatusChip.setPadding(-10, 0, 40, 0);
                    fragment.sixthStatusChip.setCompoundDrawablePadding(-10);
                } else {
                    ErrorReporter.applyTextColor(fragment, 2131099788, null, fragment.sixthStatusChip);
                    fragment.sixthStatusChip.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    fragment.sixthStatusChip.setPadding(0, 0, 0, 0);
                    fragment.sixthStatusChip.setCompoundDrawablePadding(0);
                }
                return;
            default:
                {
                    HashMap map = fragment.selectedFilters;
                    // Clear applied filters, or else reset every option in the form
                    if (map != null && map.size() > 0) {
                        // performClick calls the status tab's own listener, which redraws the
                        // panels now that the map is empty.
                        fragment.selectedFilters.clear();
                        fragment.statusTab.performClick();
                    } else {
                        // setChecked does not fire the click listeners, so each chip's unchecked
                        // styling is reset by hand below.
                        fragment.firstStatusChip.setChecked(false);
                        fragment.secondStatusChip.setChecked(false);
                        fragment.thirdStatusChip.setChecked(false);
                        fragment.fourthStatusChip.setChecked(false);
                        fragment.fifthStatusChip.setChecked(false);
                        fragment.sixthStatusChip.setChecked(false);
                        ErrorReporter.applyTextColor(fragment, 2131099788, null, fragment.thirdStatusChip);
                        fragment.thirdStatusChip.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        fragment.thirdStatusChip.setPadding(0, 0, 0, 0);
                        fragment.thirdStatusChip.setCompoundDrawablePadding(0);
                        ErrorReporter.applyTextColor(fragment, 2131099788, null, fragment.secondStatusChip);
                        fragment.secondStatusChip.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        fragment.secondStatusChip.setPadding(0, 0, 0, 0);
                        fragment.secondStatusChip.setCompoundDrawablePadding(0);
                        ErrorReporter.applyTextColor(fragment, 2131099788, null, fragment.firstStatusChip);
                        fragment.firstStatusChip.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        fragment.firstStatusChip.setPadding(0, 0, 0, 0);
                        fragment.firstStatusChip.setCompoundDrawablePadding(0);
                        ErrorReporter.applyTextColor(fragment, 2131099788, null, fragment.fourthStatusChip);
                        fragment.fourthStatusChip.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        fragment.fourthStatusChip.setPadding(0, 0, 0, 0);
                        fragment.fourthStatusChip.setCompoundDrawablePadding(0);
                        ErrorReporter.applyTextColor(fragment, 2131099788, null, fragment.fifthStatusChip);
                        fragment.fifthStatusChip.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        fragment.fifthStatusChip.setPadding(0, 0, 0, 0);
                        fragment.fifthStatusChip.setCompoundDrawablePadding(0);
                        ErrorReporter.applyTextColor(fragment, 2131099788, null, fragment.sixthStatusChip);
                        fragment.sixthStatusChip.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        fragment.sixthStatusChip.setPadding(0, 0, 0, 0);
                        fragment.sixthStatusChip.setCompoundDrawablePadding(0);
                        // The option checks, both date layouts and the date text are reset too.
                        // This branch only runs when no filters are applied.
                        fragment.firstOptionCheck.setChecked(false);
                        fragment.secondOptionCheck.setChecked(false);
                        fragment.thirdOptionCheck.setChecked(false);
                        fragment.fourthOptionCheck.setChecked(false);
                        fragment.firstDateLayout.setVisibility(8);
                        fragment.secondDateLayout.setVisibility(8);
                        fragment.dateText.setText("");
                    }
                    return;
                }
        }
    }
}
