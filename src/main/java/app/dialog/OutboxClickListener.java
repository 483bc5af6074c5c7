/*
 * Handles the two outbox buttons of an OutboxFragment by flag. Flag 0 sends a request unless
 * SyncGuard reports syncing as blocked, in which case only a message is shown. Any other flag
 * calls submitForm with a fresh id and attaches no observer.
 */
package app.dialog;

import android.view.View;

import ap.bpm.ui.fragments.OutboxFragment;
import app.support.util.AppUtils;
import sync.SyncGuard;

import java.util.UUID;

public final class OutboxClickListener implements View.OnClickListener
{
    public final int action;
    public final OutboxFragment fragment;

    public OutboxClickListener(OutboxFragment o, int action)
    {
        this.action = action;
        this.fragment = o;
    }

    @Override
    public void onClick(View view)
    {
        switch(action)
        {
            case 0:
                if(SyncGuard.instance.isBlocked())
                {
                    AppUtils.showSyncBlockedMessage(fragment.getActivity());
                }
                else
                {
                    fragment.progressHelper.show(null);
                    String requestId = UUID.randomUUID().toString();
                    TaskResultObserver observer = new TaskResultObserver(fragment, requestId, 2);
                    // The observer (mode 2) is attached before sendRequest, so a result posted
                    // during the call is still seen; it removes itself from formEvents once its id
                    // arrives.
                    fragment.viewModel.formEvents.observe(fragment, observer);
                    fragment.viewModel.sendRequest(requestId, null);
                }
                break;
            default:
                String requestId = UUID.randomUUID().toString();
                fragment.viewModel.submitForm(requestId, null);
                break;
        }
    }
}
