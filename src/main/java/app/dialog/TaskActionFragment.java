/*
 * Shows a bottom sheet of actions for one task or a set of tasks, and passes a returned user to
 * the view model. onViewCreated binds the rows and decides which of them show from showActions,
 * the app settings and the compatibility mode. It then gives each row or button a
 * TaskActionClickListener whose kind number selects its action. When an activity result carries a
 * user, onActivityResult calls taskViewModel.requestAccount under a fresh request id and attaches
 * observers to the view model's result streams. dialogHelper exists only after onViewCreated, and
 * closeAndDismiss hides it before dismissing.
 */
package app.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import app.ui.callbacks.EntryHandler;
import app.ui.loading.ActionMenuHelper;
import app.task.TaskAction;
import app.data2.IconLabel;
import app.auth.AppSettings;
import app.auth.AppSettings2;
import api.workflow.RegisteredUser;
import app.support.util.AppUtils;
import app.viewmodel.MainViewModel;
import app.viewmodel.ReportViewModel;

public final class TaskActionFragment extends BottomSheetDialogFragment {
    public String workItemId;
    public RelativeLayout cancelProcessLayout;
    public AppCompatButton confirmButton;
    public RelativeLayout eFormReportLayout;
    public String taskStatus;
    public String taskTitle;
    public ConstraintLayout taskInfoLayout;
    public String procInstId;
    public int selectedIndex;
    public String procDefId;
    public List taskList;
    public MainViewModel taskViewModel;
    public String procInstName;
    public IconLabel pendingRequest;
    public AppCompatButton reassignButton;
    public RelativeLayout reassignLayout;
    public ConstraintLayout statusLayout;
    public ReportViewModel taskRepository;
    public RelativeLayout viewProcessLayout;
    public AppCompatTextView viewProcessText;
    public RelativeLayout watchListLayout;
    public ActionMenuHelper dialogHelper;
    /**
     * Read once in onViewCreated, so it must be set before the view is created; changing it later
     * does not change which rows show.
     */
    public boolean showActions;
    public RelativeLayout plannerLayout;
    public AppCompatTextView watchListText;
    public AppCompatImageView watchListIcon;
    public AppCompatImageView plannerIcon;
    public AppCompatTextView plannerText;
    public AppCompatTextView reassignText;

    /**
     * showActions starts true here, so only the cancel and reassign rows show. The list may be
     * null or empty; onActivityResult then falls back to workItemId.
     */
    public TaskActionFragment(MainViewModel viewModel, ArrayList list) {
        selectedIndex = 0;
        pendingRequest = null;
        taskRepository = null;
        dialogHelper = null;
        showActions = true;
        taskViewModel = viewModel;
        taskList = list;
    }

    /**
     * dialogHelper is null until onViewCreated, so the check lets this run before the view exists;
     * the helper is hidden first so it is not left showing after the sheet closes.
     */
    public final void closeAndDismiss() {
        ActionMenuHelper dialogHelper = this.dialogHelper;
        if (dialogHelper != null) {
            dialogHelper.hide();
        }
        dismiss();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 2005 with at least one of the two user extras starts a request; any
        // other result is ignored.
        if (resultCode == 2005 && data != null && (data.hasExtra("registered_user") || data.hasExtra("history_user_info"))) {
            // Either extra may be absent, so registeredUser or historyUserInfo can be null when
            // passed on.
            RegisteredUser registeredUser = (RegisteredUser) data.getParcelableExtra("registered_user");
            String historyUserInfo = data.getStringExtra("history_user_info");
            // dialogHelper is set in onViewCreated, so a result must not arrive before the view is
            // created.
            dialogHelper.show("");
            // A new random id for each result ties this request to the observers created below.
            String requestId = UUID.randomUUID().toString();
            List list = taskList;
            String str;
            List tasks;
            // With a task list the request covers those tasks, otherwise this task's work item
            if (list != null && list.size() > 0) {
                str = "";
                tasks = taskList;
            } else {
                str = workItemId;
                tasks = null;
            }
            taskViewModel.requestAccount(str, tasks, registeredUser, historyUserInfo, requestId);
            MainViewModel viewModel = taskViewModel;
            // Observers are attached only when none are registered, so repeated results do not
            // stack them; an observer already in place keeps the request id it was built with.
            if (!viewModel.resultMessages.hasObservers()) {
                EntryHandler entryHandler = new EntryHandler(1, this, requestId);
                // Observing with this fragment as lifecycle owner removes the observer when the
                // fragment is destroyed.
                viewModel.resultMessages.observe(this, entryHandler);
            }
            LiveData resultFlags = viewModel.resultFlags;
            if (!resultFlags.hasObservers()) {
                resultFlags.observe(this, new ResultFlagObserver(this, requestId, 0));
            }
        }
    }

