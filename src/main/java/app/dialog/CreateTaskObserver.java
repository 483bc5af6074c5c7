/*
 * Handles one result from a ReportViewModel LiveData for a CreateTaskFragment request. Each value
 * is a Map.Entry whose key is a request id, and a value for any other id is ignored, so a stale
 * result from an earlier request cannot close or alert the current dialog. The flag picks both the
 * LiveData the observer detaches from and the reaction. Failures are logged and shown in an
 * HtmlMessageFragment, successes post TRUE to reportsK and close the dialog, and flag 3 opens the
 * e-form screen.
 */
package app.dialog;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import androidx.lifecycle.Observer;

import ap.bpm.R;
import ap.bpm.ui.activity.EFormWebViewActivity;
import app.task.ErrorLogger;
import app.viewmodel.ReportViewModel;

import java.util.Map;

public final class CreateTaskObserver implements Observer {
    public final int action;
    public final String requestId;
    public final CreateTaskFragment fragment;

    public CreateTaskObserver(CreateTaskFragment parent, String requestId, int flag) {
        this.action = flag;
        this.fragment = parent;
        this.requestId = requestId;
    }

    @Override
    public void onChanged(Object paramT)
    {
        // Every watched LiveData must emit Map.Entry values; any other type throws
        // ClassCastException here.
        Map.Entry dataSource = (Map.Entry) paramT;
        switch(action){
            case 0:
                if(dataSource.getKey().equals(requestId)){
                    // removeObservers drops every observer the fragment has on reportsF, this one
                    // included, so the result is handled only once.
                    fragment.formViewModel.reportsF.removeObservers(fragment);
                    String messageValue = (String) dataSource.getValue();
                    String title = "";
                    // A null or empty message falls back to the generic unable-to-send text.
                    if((messageValue == null) || messageValue.isEmpty()){
                        title = fragment.getString(R.string.report_unable_sending);
                    } else {
                        title = messageValue;
                    }
                    ErrorLogger.logApplicationError(title);
                    fragment.loader.hide();
                    HtmlMessageFragment msg = new HtmlMessageFragment(title);
                    msg.showSheet(fragment.getActivity());
                }
                break;
            case 1:
                if(dataSource.getKey().equals(requestId)){
                    ReportViewModel vm = fragment.formViewModel;
                    vm.reportsE.removeObservers(fragment);
                    // Success posts TRUE to reportsK before the dialog closes.
                    vm.reportsK.setValue(Boolean.TRUE);
                    fragment.closeForm();
                }
                break;
            case 2:
                if(dataSource.getKey().equals(requestId)){
                    fragment.formViewModel.reportsJ.removeObservers(fragment);
                    ErrorLogger.logApplicationError((String) dataSource.getValue());
                    HtmlMessageFragment msg = new HtmlMessageFragment((String) dataSource.getValue());
                    msg.showSheet(fragment.getActivity());
                }
                break;
            case 3:
                if(dataSource.getKey().equals(requestId)){
                    fragment.formViewModel.reportsI.removeObservers(fragment);
                    // Flag 3 passes the entry's value, which must be Parcelable, to
                    // EFormWebViewActivity under the workitemdetails extra, then closes this
                    // dialog.
                    Intent outbox = new Intent(fragment.getActivity(), EFormWebViewActivity.class);
                    outbox.putExtra("workitemdetails", (Parcelable) dataSource.getValue());
                    fragment.startActivity(outbox);
                    fragment.closeForm();
                }
                break;
            case 4:
                if(dataSource.getKey().equals(requestId)){
                    fragment.formViewModel.reportsH.removeObservers(fragment);
                    String title = (String) dataSource.getValue();
                    if(title.isEmpty()){
                        title = "";
                    }
                    ErrorLogger.logApplicationError(title);
                    // Unlike the success cases, the dialog stays open: the loader is hidden and
                    // the form panel comes back for another attempt.
                    fragment.loader.hide();
                    HtmlMessageFragment msg = new HtmlMessageFragment(title);
                    msg.showSheet(fragment.getActivity());
                    fragment.formPanel.setVisibility(View.VISIBLE);
                    fragment.progressPanel.setVisibility(View.GONE);
                }
                break;
            case 5:
                if(dataSource.getKey().equals(requestId)){
                    ReportViewModel vm = fragment.formViewModel;
                    vm.reportsG.removeObservers(fragment);
                    // This is the same success path as flag 1, for the createCustom request;
                    // setValue is allowed here because LiveData calls observers on the main
                    // thread.
                    vm.reportsK.setValue(Boolean.TRUE);
                    fragment.closeForm();
                }
                break;
            case 6:
                if(dataSource.getKey().equals(requestId)){
                    fragment.formViewModel.reportsD.removeObservers(fragment);
                    String title = (String) dataSource.getValue();
                    if(title.isEmpty()){
                        // Flag 6 handles a failed schedule from DueTimeSetListener; an empty
                        // message is replaced by the unable-to-schedule text.
                        title = fragment.getString(R.string.reminder_unable_scheduling);
                    }
                    ErrorLogger.logApplicationError(title);
                    HtmlMessageFragment msg = new HtmlMessageFragment(title);
                    msg.showSheet(fragment.getActivity());
                    fragment.formPanel.setVisibility(View.VISIBLE);
                    fragment.progressPanel.setVisibility(View.GONE);
                }
                break;
            default:
                if(dataSource.getKey().equals(requestId)){
                    ReportViewModel vm = fragment.formViewModel;
                    vm.reportsC.removeObservers(fragment);
                    // Flag 7 and any other flag land here, meaning the schedule succeeded, so
                    // reportsK gets TRUE and the dialog closes.
                    vm.reportsK.setValue(Boolean.TRUE);
                    fragment.closeForm();
                }
                break;
        }
    }
}
