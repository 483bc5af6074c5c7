/*
 * Shows a bottom sheet with the details and sync state of one offline queue row. The constructor
 * copies the row's fields and formats its last-synced time once. onViewCreated then fills the
 * labels for either a note or a task and, when a time exists, picks the status text, colour, error
 * block and visible buttons from the sync status string. The retry, complete and cancel buttons
 * are wired to SyncClickListener with flags 0, 1 and 2.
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

import ap.bpm.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import app.offline.db.OfflineQueueRow;
import app.ui.loading.ActionMenuHelper;
import app.support.util.AppUtils;
import app.viewmodel.OfflineFormViewModel;

import java.util.Calendar;

public final class SubmissionDetailFragment extends BottomSheetDialogFragment
{
    public AppCompatButton retryButton;
    public AppCompatButton completeButton;
    public AppCompatButton cancelButton;

    public ActionMenuHelper helper = null;

    public RelativeLayout errorLayout;

    public AppCompatTextView label1View;
    public AppCompatTextView headingView;
    public AppCompatTextView valueView;
    public AppCompatTextView statusView;
    public AppCompatTextView reasonView;
    public AppCompatTextView label2View;

    public RelativeLayout descriptionLayout;
    /**
     * viewModel is null when the no-argument constructor is used.
     */
    public final OfflineFormViewModel viewModel;
    public final String status;

    public final String reason;

    public final String taskTitle;
    public final String taskBody;

    public final String noteTitle;
    public final String noteBody;

    public final boolean noteToSelf;

    public final String title;

    /**
     * formattedDate is empty when the row has no usable sync time, and that empty value hides the
     * status block in onViewCreated.
     */
    public final String formattedDate;

    /**
     * Every row field is copied into a final field here, so the dialog shows the row as it was
     * when built. Only the exact string "1" selects the note layout.
     */
    public SubmissionDetailFragment(OfflineFormViewModel o, OfflineQueueRow oqr)
    {
        viewModel = o;
        noteToSelf = "1".equals(oqr.formType);
        title = oqr.outboxId;
        noteTitle = oqr.appName;
        noteBody = oqr.defName;
        taskTitle = oqr.taskName;
        taskBody = oqr.procInstName;
        long updatedDateTime = 0;
        // lastSynced holds epoch milliseconds as text. A null or empty value counts as 0, meaning
        // no time, and a non-numeric value makes parseLong throw NumberFormatException.
        if((oqr.lastSynced == null)|| oqr.lastSynced.isEmpty()){
            updatedDateTime = 0;
        } else {
            updatedDateTime = Long.parseLong(oqr.lastSynced);
        }
        if (updatedDateTime == 0) {
            formattedDate = "";
        } else {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(updatedDateTime);
            // The formatter used here comes from app.util.AppUtils, not from the imported
            // app.support.util.AppUtils.
            formattedDate = app.util.AppUtils.formatDateTimePattern(cal, true);
        }
        reason = oqr.errorMessage;
        status = oqr.syncStatus;
    }

    // Used when the framework recreates the dialog.
    public SubmissionDetailFragment() {
        this(null, new OfflineQueueRow());
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the framework, the dialog no longer has its row and view model, so it closes.
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        helper = new ActionMenuHelper(getActivity());

        label2View = view.findViewById(R.id.action2_label);
        label1View = view.findViewById(R.id.action1_label);
        headingView = view.findViewById(R.id.updated_label);
        this.valueView = view.findViewById(R.id.updated_value);
        statusView = view.findViewById(R.id.updated_status);
        reasonView = view.findViewById(R.id.fail_reason);

        retryButton = view.findViewById(R.id.btnSync);
        completeButton = view.findViewById(R.id.btnLater);
        cancelButton = view.findViewById(R.id.btnLocal);

        errorLayout = view.findViewById(R.id.local_storage_label);
        descriptionLayout = view.findViewById(R.id.updated_label_and_value);

        // Notes keep the layout's own labels; tasks get form-name and task-number labels, with the
        // heading and value taken from the task fields.
        if(noteToSelf){
            this.headingView.setText(noteTitle);
            this.valueView.setText(noteBody);
        } else {
            label1View.setText(getString(R.string.form_name));
            label2View.setText(getString(R.string.task_number));
            this.headingView.setText(taskTitle);
            this.valueView.setText(taskBody);
        }

        // With no time, the buttons keep the visibility the layout gives them.
        if(formattedDate.isEmpty()) {
            // this event has no Updated Time
            errorLayout.setVisibility(View.GONE);
            reasonView.setVisibility(View.GONE);
        } else {
            // Status strings are compared exactly and case-sensitively, so any unmatched value,
            // such as a lowercase error, falls to the last branch.
            if(status.equals("ERROR")) {
                // ERROR shows the time in red with the failure reason and offers retry and cancel.
                statusView.setText(formattedDate);
                reasonView.setText(reason);

                errorLayout.setVisibility(View.VISIBLE);
                reasonView.setVisibility(View.VISIBLE);

                completeButton.setVisibility(View.GONE);
                retryButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                // The dashed border is drawn only when no screen reader is active; when one is
                // active, the background is left as inflated.
                if(!AppUtils.isScreenReaderActive(getContext())){
                    errorLayout.setBackground(getResources().getDrawable(R.drawable.dashed_border, null));
                }
                statusView.setTextColor(getResources().getColor(R.color.shade_red, null));
            }else if(status.equals("COMPLETED")){
                // COMPLETED shows the time in green and offers only the complete button.
                statusView.setText(formattedDate);

                reasonView.setVisibility(View.GONE);
                completeButton.setVisibility(View.VISIBLE);
                retryButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                if(!AppUtils.isScreenReaderActive(getContext())) {
                    errorLayout.setBackground(getResources().getDrawable(R.drawable.solid, null));
                }
                statusView.setTextColor(getResources().getColor(R.color.shade_green, null));
            } else if(status.equals("INVALID")){
                // INVALID replaces the time with a fixed message in gray, removes the background
                // and offers retry and cancel.
                statusView.setText(R.string.invalid_status_message);

                errorLayout.setVisibility(View.VISIBLE);
                completeButton.setVisibility(View.GONE);
                retryButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                errorLayout.setBackground(null);
                statusView.setTextColor(getResources().getColor(R.color.shade_gray, null));

            } else {
                // Any other status hides the status block and offers retry and cancel.
                errorLayout.setVisibility(View.GONE);
                reasonView.setVisibility(View.GONE);
                completeButton.setVisibility(View.GONE);
                retryButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
            }
            // The content description joins the updated-time label, a space and the time, so the
            // label and the time are read as one.
            String description = getContext()
                    .getString(R.string.updated_time) + " " + formattedDate;
            descriptionLayout.setContentDescription(description);
        }

        retryButton.setOnClickListener(new SyncClickListener(this, 0));
        completeButton.setOnClickListener(new SyncClickListener(this, 1));
        cancelButton.setOnClickListener(new SyncClickListener(this, 2));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_details, container, false);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        AppUtils.adjustDialogWidth(this);
    }

    @Override
    public void onActivityResult(int permission, int status, Intent report)
    {
    }

    
    @Override
    public int getTheme()
    {
        return R.style.CustomDialogTheme;
    }

}