    @Override
    public final int getTheme() {
        return 2132017384;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Runs after super.onStart, which shows the dialog, so the width adjustment acts on a
        // dialog that is already shown.
        AppUtils.adjustDialogWidth(this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(2131558473, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Built from the host activity here and used later by closeAndDismiss and
        // onActivityResult.
        dialogHelper = new ActionMenuHelper(getActivity());
        cancelProcessLayout = (RelativeLayout) view.findViewById(2131362570);
        reassignLayout = (RelativeLayout) view.findViewById(2131362571);
        viewProcessLayout = (RelativeLayout) view.findViewById(2131362573);
        watchListLayout = (RelativeLayout) view.findViewById(2131362569);
        plannerLayout = (RelativeLayout) view.findViewById(2131362568);
        eFormReportLayout = (RelativeLayout) view.findViewById(2131362572);
        taskInfoLayout = (ConstraintLayout) view.findViewById(2131361977);
        statusLayout = (ConstraintLayout) view.findViewById(2131361976);
        confirmButton = (AppCompatButton) view.findViewById(2131361911);
        reassignButton = (AppCompatButton) view.findViewById(2131361910);
        viewProcessText = (AppCompatTextView) view.findViewById(2131363024);
        reassignText = (AppCompatTextView) view.findViewById(2131362883);
        watchListText = (AppCompatTextView) view.findViewById(2131362882);
        plannerIcon = (AppCompatImageView) view.findViewById(2131362227);
        watchListIcon = (AppCompatImageView) view.findViewById(2131362228);
        plannerText = (AppCompatTextView) view.findViewById(2131363013);
        final AppCompatTextView title = (AppCompatTextView) view.findViewById(2131363008);
        final AppCompatTextView status = (AppCompatTextView) view.findViewById(2131363007);
        final AppCompatTextView date = (AppCompatTextView) view.findViewById(2131363011);
        // 2 is IMPORTANT_FOR_ACCESSIBILITY_NO, so screen readers skip plannerText.
        plannerText.setImportantForAccessibility(2);

        // Row visibility is set in three passes, each able to hide what the previous one showed:
        // showActions first, then showWatchlist, then the settings list of hidden actions.
        boolean onlyMainActions = showActions;
        if (!onlyMainActions) {
            cancelProcessLayout.setVisibility(0);
            reassignLayout.setVisibility(0);
            watchListLayout.setVisibility(0);
            plannerLayout.setVisibility(0);
            viewProcessLayout.setVisibility(0);
            eFormReportLayout.setVisibility(0);
        } else if (onlyMainActions) {
            cancelProcessLayout.setVisibility(0);
            reassignLayout.setVisibility(0);
            watchListLayout.setVisibility(8);
            plannerLayout.setVisibility(8);
            viewProcessLayout.setVisibility(8);
            eFormReportLayout.setVisibility(8);
        }
        AppSettings2 settings = AppSettings2.current;
        ArrayList actions = settings.hideTaskActions;

        // The watch list row is removed when settings turn it off, even when showActions is false.
        if (!settings.showWatchlist) {
            watchListLayout.setVisibility(8);
        }

        // Hide every action the settings list as hidden
        for (TaskAction action : (ArrayList<TaskAction>) actions) {
            RelativeLayout placeHolder;
            // Each action maps to one row, and any other TaskAction value reaches continue and
            // hides nothing; every list element must be a TaskAction or the loop's cast fails.
            if (action == TaskAction.ViewProcess) {
                placeHolder = viewProcessLayout;
            } else if (action == TaskAction.ReassignTask) {
                placeHolder = reassignLayout;
            } else if (action == TaskAction.CancelProcess) {
                placeHolder = cancelProcessLayout;
            } else if (action == TaskAction.AddToWatchList) {
                placeHolder = watchListLayout;
            } else if (action == TaskAction.AddToPlanner) {
                placeHolder = plannerLayout;
            } else if (action != TaskAction.EFormReportView) {
                continue;
            } else {
                placeHolder = eFormReportLayout;
            }

            placeHolder.setVisibility(8);
        }

        // The kind passed to TaskActionClickListener chooses which action runs; 0 to 3 are wired
        // here in every mode, 4 and 5 only in the branch below, and 6 and 7 on the two buttons.
        cancelProcessLayout.setOnClickListener(new TaskActionClickListener(this, 0));
        reassignLayout.setOnClickListener(new TaskActionClickListener(this, 1));
        viewProcessLayout.setOnClickListener(new TaskActionClickListener(this, 2));
        eFormReportLayout.setOnClickListener(new TaskActionClickListener(this, 3));

        // Ordinal 4 and above gives the watch list and planner rows listeners. Below it they get
        // the alternate icon and text colour, the watch list row stops taking clicks, and the
        // planner row stays clickable but gets no listener here.
        int compatibilityLevel = AppSettings.instance.compatibilityMode.ordinal();
        if (compatibilityLevel >= 4) {
            watchListIcon.setBackgroundResource(2131230924);
            reassignText.setTextColor(getResources().getColor(2131099789, null));
            watchListLayout.setClickable(true);
            plannerIcon.setBackgroundResource(2131230924);
            watchListText.setTextColor(getResources().getColor(2131099789, null));
            plannerLayout.setClickable(true);
            watchListLayout.setOnClickListener(new TaskActionClickListener(this, 4));
            plannerLayout.setOnClickListener(new TaskActionClickListener(this, 5));
        } else {
            watchListIcon.setBackgroundResource(2131230925);
            reassignText.setTextColor(getResources().getColor(2131099792, null));
            watchListLayout.setClickable(false);
            plannerIcon.setBackgroundResource(2131230925);
            watchListText.setTextColor(getResources().getColor(2131099792, null));
            plannerLayout.setClickable(true);
        }
        reassignButton.setOnClickListener(new TaskActionClickListener(this, 6));
        confirmButton.setOnClickListener(new TaskActionClickListener(this, 7));
    }

    /**
     * Used by a task row, which then sets the fields itself, and when the framework recreates the
     * fragment, which then closes. showActions defaults to false, so all six rows show.
     */
    public TaskActionFragment() {}

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the framework, the sheet no longer has its tasks and view model, so it closes.
        if (savedInstanceState != null) {
            dismiss();
        }
    }
}
