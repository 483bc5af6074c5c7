/*
 * Shows a bottom-sheet dialog for creating a note, task or approval item, with the header text
 * chosen from item.taskType. The caller must set item and formViewModel before the view is
 * created, because onViewCreated reads item.taskType and the send paths read both. Row and button
 * clicks go through CreateTaskClickListener to selectTime, addNote, sendReport, createCustom or
 * cancel. sendReport and createCustom each start a view-model request under a fresh random id and
 * attach CreateTaskObserver instances, which react only to results carrying that id and call
 * closeForm on success.
 */
package app.dialog;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import ap.bpm.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import app.ui.callbacks.DatePickerCallback;
import app.webview.ActionClickListener;
import app.ui.loading.ActionMenuHelper;
import app.support.util.AppUtils;
import app.viewmodel.ReportViewModel;
import api.workflow.TaskItem;
import api.workflow.ItemType;

import java.util.Calendar;
import java.util.UUID;

public final class CreateTaskFragment extends BottomSheetDialogFragment {
    public static final int DEFAULT_FLAG = 0;

    public TaskItem item;
    public ReportViewModel formViewModel;
    public ActionMenuHelper loader;

    public AppCompatTextView titleView;

    public RelativeLayout dateLayout;
    public RelativeLayout noteLayout;
    public RelativeLayout sendLayout;
    public RelativeLayout backLayout;

    public AppCompatButton cancelButton;
    public AppCompatButton submitButton;

    /**
     * formPanel and progressPanel are toggled as a pair: while one is visible, the other is gone.
     */
    public ConstraintLayout formPanel;
    public ConstraintLayout progressPanel;

    @Override
    public int getTheme() {
        return R.style.CustomDialogTheme;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_create_task, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        AppUtils.adjustDialogWidth(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        loader = new ActionMenuHelper(getContext());
        backLayout = view.findViewById(R.id.relative_close);
        dateLayout = view.findViewById(R.id.relative_date);
        noteLayout = view.findViewById(R.id.relative_note);
        sendLayout = view.findViewById(R.id.relative_send);
        titleView = view.findViewById(R.id.log_type_detail);
        cancelButton = view.findViewById(R.id.btnCancel);
        submitButton = view.findViewById(R.id.btnSubmit);
        formPanel = view.findViewById(R.id.form_panel);
        progressPanel = view.findViewById(R.id.progress_panel);

        // Modifying header
        AppCompatTextView reportTypeTitle = view.findViewById(R.id.reportTypeReminder);
        int titleRes;
        // Any taskType other than noteToSelf or task, including null, gets the approval title.
        if (item.taskType == ItemType.noteToSelf) {
            titleRes = R.string.log_note;
        } else if(item.taskType == ItemType.task) {
            titleRes = R.string.log_task;
        } else {
            titleRes = R.string.log_approval;
        }
        reportTypeTitle.setText(titleRes);
        reportTypeTitle.setContentDescription(getResources().getString(titleRes));

        backLayout.setOnClickListener(new ActionClickListener(9, this));
        dateLayout.setOnClickListener(new CreateTaskClickListener(this, 0));
        noteLayout.setOnClickListener(new CreateTaskClickListener(this, 1));
        sendLayout.setOnClickListener(new CreateTaskClickListener(this, 2));
        submitButton.setOnClickListener(new CreateTaskClickListener(this, 3));
        // The cancel button uses flag 4, which CreateTaskClickListener handles in its default
        // branch.
        cancelButton.setOnClickListener(new CreateTaskClickListener(this, 4));
    }

    void selectTime(){
        // Today's date is preselected in the picker; Calendar.MONTH is zero-based, which matches
        // what DatePickerDialog expects.
        Calendar calendar = Calendar.getInstance();
        int mYear = calendar.get(Calendar.YEAR);
        int mMonth = calendar.get(Calendar.MONTH);
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                R.style.DatePickerTheme, new DatePickerCallback(2, this),
                mYear, mMonth, mDay);
        datePickerDialog.show();
        DatePicker picker = datePickerDialog.getDatePicker();
        // The minimum is one second before now, so days before today are disabled while today
        // stays selectable.
        picker.setMinDate(System.currentTimeMillis()-1000);
    }
    void addNote(){
        // Switches to the progress panel and fills titleView with the note detail text, parsed as
        // legacy-mode HTML.
        formPanel.setVisibility(View.GONE);
        progressPanel.setVisibility(View.VISIBLE);
        titleView.setText(Html.fromHtml(getString(R.string.reminder_note_detail), Html.FROM_HTML_MODE_LEGACY));
        titleView.requestFocus();
    }
    void sendReport(){
        String parameter = UUID.randomUUID().toString();
        ReportViewModel vm = formViewModel;
        // fetchByCode runs before the observers are attached, but LiveData still delivers its
        // current value to an observer once the fragment is started, and the id check drops values
        // left over from earlier requests.
        vm.fetchByCode(parameter, item);
        // Observers left by an earlier request are removed first, so this request's are attached.
        // Each carries this request's id, so results for earlier ids are ignored.
        vm.reportsF.removeObservers(this);
        vm.reportsE.removeObservers(this);
        // hasObservers is still true here only when another lifecycle owner observes reportsF, and
        // in that case no observer is attached for this request.
        if(!vm.reportsF.hasObservers() ){
            // Flag 0 handles the failure message on reportsF and flag 1 handles the success on
            // reportsE.
            vm.reportsF.observe(this, new CreateTaskObserver(this, parameter, 0));
        }
        if(!vm.reportsE.hasObservers() ){
            vm.reportsE.observe(this, new CreateTaskObserver(this, parameter, 1));
        }
        loader.show("");
    }
    void createCustom(){
        formPanel.setVisibility(View.GONE);
        progressPanel.setVisibility(View.VISIBLE);
        String parameter = UUID.randomUUID().toString();
        ReportViewModel vm = formViewModel;
        // Follows the same pattern as sendReport, except that the form is first swapped for the
        // progress panel. The failure observer (flag 4) on reportsH brings the form back so the
        // user can try again, and flag 5 on reportsG closes the dialog on success.
        vm.fetchByName(parameter, item);
        vm.reportsH.removeObservers(this);
        vm.reportsG.removeObservers(this);
        if(!vm.reportsH.hasObservers()){
            vm.reportsH.observe(this, new CreateTaskObserver(this, parameter, 4));
        }
        if(!vm.reportsG.hasObservers()){
            vm.reportsG.observe(this, new CreateTaskObserver(this, parameter, 5));
        }
        loader.show("");
    }

    public void closeForm(){
        // The loader is hidden before dismissing so it does not outlive the dialog; this is called
        // by the success observers and by cancel.
        loader.hide();
        dismiss();
    }

}
