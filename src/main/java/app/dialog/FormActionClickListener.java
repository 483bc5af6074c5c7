/*
 * Handles every click in FormFragment, with the behaviour picked by kind. Kinds 0 and 1 record a
 * mode and show the content layout with the matching prompt, kind 2 sends the task request for the
 * recorded mode, and any other kind shows the loading layout. The request's outcome comes back
 * through the fragment's AppStateViewModel streams keyed by a fresh request id, and is handled by
 * FormActionObserver instances registered here. The mode set by an earlier kind 0 or 1 click
 * therefore decides what a later kind 2 click sends.
 */
package app.dialog;

import android.text.Html;
import android.view.View;

import ap.bpm.R;
import api.workflow.Delegation;
import app.auth.FormatSettings;
import app.eform.resources.TaskRequest;
import app.viewmodel.AppStateViewModel;
import app.viewmodel.KeyedFlagCallback;

import java.util.ArrayList;
import java.util.UUID;

public final class FormActionClickListener implements View.OnClickListener {
    public final int kind;
    public final FormFragment owner;

    public FormActionClickListener(FormFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        FormFragment owner = this.owner;
        switch (kind) {
            case 0:
                // The kind 2 branch reads mode back: 0 sends a TaskRequest of type 7, and any
                // other value sends type 4.
                owner.mode = 0;
                owner.contentLayout.setVisibility(0);
                owner.loadingLayout.setVisibility(8);
                // The string resource is rendered as HTML with flag 0, and focus then moves to the
                // prompt text.
                owner.titleText.setText(Html.fromHtml(owner.getString(R.string.message_start_delegation), 0));
                owner.titleText.requestFocus();
                return;
            case 1:
                owner.mode = 1;
                owner.contentLayout.setVisibility(0);
                owner.loadingLayout.setVisibility(8);
                owner.titleText.setText(Html.fromHtml(owner.getString(R.string.message_continue_delegation), 0));
                owner.titleText.requestFocus();
                return;
            case 2:
                owner.contentLayout.setVisibility(8);
                owner.loadingLayout.setVisibility(0);
                // Value 2 is View.IMPORTANT_FOR_ACCESSIBILITY_NO, so accessibility services skip
                // the loading layout while the request runs.
                owner.loadingLayout.setImportantForAccessibility(2);
                owner.progressIndicator.show("");
                // Each branch makes a fresh random UUID as the request id. The KeyedFlagCallback
                // and the observers share it, so these observers ignore entries posted under any
                // other id.
                int mode = owner.mode;
                Delegation item = owner.item;
                if (mode == 0) {
                    String requestId = UUID.randomUUID().toString();
                    AppStateViewModel viewModel = owner.viewModel;
                    ArrayList parts = new ArrayList();
                    parts.add(item.delegationId);
                    FormatSettings settings = FormatSettings.getInstance();
                    // The callback holds the view model, the request id and a flag of 1, where the
                    // other mode passes 0.
                    TaskRequest request = new TaskRequest(7, item.delegationId, null, null, settings.flag, new KeyedFlagCallback(viewModel, requestId, 1));
                    request.execute();
                    // Observers are attached after execute, replacing those of an earlier
                    // request on each stream.
                    owner.viewModel.keyedErrors.removeObservers(owner);
                    // removeObservers(owner) drops only this fragment's observers. If another
                    // lifecycle owner still observes the stream, hasObservers stays true and no
                    // observer for this request is added.
                    if (!owner.viewModel.keyedErrors.hasObservers()) {
                        FormActionObserver observerErrors = new FormActionObserver(owner, requestId, 0);
                        owner.viewModel.keyedErrors.observe(owner, observerErrors);
                    }
                    owner.viewModel.flagResult.removeObservers(owner);
                    if (!owner.viewModel.flagResult.hasObservers()) {
                        FormActionObserver observerFlag = new FormActionObserver(owner, requestId, 1);
                        owner.viewModel.flagResult.observe(owner, observerFlag);
                    }
                } else {
                    String requestId = UUID.randomUUID().toString();
                    AppStateViewModel viewModel = owner.viewModel;
                    ArrayList parts = new ArrayList();
                    parts.add(item.delegationId);
                    FormatSettings settings = FormatSettings.getInstance();
                    TaskRequest request = new TaskRequest(4, item.delegationId, null, null, settings.flag, new KeyedFlagCallback(viewModel, requestId, 0));
                    request.execute();
                    // This branch removes no earlier observers first, so the observers of kinds 2
                    // and 3 are added only when a stream has none at all.
                    if (!owner.viewModel.keyedErrors.hasObservers()) {
                        FormActionObserver observerErrors = new FormActionObserver(owner, requestId, 2);
                        owner.viewModel.keyedErrors.observe(owner, observerErrors);
                    }
                    if (!owner.viewModel.flagResult.hasObservers()) {
                        FormActionObserver observerFlag = new FormActionObserver(owner, requestId, 3);
                        owner.viewModel.flagResult.observe(owner, observerFlag);
                    }
                }
                return;
            default:
                // Any other kind hides the form content and shows the loading layout without
                // sending anything.
                owner.contentLayout.setVisibility(8);
                owner.loadingLayout.setVisibility(0);
                return;
        }
    }
}
