/*
 * Bottom sheet dialog for filtering and sorting the task list. onViewCreated binds every view to a
 * field, fetches the MainViewModel shared with the parent fragment and wires click and
 * checked-change listeners, each given this dialog and a mode number. It then restores state from
 * three singletons. FormatSettings overrides, when present, are copied into filterMap, lock the
 * status header and switch the layout to the applied-filters view. AppSettings.taskFilters
 * re-checks the matching toggles and fills the search text, and AppSettings.taskSorting re-checks
 * one sort switch. onStart resizes the dialog once it is shown.
 */
package app.dialog;

import ap.bpm.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.auth.AppSettings;
import app.auth.FormatSettings;
import app.eform.resources.ErrorReporter;
import app.eform.resources.FilterField;
import app.support.util.AppUtils;
import app.viewmodel.MainViewModel;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import common.MultiRoleDelegate;
import app.listener.SwitchChangeListener;
import app.delegate.DelegateClickListener;

import java.util.HashMap;
import java.util.Set;

/**
 * Views are kept in public fields, and each listener built here receives this fragment rather than
 * individual views.
 */
public class TaskFilterFragment extends BottomSheetDialogFragment {
    public AppCompatTextView overdueHeader;
    public SwitchCompat overdueSwitch, prioritySwitch, dueDateSwitch, newSwitch, unreadSwitch, completedSwitch;
    public SwitchCompat sortOption3Switch, sortOption2Switch, sortOption4Switch, sortOption1Switch, allSwitch;
    public AppCompatEditText rawTextField;
    public MainViewModel viewModel = null;
    public AppCompatButton applyButton, cancelButton;
    public FormatSettings savedFilterState;
    /**
     * Stays null unless FormatSettings has overrides; it then becomes a separate HashMap holding
     * the same entries, so adding or removing keys leaves overrides unchanged.
     */
    public HashMap filterMap;

    public ConstraintLayout filterContainer, emptyStateLayout, statusLayout, priorityLayout, dueDateLayout;
    public View dividerOne, dividerTwo, dividerThree;

    public AppCompatTextView statusHeader, priorityHeader, dateText;
    public View firstDateLayout, secondDateLayout;

    public static final int STATE_NONE = 0;

