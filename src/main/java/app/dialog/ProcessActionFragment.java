/*
 * Bottom sheet of actions for one Subscription item: a start entry that switches to a prompt, a
 * view-process entry, an e-form report entry, and back and e-form buttons on the second layout.
 * onViewCreated binds the views, hides the entries named in AppSettings2.current.hideTaskActions,
 * and wires five views to ProcessActionClickListener kinds 0 to 4. ProcessActionObserver calls
 * openProcessViewer once a process instance arrives; it starts ProcessViewerActivity and closes
 * the sheet.
 */
package app.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import ap.bpm.R;
import ap.bpm.ui.activity.ProcessViewerActivity;
import api.workflow.ProcessInstance;
import api.workflow.Subscription;
import app.auth.AppSettings2;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import app.support.util.AppUtils;
import app.task.TaskAction;
import app.viewmodel.TaskViewModel;

import java.util.ArrayList;

public final class ProcessActionFragment extends BottomSheetDialogFragment {
    /**
     * Nothing in this class assigns viewModel or processItem, so both must be set before the
     * listeners read them on a click.
     */
    public TaskViewModel viewModel;
    public AppCompatTextView messageText;
    public RelativeLayout startLayout;
    public RelativeLayout viewProcessLayout;
    public RelativeLayout eformReportLayout;
    public ConstraintLayout contentLayout;
    public ConstraintLayout loadingLayout;
    public AppCompatButton backButton;
    public AppCompatButton eformButton;
    public Subscription processItem;

    @Override
    public final void onStart() {
        super.onStart();
        AppUtils.adjustDialogWidth(this);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        this.contentLayout = (ConstraintLayout) view.findViewById(R.id.action_defaultLayout);
        this.loadingLayout = (ConstraintLayout) view.findViewById(R.id.action_loadingLayout);
        this.startLayout = (RelativeLayout) view.findViewById(R.id.ra_startProcessLayout);
        this.viewProcessLayout = (RelativeLayout) view.findViewById(R.id.ra_viewProcessLayout);
        this.eformReportLayout = (RelativeLayout) view.findViewById(R.id.ra_eformActionLayout);
        this.messageText = (AppCompatTextView) view.findViewById(R.id.messageText);
        this.backButton = (AppCompatButton) view.findViewById(R.id.backButton);
        this.eformButton = (AppCompatButton) view.findViewById(R.id.eform_button);
        // hideTaskActions is cast to a list of TaskAction. Only ViewProcess and EFormReportView
        // change anything here, and any other value is ignored.
        for (TaskAction action : (ArrayList<TaskAction>) AppSettings2.current.hideTaskActions) {
            if (action == TaskAction.ViewProcess) {
                this.viewProcessLayout.setVisibility(8);
            } else if (action == TaskAction.EFormReportView) {
                this.eformReportLayout.setVisibility(8);
            }
        }
        // A hidden entry still gets its listener, but as a GONE view it cannot be clicked.
        this.startLayout.setOnClickListener(new ProcessActionClickListener(this, 0));
        this.viewProcessLayout.setOnClickListener(new ProcessActionClickListener(this, 1));
        this.eformReportLayout.setOnClickListener(new ProcessActionClickListener(this, 2));
        this.backButton.setOnClickListener(new ProcessActionClickListener(this, 3));
        this.eformButton.setOnClickListener(new ProcessActionClickListener(this, 4));
    }

    public final void openProcessViewer(ProcessInstance instance) {
        // requireActivity throws IllegalStateException when the fragment is not attached to an
        // activity.
        Intent intent = new Intent(this.requireActivity().getApplicationContext(), ProcessViewerActivity.class);
        // The instance's id, name and definition id are passed under these extra keys. Request
        // code 1 identifies any result returned in onActivityResult.
        intent.putExtra("ProcInstID", instance.procInstId);
        intent.putExtra("ProcInstName", instance.procInstName);
        intent.putExtra("procDefId", instance.defId);
        startActivityForResult(intent, 1);
        dismiss();
    }

    @Override
    public final int getTheme() {
        return R.style.CommonBottomSheetDialogTheme_2;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_process_action, container, false);
    }
}
