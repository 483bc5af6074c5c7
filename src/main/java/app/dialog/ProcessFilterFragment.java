/*
 * Bottom-sheet dialog for choosing process-instance filters and sorting. It inflates its layout,
 * binds every control into public fields that FilterClickHandler and FilterToggleListener read,
 * and attaches those handlers. It then pre-fills the controls from the filters, sort option and
 * sort order held in AppSettings. The view model passed in is where the apply handler posts its
 * result signals. Handlers are attached before the controls are pre-filled, since checking a
 * switch is what triggers its styling.
 */
package app.dialog;

import ap.bpm.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.auth.AppSettings;
import app.eform.resources.SearchField;
import app.support.util.AppUtils;
import app.task.DateType;
import app.task.SortOrder;
import app.viewmodel.ProcessViewModel;
import api.workflow.WorkflowUtils;

import java.util.Map;

public final class ProcessFilterFragment extends com.google.android.material.bottomsheet.BottomSheetDialogFragment {

    /**
     * These fields are assigned in onViewCreated and are null until then; the handlers that read
     * them are attached there too.
     */
    public SwitchCompat runningSwitch;
    public SwitchCompat completedSwitch;
    public SwitchCompat cancelledSwitch;
    public SwitchCompat suspendedSwitch;

    public SwitchCompat startedDateSwitch;
    public SwitchCompat dueDateSwitch;

    /**
     * Each sort switch's name matches the option number the apply handler stores for it. Option 1
     * has no switch and means none is checked.
     */
    public SwitchCompat sortOption4Switch;
    public SwitchCompat sortOption3Switch;
    public SwitchCompat sortOption6Switch;
    public SwitchCompat sortOption5Switch;
    public SwitchCompat sortOption2Switch;
    public SwitchCompat descendingSwitch;

    public AppCompatTextView tabOneLabel;
    public AppCompatTextView tabTwoLabel;
    public AppCompatTextView expandSheetLabel;

    public View tabOneIndicator;
    public View tabTwoIndicator;

    public AppCompatButton applyButton;
    public AppCompatButton resetButton;

    public AppCompatEditText nameEditText;

    public ConstraintLayout tabOnePanel;
    public ConstraintLayout tabTwoPanel;
    public RelativeLayout tabOneContainer;
    public RelativeLayout tabTwoContainer;

    public final ProcessViewModel viewModel;

    public ProcessFilterFragment(final ProcessViewModel viewModel) {
        this.viewModel = viewModel;
    }

