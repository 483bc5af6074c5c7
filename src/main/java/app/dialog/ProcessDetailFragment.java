/*
 * Bottom-sheet dialog that shows one process instance and offers actions on it: view process,
 * e-form report, cancel, watch list, reassign and approve. onViewCreated binds the views for the
 * layout variant and sets each row's visibility in this order: the compatibility mode, the
 * hideActions flag, then AppSettings2. It then wires each row and button to ProcessButtonListener
 * or ProcessListClickHandler with an action code. The listeners read the public procInstId,
 * procInstName and procDefId fields when clicked, and call finishAction to hide the action menu
 * and dismiss the sheet.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import ap.bpm.R;
import api.workflow.ProcessInstance;
import app.auth.AppSettings;
import app.auth.AppSettings2;
import app.support.util.AppUtils;
import app.task.TaskAction;
import app.viewmodel.ProcessViewModel;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import app.ui.loading.ActionMenuHelper;

import java.util.ArrayList;
import java.util.List;

public final class ProcessDetailFragment extends BottomSheetDialogFragment {

    /**
     * Layout variant. Variants 1 and 0 bind the same views, and 0 also makes the actions row
     * visible; other values bind no views.
     */
    public int mode;
    /**
     * When true, onViewCreated hides every row except cancel. The typed constructor always sets it
     * to true.
     */
    public boolean hideActions;
    /**
     * Created in onViewCreated. finishAction and ProcessResultObserver call hide on it, so they
     * depend on the view having been created first.
     */
    public ActionMenuHelper actionHelper = null;
    public ProcessViewModel viewModel;

    public List items;

    public AppCompatTextView statusText;
    public AppCompatImageView statusIcon;
    public RelativeLayout viewProcessLayout, eFormReportLayout, cancelLayout, actionsLayout, watchListLayout;
    public ConstraintLayout headerLayout,detailsLayout;
    public AppCompatTextView titleText;
    public String procName;
    public String procInstName;
    public String procInstId;
    public String procDefId;
    public ProcessInstance progressDialog = null;
    public String taskId;
    public AppCompatButton approveButton;
    public AppCompatButton reassignButton;

    /**
     * Stores the layout variant, view model and item list. The instance id and name fields are not
     * set here.
     */
    public ProcessDetailFragment(int type, ProcessViewModel viewModel, ArrayList items) {
        this.mode = type;
        this.hideActions = true;
        this.viewModel = viewModel;
        this.items = items;

    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        actionHelper = new ActionMenuHelper(getContext());

        int mode = this.mode;
        if (mode == 1) {
            statusText = (AppCompatTextView) view.findViewById(R.id.status_text);
            statusIcon = (AppCompatImageView) view.findViewById(R.id.status_icon);
            viewProcessLayout = (RelativeLayout) view.findViewById(R.id.view_process_layout);
            eFormReportLayout = (RelativeLayout) view.findViewById(R.id.eform_report_layout);
            cancelLayout = (RelativeLayout) view.findViewById(R.id.cancel_layout);
            watchListLayout = (RelativeLayout) view.findViewById(R.id.watch_list_layout);
            actionsLayout = (RelativeLayout) view.findViewById(R.id.actions_layout);
            headerLayout =  view.findViewById(R.id.bottom_header);
            detailsLayout = view.findViewById(R.id.details_layout);
            titleText = (AppCompatTextView) view.findViewById(R.id.txtheader_title);
            reassignButton = (AppCompatButton) view.findViewById(R.id.reassign_button);
            approveButton = (AppCompatButton) view.findViewById(R.id.approve_button);
        } else if (mode == 0) {
            statusText = (AppCompatTextView) view.findViewById(R.id.status_text);
            statusIcon = (AppCompatImageView) view.findViewById(R.id.status_icon);
            viewProcessLayout = (RelativeLayout) view.findViewById(R.id.view_process_layout);
            eFormReportLayout = (RelativeLayout) view.findViewById(R.id.eform_report_layout);
            cancelLayout = (RelativeLayout) view.findViewById(R.id.cancel_layout);
            watchListLayout = (RelativeLayout) view.findViewById(R.id.watch_list_layout);
            actionsLayout = (RelativeLayout) view.findViewById(R.id.actions_layout);
            headerLayout =  view.findViewById(R.id.bottom_header);
            detailsLayout = view.findViewById(R.id.details_layout);
            titleText = (AppCompatTextView) view.findViewById(R.id.txtheader_title);
            reassignButton = (AppCompatButton) view.findViewById(R.id.reassign_button);
            approveButton = (AppCompatButton) view.findViewById(R.id.approve_button);

            // Only variant 0 forces the actions row visible at this point; the steps below can
            // still hide it.
            actionsLayout.setVisibility(View.VISIBLE);
        }


        // Compatibility mode ordinals of 4 and above use the active status icon and colour and
        // make the watch list row clickable. Lower ordinals hide the actions row and use the
        // aborted style.
        if (AppSettings.instance.compatibilityMode.ordinal() >= 4) {
            if (mode == 0)
                actionsLayout.setVisibility(View.VISIBLE);

            statusIcon.setBackgroundResource(R.drawable.process_active);
            statusText.setTextColor(getResources().getColor(R.color.colorProcessStatusActive, null));
            watchListLayout.setClickable(true);
        } else {
            actionsLayout.setVisibility(View.GONE);
            statusIcon.setBackgroundResource(R.drawable.process_aborted);
            statusText.setTextColor(getResources().getColor(R.color.colorProcessStatusAborted, null));
            watchListLayout.setClickable(false);
        }

        // Runs after the compatibility step, so when hideActions is true the actions row ends
        // hidden even in variant 0 with a high compatibility mode. The cancel row stays visible in
        // both branches.
        if (this.hideActions == false) {
            viewProcessLayout.setVisibility(View.VISIBLE);
            eFormReportLayout.setVisibility(View.VISIBLE);
            cancelLayout.setVisibility(View.VISIBLE);
            watchListLayout.setVisibility(View.VISIBLE);
        } else if (this.hideActions == true) {
            viewProcessLayout.setVisibility(View.GONE);
            eFormReportLayout.setVisibility(View.GONE);
            cancelLayout.setVisibility(View.VISIBLE);
            watchListLayout.setVisibility(View.GONE);
            actionsLayout.setVisibility(View.GONE);
        }

        // The global settings below only ever set rows to GONE, so they can hide more rows but
        // never reveal one hidden above.
        final AppSettings2 settings2 = AppSettings2.current;
        if (settings2.showWatchlist == false)
            watchListLayout.setVisibility(View.GONE);

        // Each listed TaskAction hides its matching row. Actions without a row here are ignored,
        // and duplicate entries have no further effect.
        for (TaskAction action : settings2.hideTaskActions) {
            if (action == TaskAction.ViewProcess) {
                viewProcessLayout.setVisibility(View.GONE);
            } else if (action == TaskAction.CancelProcess) {
                cancelLayout.setVisibility(View.GONE);
            } else if (action == TaskAction.AddToWatchList) {
                watchListLayout.setVisibility(View.GONE);
            } else if (action == TaskAction.EFormReportView) {
                eFormReportLayout.setVisibility(View.GONE);
            }
        }

        // Codes 0 and 1 go to ProcessButtonListener (viewer and e-form). ProcessListClickHandler
        // receives codes 0 to 4 for cancel, watch list, actions, reassign and approve, as wired
        // below.
        viewProcessLayout.setOnClickListener(new ProcessButtonListener(this, 0));
        eFormReportLayout.setOnClickListener(new ProcessButtonListener(this, 1));
        cancelLayout.setOnClickListener(new ProcessListClickHandler(this, 0));

        // Repeats the compatibility check so that only in active mode does the watch list row get
        // a click handler. Otherwise it keeps no listener and stays non-clickable.
        if (AppSettings.instance.compatibilityMode.ordinal() >= 4) {
            statusIcon.setBackgroundResource(R.drawable.process_active);
            statusText.setTextColor(getResources().getColor(R.color.colorProcessStatusActive, null));
            watchListLayout.setClickable(true);
            watchListLayout.setOnClickListener(new ProcessListClickHandler(this, 1));
        } else {
            statusIcon.setBackgroundResource(R.drawable.process_aborted);
            statusText.setTextColor(getResources().getColor(R.color.colorProcessStatusAborted, null));
            watchListLayout.setClickable(false);
        }

        actionsLayout.setOnClickListener(new ProcessListClickHandler(this, 2));
        reassignButton.setOnClickListener(new ProcessListClickHandler(this, 3));
        approveButton.setOnClickListener(new ProcessListClickHandler(this, 4));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_process_detail, group, true);
        return view;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The dialog is shown during super.onStart, so its window exists by the time the width is
        // adjusted.
        AppUtils.adjustDialogWidth(this);
    }

    /**
     * Shared exit path for the listeners and observers: hide the action menu, then dismiss the
     * sheet. actionHelper is null until onViewCreated has run, so this must not be called before
     * then.
     */
    public final void finishAction() {
        this.actionHelper.hide();
        dismiss();
    }

    @Override
    public final int getTheme() {
        return R.style.ThemeDefault_Dialog;
    }

    /**
     * Leaves mode 0, hideActions false and viewModel null, which is the state the fragment has
     * when it is created without arguments.
     */
    public ProcessDetailFragment() {}
}
