/*
 * Handles every click in the process filter sheet, with the action fixed at construction choosing
 * the branch: pick a tab, expand the sheet, clear the controls, or apply. Applying reads the
 * owning ProcessFilterFragment's switches and name field into a SearchField-keyed map and compares
 * it with the filters held in AppSettings. It then saves the filters, sort option and sort order
 * both to SharedPreferences and to AppSettings, posts one of two view-model signals and dismisses
 * the sheet. Every branch reads the fragment's view fields, so they must already be bound.
 */
package app.dialog;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.auth.AppSettings;
import app.auth.FormatSettings;
import app.eform.resources.SearchField;
import app.task.DateType;
import app.task.SortOrder;
import api.workflow.WorkflowUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class FilterClickHandler implements View.OnClickListener {
    public final ProcessFilterFragment fragment;
    /**
     * 0 and 1 select a tab, 2 expands the sheet and 3 resets the controls. Any other value, such
     * as the 4 used for the apply button, applies the filter.
     */
    public final int action;

    public FilterClickHandler(ProcessFilterFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {

        int sortOption = 3;
        SortOrder sortOrder;
        boolean updated;

        switch (action){
            case 0:
                // Tab one takes the color resources that tab two gets in case 1, and the other way
                // round, so the two cases mirror each other.
                fragment.tabOneIndicator.setBackgroundColor(fragment.getResources().getColor(2131099675,null));
                fragment.tabTwoIndicator.setBackgroundColor(fragment.getResources().getColor(2131099790,null));

                fragment.tabOnePanel.setVisibility(View.VISIBLE);
                fragment.tabTwoPanel.setVisibility(View.INVISIBLE);

                fragment.tabOneLabel.setTextColor(fragment.getResources().getColor(2131099675,null));
                fragment.tabTwoLabel.setTextColor(fragment.getResources().getColor(2131099788,null));

                fragment.tabOneLabel.setContentDescription(fragment.getResources().getString(2131952348));
                fragment.tabTwoLabel.setContentDescription(fragment.getResources().getString(2131952349));

                // Only the newly selected tab's description is announced to accessibility
                // services.
                fragment.tabOneLabel.announceForAccessibility(fragment.getResources().getString(2131952348));
                return;
            case 1:
                fragment.tabOneIndicator.setBackgroundColor(fragment.getResources().getColor(2131099790,null));
                fragment.tabTwoIndicator.setBackgroundColor(fragment.getResources().getColor(2131099675,null));

                fragment.tabOnePanel.setVisibility(View.INVISIBLE);
                fragment.tabTwoPanel.setVisibility(View.VISIBLE);

                fragment.tabOneLabel.setTextColor(fragment.getResources().getColor(2131099788,null));
                fragment.tabTwoLabel.setTextColor(fragment.getResources().getColor(2131099675,null));

                fragment.tabOneLabel.setContentDescription(fragment.getResources().getString(2131952347));
                fragment.tabTwoLabel.setContentDescription(fragment.getResources().getString(2131952350));

                fragment.tabTwoLabel.announceForAccessibility(fragment.getResources().getString(2131952350));
                return;
            case 2:
                // The cast relies on the dialog being a BottomSheetDialog, which a
                // BottomSheetDialogFragment creates.
                BottomSheetBehavior<?> bottomSheet = ((com.google.android.material.bottomsheet.BottomSheetDialog) fragment.getDialog()).getBehavior();
                bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);

                DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
                int height = displayMetrics.heightPixels;

                // Peek equals the full display height, so even the collapsed state is as tall as
                // the display; the true argument animates the change.
                int peekHeight = displayMetrics.heightPixels;
                bottomSheet.setPeekHeight(peekHeight, true);

                // Example: a 2400-pixel-tall display gives a peek height of 2400 and a root view
                // height of 2300. requestLayout is needed because editing the LayoutParams field
                // alone schedules no new layout.
                fragment.getView().getLayoutParams().height = height - 100;
                fragment.getView().requestLayout();

                // This branch reveals the suspended and cancelled switches and hides its own
                // label, so it can run only once each time the sheet is shown.
                fragment.suspendedSwitch.setVisibility(View.VISIBLE);
                fragment.cancelledSwitch.setVisibility(View.VISIBLE);

                fragment.expandSheetLabel.setVisibility(View.GONE);
                return;
            case 3:
                // Reset only clears the controls; nothing is saved until apply runs. Each uncheck
                // fires that switch's listener, which restores the unchecked styling.
                fragment.sortOption4Switch.setChecked(false);
                fragment.sortOption3Switch.setChecked(false);
                fragment.sortOption5Switch.setChecked(false);
                fragment.sortOption2Switch.setChecked(false);
                fragment.sortOption6Switch.setChecked(false);

                fragment.runningSwitch.setChecked(false);
                fragment.completedSwitch.setChecked(false);
                fragment.cancelledSwitch.setChecked(false);
                fragment.suspendedSwitch.setChecked(false);

                fragment.startedDateSwitch.setChecked(false);
                fragment.dueDateSwitch.setChecked(false);

                fragment.nameEditText.setText("");

                fragment.descendingSwitch.setChecked(false);
                return;
            default:
                // AppSettings.instance is dereferenced below, so it must be set before apply is
                // pressed.
                AppSettings appSettings = AppSettings.instance;
                FormatSettings.getInstance();

                HashMap<SearchField, Object> filter = new HashMap<>();

                // Example: running and suspended checked give {"Running", "Suspended"} under
                // Status. With none checked, the key is left out rather than mapped to an empty
                // array.
                ArrayList<String> statusList = new ArrayList<>();
                if (fragment.runningSwitch.isChecked()) {
                    statusList.add("Running");
                }
                if (fragment.completedSwitch.isChecked()) {
                    statusList.add("Completed");
                }
                if (fragment.cancelledSwitch.isChecked()) {
                    statusList.add("Cancelled");
                }
                if (fragment.suspendedSwitch.isChecked()) {
                    statusList.add("Suspended");
                }

                if (statusList.size() > 0) {
                    String[] tempArr = new String[statusList.size()];
                    tempArr = statusList.toArray(tempArr);
                    filter.put(SearchField.Status, tempArr);
                }

                // Any checked date switch also stores the current time under StartDate. The
                // comparison below checks only that key's presence, not its value.
                ArrayList<DateType> dateTypeList = new ArrayList<>();
                if (fragment.startedDateSwitch.isChecked()) {
                    dateTypeList.add(DateType.STARTED_DATE);
                }
                if (fragment.dueDateSwitch.isChecked()) {
                    dateTypeList.add(DateType.DUE_DATE);
                }

                if (dateTypeList.size() > 0) {
                    DateType[] tempArr = new DateType[dateTypeList.size()];
                    tempArr = dateTypeList.toArray(tempArr);

                    filter.put(SearchField.DateType, tempArr);
                    filter.put(SearchField.StartDate, Calendar.getInstance().getTimeInMillis());
                }

                // An empty name adds no key; whitespace is kept as typed, since nothing trims it.
                String name = fragment.nameEditText.getText().toString();
                if (!name.isEmpty()) {
                    filter.put(SearchField.Name, name);
                }

                // Switches are tested in this fixed priority, not by number, and the first checked
                // one wins; none checked gives option 1.
                if (fragment.sortOption5Switch.isChecked()) {
                    sortOption = 5;
                } else if (fragment.sortOption2Switch.isChecked()) {
                    sortOption = 2;
                } else if (fragment.sortOption4Switch.isChecked()) {
                    sortOption = 4;
                } else if (fragment.sortOption3Switch.isChecked()) {
                    sortOption = 3;
                } else if (fragment.sortOption6Switch.isChecked()) {
                    sortOption = 6;
                } else {
                    sortOption = 1;
                }

                if (fragment.descendingSwitch.isChecked()) {
                    sortOrder = SortOrder.Descending;
                } else {
                    sortOrder = SortOrder.Ascending;
                }

                // No selection becomes null, the same as having no saved filters, so applying an
                // empty sheet twice counts as unchanged.
                Map<SearchField, Object> changedFilters = !filter.isEmpty() ? filter : null;

                Map<SearchField, Object> existingFilter = appSettings.procInstFilters;

                // One side null and the other not counts as changed; when both are maps, their
                // keys and values are compared.
                if (existingFilter == null && changedFilters == null) {
                    updated = false;
                } else if ((existingFilter == null && changedFilters != null) || (existingFilter != null && changedFilters == null)) {
                    updated = true;
                } else {
                    updated = false;

                    // First pass over the saved keys: a key missing from the new map, a Name that
                    // differs exactly, or a Status or DateType array of a different length marks a
                    // change.
                    for (final SearchField key : existingFilter.keySet()) {
                        if (!changedFilters.containsKey(key)) {
                            updated = true;
                            break;
                        } else if (key.equals(SearchField.Name) && !((String) changedFilters.get(key)).equals((String) existingFilter.get(key))) {
                            updated = true;
                            break;
                        } else {
                            if (key.equals(SearchField.DateType)) {
                                final DateType[] tempArray1 = (DateType[]) changedFilters.get(key);
                                final DateType[] tempArray2 = (DateType[]) existingFilter.get(key);

                                if (tempArray1.length != tempArray2.length) {
                                    updated = true;
                                    break;
                                } else {
                                    final Set<DateType> temp1 = new HashSet<>();
                                    temp1.addAll(Arrays.asList(tempArray1));

                                    final Set<DateType> temp2 = new HashSet<>();
                                    temp2.addAll(Arrays.asList(tempArray2));

                                    // With equal lengths, a change is recorded only when neither
                                    // set contains the other. Example: saved {STARTED_DATE} and
                                    // new {DUE_DATE} set updated to true.
                                    if (!temp1.containsAll(temp2) && !temp2.containsAll(temp1)) {
                                        updated = true;
                                        break;
                                    }
                                }
                            } else if (key.equals(SearchField.Status)) {
                                final String[] tempArray1 = (String[]) changedFilters.get(key);
                                final String[] tempArray2 = (String[]) existingFilter.get(key);

                                if (tempArray1.length != tempArray2.length) {
                                    updated = true;
                                    break;
                                } else {
                                    final Set<String> temp1 = new HashSet<>();
                                    temp1.addAll(Arrays.asList(tempArray1));

                                    final Set<String> temp2 = new HashSet<>();
                                    temp2.addAll(Arrays.asList(tempArray2));

                                    // Example: {"Running"} against {"Running"} leaves updated
                                    // false, while {"Running"} against {"Completed"} sets it.
                                    if (!temp1.containsAll(temp2) && !temp2.containsAll(temp1)) {
                                        updated = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    // Second pass catches keys present only in the new map, such as a name typed
                    // where none was saved.
                    if (!updated) {
                        for (final SearchField key : changedFilters.keySet()) {
                            if (!existingFilter.containsKey(key)) {
                                updated = true;
                                break;
                            }
                        }
                    }

                    if (!updated) {
                        // Name stays unchanged when either map lacks it or the texts match
                        // ignoring case. It marks a change only when they differ even ignoring
                        // case.
                        if (!existingFilter.containsKey(SearchField.Name) || !changedFilters.containsKey(SearchField.Name)
                                || ((String) existingFilter.get(SearchField.Name)).equalsIgnoreCase((String) changedFilters.get(SearchField.Name))) {
                            updated = false;
                        } else {
                            updated = true;
                        }
                    }
                }

                // Sorting is saved after WorkflowUtils.toZeroBased but kept unconverted in
                // procInstSorting. Sort order is saved as its enum ordinal, so reordering the
                // SortOrder constants would change what saved values mean.
                String serializedFilter = AppSettings.serializeProcInstFilters(changedFilters);

                SharedPreferences.Editor editor = appSettings.prefs.edit();
                editor.putString("userSelectedProcInstFilter", serializedFilter);
                editor.putInt("userSelectedProcInstSorting", WorkflowUtils.toZeroBased(sortOption));
                editor.putInt("userSelectedProcInstSortOrder", sortOrder.ordinal());
                // apply() writes asynchronously; the AppSettings fields set next hold the same
                // values at once.
                editor.apply();

                // ProcessFilterFragment reads these three fields to pre-fill the sheet the next
                // time it opens.
                appSettings.procInstFilters = changedFilters;
                appSettings.procInstSorting = sortOption;
                appSettings.procInstSortOrder = sortOrder;

                // Exactly one of the two signals fires. Sort and order are never compared, so a
                // change to sorting alone posts processesH.
                if (updated) {
                    fragment.viewModel.processesG.postValue(true);
                } else {
                    fragment.viewModel.processesH.postValue(true);
                }

                // postValue delivers to observers later on the main thread, so they run after this
                // method returns.
                fragment.dismiss();

        }
    }
}