    /**
     * Field initialisers pass this before the constructor body runs, but the listeners only keep
     * the reference, so it is used once the views are bound. Mode 4 is the apply action, 2 the
     * plain restyle and 1 the exclusive sort behaviour.
     */
    public final FilterClickHandler applyClickListener = new FilterClickHandler(this, 4);
    public final FilterToggleListener statusListener = new FilterToggleListener(this, 2);
    public final FilterToggleListener sortListener = new FilterToggleListener(this,1);

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The layout resource is inflated without attaching, as the dialog adds the view itself.
        return inflater.inflate(2131558479, container, false);
    }

    @Override
    public final void onViewCreated(final View view, Bundle savedInstanceState) {

        tabOneContainer = view.findViewById(R.id.tabOneContainer);
        tabOneIndicator = view.findViewById(R.id.tabOneIndicator);
        tabOneLabel = view.findViewById(R.id.tabOneLabel);

        tabTwoContainer = view.findViewById(R.id.tabTwoContainer);
        tabTwoIndicator = view.findViewById(R.id.tabTwoIndicator);
        tabTwoLabel = view.findViewById(R.id.tabTwoLabel);

        expandSheetLabel = view.findViewById(R.id.expandSheetLabel);

        tabOnePanel = view.findViewById(R.id.tabOnePanel);
        tabTwoPanel = view.findViewById(R.id.tabTwoPanel);

        nameEditText = view.findViewById(R.id.nameEditText);

        runningSwitch = view.findViewById(R.id.runningSwitch);
        completedSwitch = view.findViewById(R.id.completedSwitch);
        cancelledSwitch = view.findViewById(R.id.cancelledSwitch);
        suspendedSwitch = view.findViewById(R.id.suspendedSwitch);

        startedDateSwitch = view.findViewById(R.id.startedDateSwitch);
        dueDateSwitch = view.findViewById(R.id.dueDateSwitch);

        sortOption4Switch = view.findViewById(R.id.sortOption4Switch);
        sortOption3Switch = view.findViewById(R.id.sortOption3Switch);
        sortOption5Switch = view.findViewById(R.id.sortOption5Switch);
        sortOption2Switch = view.findViewById(R.id.sortOption2Switch);
        sortOption6Switch = view.findViewById(R.id.sortOption6Switch);

        descendingSwitch = view.findViewById(R.id.descendingSwitch);

        applyButton = view.findViewById(R.id.applyButton);
        resetButton = view.findViewById(R.id.resetButton);

        if (AppUtils.isScreenReaderActive(getContext())) {
            nameEditText.setHintTextColor(getResources().getColor(2131099789, null));
        }

        // Tab switching is attached to the containers, while the tab handlers update the separate
        // indicator, label and panel views.
        tabOneContainer.setOnClickListener(new FilterClickHandler(this, 0));
        tabTwoContainer.setOnClickListener(new FilterClickHandler(this, 1));
        expandSheetLabel.setOnClickListener(new FilterClickHandler(this, 2));

        // The descending switch uses mode 0, which only swaps its text; no listener changes its
        // styling.
        descendingSwitch.setOnCheckedChangeListener(new FilterToggleListener(this,0));

        sortOption4Switch.setOnCheckedChangeListener(sortListener);
        sortOption3Switch.setOnCheckedChangeListener(sortListener);
        sortOption5Switch.setOnCheckedChangeListener(sortListener);
        sortOption2Switch.setOnCheckedChangeListener(sortListener);
        sortOption6Switch.setOnCheckedChangeListener(sortListener);

        runningSwitch.setOnCheckedChangeListener(statusListener);
        completedSwitch.setOnCheckedChangeListener(statusListener);
        cancelledSwitch.setOnCheckedChangeListener(statusListener);
        suspendedSwitch.setOnCheckedChangeListener(statusListener);

        // Date switches share statusListener, since that mode only restyles whichever button
        // changed.
        startedDateSwitch.setOnCheckedChangeListener(statusListener);
        dueDateSwitch.setOnCheckedChangeListener(statusListener);

        applyButton.setOnClickListener(applyClickListener);
        resetButton.setOnClickListener(new FilterClickHandler(this, 3));

        // Restoring starts here, after all listeners are set. Each restored setChecked(true)
        // therefore also applies the checked styling and, for sort switches, the exclusivity.
        final AppSettings appSettings = AppSettings.instance;

        Map<SearchField, Object> filter = appSettings.procInstFilters;
        int sorting = appSettings.procInstSorting;

        // A null or empty map leaves every control at its layout default. Keys other than Status,
        // Name and DateType, such as the StartDate time the apply handler adds, are ignored.
        if (filter != null && filter.size() > 0) {
            for (SearchField key : filter.keySet()) {
                if (key == SearchField.Status) {
                    String[] tempArray = (String[]) filter.get(key);
                    // Unknown status strings are skipped; only the four values the apply handler
                    // writes check a switch.
                    for (final String status : tempArray) {
                        if (status.equals("Running")) {
                            runningSwitch.setChecked(true);
                        } else if (status.equals("Completed")) {
                            completedSwitch.setChecked(true);
                        } else if (status.equals("Cancelled")) {
                            cancelledSwitch.setChecked(true);
                        } else if (status.equals("Suspended")) {
                            suspendedSwitch.setChecked(true);
                        }
                    }
                } else if (key == SearchField.Name) {
                    String name = (String) filter.get(key);
                    nameEditText.setText(name);
                } else if (key == SearchField.DateType) {
                    DateType[] tempArray = (DateType[]) filter.get(key);
                    if (tempArray != null) {
                        // A two-element array is taken to mean both date types; otherwise only the
                        // first element decides which switch is checked. Example: {DUE_DATE}
                        // checks only the due-date switch.
                        if (tempArray.length == 2) {
                            dueDateSwitch.setChecked(true);
                            startedDateSwitch.setChecked(true);
                        } else {
                            DateType dateType = tempArray[0];
                            if (dateType == DateType.DUE_DATE) {
                                dueDateSwitch.setChecked(true);
                            } else if (dateType == DateType.STARTED_DATE) {
                                startedDateSwitch.setChecked(true);
                            }
                        }
                    }
                }
            }
        }

        // A stored sorting of 0 skips restoring. Other values are converted with
        // WorkflowUtils.toZeroBased, and 1 to 5 map onto sortOption2Switch through
        // sortOption6Switch; any other converted value leaves all sort switches off.
        if (sorting != 0) {
            sorting = WorkflowUtils.toZeroBased(sorting);

            switch (sorting) {
                case 1:
                    sortOption2Switch.setChecked(true);
                    break;
                case 2:
                    sortOption3Switch.setChecked(true);
                    break;
                case 3:
                    sortOption4Switch.setChecked(true);
                    break;
                case 4:
                    sortOption5Switch.setChecked(true);
                    break;
                case 5:
                    sortOption6Switch.setChecked(true);
                    break;
            }
        }

        final SortOrder sortOrder = appSettings.procInstSortOrder;

        // Only Descending changes the switch; Ascending or null leaves it at its layout default.
        if (sortOrder == SortOrder.Descending) {
            descendingSwitch.setChecked(true);
        }
    }

    @Override
    public final void onStart() {
        // Width is adjusted after super.onStart, when the dialog has been shown and its window
        // exists.
        super.onStart();
        AppUtils.adjustDialogWidth(this);
    }
}