    public AppCompatImageView filterBadge, sortIcon, searchIcon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view itself; the
        // container only supplies layout parameters.
        return inflater.inflate(R.layout.task_filter_dialog, container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // All lookups must come before the listener and visibility code below, which dereferences
        // these fields; an id absent from task_filter_dialog yields null and a later
        // NullPointerException.
        overdueSwitch = (SwitchCompat)view.findViewById(R.id.overdue_toggle) ;
        prioritySwitch = (SwitchCompat)view.findViewById(R.id.priority_toggle);
        dueDateSwitch = (SwitchCompat)view.findViewById(R.id.due_date_toggle);
        newSwitch = (SwitchCompat)view.findViewById(R.id.new_toggle);
        unreadSwitch = (SwitchCompat)view.findViewById(R.id.unread_toggle);
        completedSwitch = (SwitchCompat)view.findViewById(R.id.completed_toggle);

        rawTextField = (AppCompatEditText)view.findViewById(R.id.raw_text);

        sortOption3Switch = (SwitchCompat)view.findViewById(R.id.option3_toggle);
        sortOption2Switch = (SwitchCompat)view.findViewById(R.id.option2_toggle);
        sortOption4Switch = (SwitchCompat)view.findViewById(R.id.option4_toggle);
        sortOption1Switch = (SwitchCompat)view.findViewById(R.id.option1_toggle);
        allSwitch = (SwitchCompat)view.findViewById(R.id.all_toggle);

        filterContainer = (ConstraintLayout)view.findViewById(R.id.filter_top_container);
        emptyStateLayout = (ConstraintLayout) view.findViewById(R.id.empty_state_container);
        statusLayout = (ConstraintLayout) view.findViewById(R.id.status_container);
        priorityLayout = (ConstraintLayout) view.findViewById(R.id.priority_container);

        dueDateLayout = (ConstraintLayout) view.findViewById(R.id.date_container);
        firstDateLayout = view.findViewById(R.id.from_date_container);
        secondDateLayout = view.findViewById(R.id.to_date_container);
        dateText = (AppCompatTextView) view.findViewById(R.id.date_text);

        dividerOne = (View) view.findViewById(R.id.divider1);
        dividerTwo = (View) view.findViewById(R.id.divider2);
        dividerThree = (View) view.findViewById(R.id.divider3);

        statusHeader = (AppCompatTextView)view.findViewById(R.id.status_text);
        priorityHeader = (AppCompatTextView)view.findViewById(R.id.priority_text);
        overdueHeader = (AppCompatTextView)view.findViewById(R.id.overdue_text);

        cancelButton = (AppCompatButton)view.findViewById(R.id.cancel_button);
        applyButton = (AppCompatButton)view.findViewById(R.id.apply_button);
        filterBadge = (AppCompatImageView) view.findViewById(R.id.dialog_badge);
        sortIcon = (AppCompatImageView) view.findViewById(R.id.sort_icon);
        searchIcon = (AppCompatImageView) view.findViewById(R.id.search_icon);

        // The view model comes from the parent fragment through MultiRoleDelegate, so this dialog
        // shares the task list's MainViewModel instance.
        viewModel = new MultiRoleDelegate(getParentFragment()).getViewModel(MainViewModel.class);

        // The hint colour is changed only when a screen reader is active, while the apply button
        // gets one of two colours either way.
        boolean isScreenReaderEnabled = AppUtils.isScreenReaderActive(getContext());

        if(isScreenReaderEnabled)
        {
            applyButton.setTextColor(getResources().getColor(R.color.filter_apply_color_sr_enabled, null));
            rawTextField.setHintTextColor(getResources().getColor(R.color.filter_hint_color_sr_enabled, null));
        }
        else
            applyButton.setTextColor(getResources().getColor(R.color.filter_apply_color, null));


        savedFilterState  = FormatSettings.getInstance();

        // Non-empty overrides mean filters set by the app: the status header announces that and is
        // not clickable, and the three header click listeners are attached only in the else
        // branch.
        if(savedFilterState.overrides!= null && savedFilterState.overrides.size() != 0) {
            this.filterMap = new HashMap();
            filterMap.putAll(savedFilterState.overrides);

            statusHeader.setContentDescription(getResources().getString(R.string.filter_applied_by_app));
            statusHeader.setClickable(false);
        }
        else {
            statusHeader.setFocusable(true);
            // StatusFilterClickListener modes 0 to 2 serve the headers, 3 to 8 the six toggles and
            // 9 the apply button.
            statusHeader.setOnClickListener(new StatusFilterClickListener(this, 0));
            priorityHeader.setOnClickListener(new StatusFilterClickListener(this, 1));
            overdueHeader.setOnClickListener(new StatusFilterClickListener(this, 2));
        }

        // These are click listeners, so the setChecked calls that restore filters below do not
        // trigger them.
        overdueSwitch.setOnClickListener(new StatusFilterClickListener(this, 3));
        prioritySwitch.setOnClickListener(new StatusFilterClickListener(this, 4));
        dueDateSwitch.setOnClickListener(new StatusFilterClickListener(this, 5));
        newSwitch.setOnClickListener(new StatusFilterClickListener(this, 6));
        unreadSwitch.setOnClickListener(new StatusFilterClickListener(this, 7));
        completedSwitch.setOnClickListener(new StatusFilterClickListener(this, 8));

        // The four sort switches share one checked-change listener, registered before the sort
        // restore at the end of this method, so any setChecked there that changes a switch also
        // reaches it.
        sortOption3Switch.setOnCheckedChangeListener(this.checkedChangeListener);
        sortOption2Switch.setOnCheckedChangeListener(this.checkedChangeListener);
        sortOption4Switch.setOnCheckedChangeListener(this.checkedChangeListener);
        sortOption1Switch.setOnCheckedChangeListener(this.checkedChangeListener);

        // When filters are already applied
        if (filterMap != null && filterMap.size()!= 0)
        {
            // filterMap is assigned only in the overrides branch above, so this layout appears
            // exactly when overrides exist. The status and priority sections use INVISIBLE and
            // keep their space, while the priority and overdue headers and the third divider use
            // GONE and free it.
            filterContainer.setVisibility(View.VISIBLE);
            dividerOne.setVisibility(View.VISIBLE);
            emptyStateLayout.setVisibility(View.INVISIBLE);

            priorityHeader.setVisibility(View.GONE);
            overdueHeader.setVisibility(View.GONE);
            statusLayout.setVisibility(View.INVISIBLE);
            dividerTwo.setVisibility(View.INVISIBLE);

            priorityLayout.setVisibility(View.INVISIBLE);

            dividerThree.setVisibility(View.GONE);
            // HashMap.forEach hands each key and value to AttributeSetter mode 0, in no guaranteed
            // order.
            filterMap.forEach(new AttributeSetter(0,this));
        }
        else {
            filterContainer.setVisibility(View.INVISIBLE);
            emptyStateLayout.setVisibility(View.VISIBLE);
        }

        // Cancel uses the applyClickListener field, a DelegateClickListener with mode 8. Field
        // initialisers run at construction, so both shared listeners exist before this method
        // runs.
        applyButton.setOnClickListener(new StatusFilterClickListener(this, 9));
        cancelButton.setOnClickListener(this.applyClickListener);

        AppSettings settings = AppSettings.instance;

        // The badge and icon visibilities are set on every pass, but the result is the same as
        // setting them once whenever any filter is saved.
        if (settings.taskFilters!= null && settings.taskFilters.size() > 0) {
            for (FilterField key : (Set<FilterField>) settings.taskFilters.keySet()) {
                filterBadge.setVisibility(View.VISIBLE);
                sortIcon.setVisibility(View.GONE);
                searchIcon.setVisibility(View.GONE);


                if (key == FilterField.Status) {
                    // The Status value is a String[]. "Overdue" and "New" match ignoring case, and
                    // any other status leaves the toggles unchanged, so {"new", "Closed"} checks
                    // only newSwitch.
                    String[] tempStatusArray = (String[]) settings.taskFilters.get(key);
                    for(String status : tempStatusArray) {
                        if(status.equalsIgnoreCase("Overdue")) {
                            overdueSwitch.setChecked(true);
                            // Each restored toggle gets the enabled text colour, a done icon on
                            // its end side and the same padding values, giving all checked toggles
                            // one look.
                            ErrorReporter.applyTextColor(this, R.color.toggle_text_enabled, null, overdueSwitch);
                            overdueSwitch.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.baseline_done_24, 0);
                            overdueSwitch.setPadding(-10,0,40, 0);
                            overdueSwitch.setCompoundDrawablePadding(-10);
                        }
                        else if(status.equalsIgnoreCase("New")) {
                            newSwitch.setChecked(true);
                            ErrorReporter.applyTextColor(this, R.color.toggle_text_enabled, null, newSwitch);
                            newSwitch.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.baseline_done_24, 0);
                            newSwitch.setPadding(-10,0,40, 0);
                            newSwitch.setCompoundDrawablePadding(-10);
                        }

                    }
                } else if (key == FilterField.Priority) {
                        // Priority and DueDate keys check their toggle whatever value they hold.
                        prioritySwitch.setChecked(true);
                        ErrorReporter.applyTextColor(this, R.color.toggle_text_enabled, null, prioritySwitch);
                        prioritySwitch.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.baseline_done_24, 0);
                        prioritySwitch.setPadding(-10,0,40, 0);
                        prioritySwitch.setCompoundDrawablePadding(-10);
                } else if (key == FilterField.DueDate) {
                    dueDateSwitch.setChecked(true);
                    ErrorReporter.applyTextColor(this, R.color.toggle_text_enabled, null, dueDateSwitch);
                    dueDateSwitch.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.baseline_done_24, 0);
                    dueDateSwitch.setPadding(-10,0,40, 0);
                    dueDateSwitch.setCompoundDrawablePadding(-10);
                } else if (key == FilterField.Due_Date_Range) {
                    // nothing is restored for a date range
                } else if(key == FilterField.RawText) {
                    // For RawText the stored value is a String that is copied into the search
                    // field.
                    String rawTextValue = (String) settings.taskFilters.get(key);
                    rawTextField.setText(rawTextValue);
                }
            }
        }
        // The null check is needed because a switch on a null enum throws NullPointerException.
        // The mapping is TaskName to option3, Priority to option2, AppName to option4 and DueDate
        // to option1, while Default checks none.
        if (settings.taskSorting!= null) {
            //Check previously applied sort-option filters
              switch (settings.taskSorting) {
                  case Default:
                      break;

                  case TaskName:
                      sortOption3Switch.setChecked(true);
                      break;
                  case Priority:
                      sortOption2Switch.setChecked(true);
                      break;


                  case AppName:
                      sortOption4Switch.setChecked(true);
                      break;
                  case DueDate:
                      sortOption1Switch.setChecked(true);
                      break;
              }

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after super.onStart, where DialogFragment shows its dialog, so the window exists
        // when its width is adjusted.
        AppUtils.adjustDialogWidth(this);
    }

    /**
     * One instance serves all four sort switches, so it receives each one's changes.
     */
    public final SwitchChangeListener checkedChangeListener = new SwitchChangeListener(4,this);

    public final DelegateClickListener applyClickListener = new DelegateClickListener(8, this);


}
