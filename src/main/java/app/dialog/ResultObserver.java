/*
 * LiveData observer whose kind, fixed at construction, picks one of three handlers and the type
 * the owner is cast to. Kinds 0 and 1 handle error and result entries for a ProcessDetailFragment,
 * and any other kind handles team-member results for TeamMemberUserProfileActivity. Each handler
 * acts only when the entry key equals the request id given at construction. It then removes the
 * owner's observers from the matching LiveData, so later emissions are not handled.
 */
package app.dialog;

import ap.bpm.ui.activity.ProcessIStartedActivity;
import ap.bpm.ui.activity.ProcessIWorkedActivity;
import ap.bpm.ui.activity.TeamMemberUserProfileActivity;

import app.data2.IconLabel;
import app.task.ErrorLogger;
import app.task.ObjectUtil;

import java.util.Map;

public final class ResultObserver implements androidx.lifecycle.Observer {

    public final Object owner;
    public final String requestId;
    public final int kind;

    public ResultObserver(int kind, Object owner, String requestId) {
        this.kind = kind;
        this.owner = owner;
        this.requestId = requestId;
    }

    @Override
    public final void onChanged(Object changedValue) {
        switch (kind){
            case 0:
                onRequestError( (ProcessDetailFragment) owner, (Map.Entry<String, String>) changedValue, requestId);
                break;
            case 1:
                onRequestResult( (ProcessDetailFragment) owner, (Map.Entry<String, Boolean>) changedValue, requestId);
                break;
            default:
                onTeamMembersResult((TeamMemberUserProfileActivity) owner, (Map.Entry<String, Object>) changedValue, requestId);
        }
    }

    private void onRequestError(final ProcessDetailFragment fragment, final Map.Entry<String, String> entry, final String requestId) {
        // Entries for other requests pass through untouched, so several requests can share one
        // LiveData.
        if (entry.getKey().equals(requestId)) {
            fragment.viewModel.processesF.removeObservers(fragment);

            String err = entry.getValue();

            // A blank message falls back to a string resource before it is logged and shown.
            if (err.isEmpty()) {
                err = fragment.getString(2131951824);
            }

            ErrorLogger.logApplicationError(err);
            new HtmlMessageFragment(err).showSheet(fragment.getActivity());
            fragment.actionHelper.hide();
        }
    }

    private void onRequestResult(final ProcessDetailFragment fragment, final Map.Entry<String, Boolean> entry, final String requestId) {
        if (entry.getKey().equals(requestId)) {
            fragment.viewModel.processesE.removeObservers(fragment);

            Boolean isSuccess = entry.getValue();
            // On success, any pending action mode of the two process-list activities is finished.
            // Exceptions are ignored so that finishAction and hiding the helper still run. On
            // failure, a fixed message is logged and shown.
            if (isSuccess) {
                try {
                    final androidx.appcompat.view.ActionMode processIStartedActivityRequest = ProcessIStartedActivity.pendingRequest;
                    if (processIStartedActivityRequest != null) {
                        processIStartedActivityRequest.finish();
                    }

                    final androidx.appcompat.view.ActionMode processIWorkedActivityRequest = ProcessIWorkedActivity.pendingRequest;
                    if (processIWorkedActivityRequest != null) {
                        processIWorkedActivityRequest.finish();
                    }
                } catch (final Exception e)
                {}

                fragment.finishAction();
            } else {
                final String err = "Unable to add to watchlist";
                ErrorLogger.logApplicationError(err);
                new HtmlMessageFragment(err).showSheet(fragment.getActivity());
            }
            fragment.actionHelper.hide();
        }
    }

    private void onTeamMembersResult(final TeamMemberUserProfileActivity activity, final Map.Entry<String, Object> entry, final String requestId) {
        if (entry.getKey().equals(requestId)) {
            Object val = entry.getValue();
            IconLabel[] iconLabels = null;
            // An ObjectUtil value shows nothing, an IconLabel array is shown, a String is shown as
            // a message sheet, and anything else shows a generic one. showTeamMembers then runs
            // for every matching entry, with null unless the value was an IconLabel array.
            if(val instanceof  ObjectUtil){

            }else if(val instanceof IconLabel[]){
                iconLabels = (IconLabel[]) val;

                activity.showTeamMembers(iconLabels);
            }else {
                if (val instanceof String) {
                    final String msg = (String) val;
                    new HtmlMessageFragment(msg).showSheet(activity);
                } else
                    new HtmlMessageFragment("Unexpected Error occured").showSheet(activity);
            }

            activity.showTeamMembers(iconLabels);

            // The loading indicator is hidden and the activity's itemsState observers are removed
            // only for a matching entry.
            activity.loadingHelper.hide();
            activity.teamViewModel.itemsState.removeObservers(activity);
        }
    }
}
