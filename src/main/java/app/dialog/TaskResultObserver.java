/*
 * Handles a Map.Entry result keyed by request id for an OutboxFragment; onChanged only casts the
 * value and forwards it to handleEntry, whose mode picks the reaction. Mode 0 reports a failure to
 * load tasks and binds no items. Mode 1 binds pendingSubmissions when the value is TRUE. Any other
 * mode shows a non-empty message after a send. Entries for other ids are ignored.
 */
package app.dialog;

import androidx.lifecycle.Observer;

import ap.bpm.ui.fragments.OutboxFragment;
import app.task.ErrorLogger;

import java.util.Map;

public final class TaskResultObserver implements Observer
{
    public final int mode;
    public final OutboxFragment fragment;
    public final String requestId;

    public TaskResultObserver(OutboxFragment o, String requestId, int mode)
    {
        this.mode = mode;
        this.fragment = o;
        this.requestId = requestId;
    }

    @Override
    public void onChanged(Object data)
    {
        switch(mode){
            case 0:
                handleEntry((Map.Entry) data);
                break;
            case 1:
                handleEntry((Map.Entry) data);
                break;
            default:
                handleEntry((Map.Entry) data);
                break;
        }
    }

    public void handleEntry(Map.Entry pairs)
    {
        switch(mode){
            case 0:
                // Mode 0 never removes itself, so it stays attached. Its message appends the
                // request id to the fixed text and is logged only when that id is non-empty.
                if(pairs.getKey().equals(this.requestId)){
                    String key = (String) pairs.getKey();
                    HtmlMessageFragment msg;
                    if(!key.isEmpty()){
                        ErrorLogger.logApplicationError("Unable to retrieve my tasks".concat(key));
                        msg = new HtmlMessageFragment("Unable to retrieve my tasks".concat(key));
                    } else {
                        msg = new HtmlMessageFragment("Unable to retrieve my tasks".concat(key));
                    }
                    msg.showSheet(this.fragment.getActivity());
                    OutboxFragment.bindItems(this.fragment, null);
                }
                break;
            case 1:
                if(pairs.getKey().equals(this.requestId)){
                    // Mode 1 detaches from submitEvents once its id arrives, so later submissions
                    // need a new observer.
                    this.fragment.viewModel.submitEvents.removeObserver(this);
                    if((Boolean) pairs.getValue()){
                        OutboxFragment.bindItems(this.fragment, this.fragment.viewModel.pendingSubmissions);
                    }
                }
                break;
            default:
                if(pairs.getKey().equals(this.requestId)){
                    this.fragment.viewModel.formEvents.removeObserver(this);
                    // An empty value shows nothing and leaves the progress indicator visible; a
                    // non-empty value hides the indicator and shows the message.
                    if(!((String) pairs.getValue()).isEmpty()){
                        this.fragment.progressHelper.hide();
                        HtmlMessageFragment msg = new HtmlMessageFragment((String) pairs.getValue());
                        msg.showSheet(this.fragment.getContext());
                    }
                }
                break;
        }
    }

}
