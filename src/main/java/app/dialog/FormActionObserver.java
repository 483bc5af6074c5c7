/*
 * Reacts to entries posted on FormFragment's view-model streams for one request, with the
 * behaviour picked by kind. Kinds 0 and 2 watch keyedErrors and kinds 1 and 3 watch flagResult,
 * matching the observers FormActionClickListener registers for mode 0 and for the other mode. On a
 * matching entry, an error text is shown in an HtmlMessageFragment, while a flag result sets
 * statusResult to (TRUE, "") and dismisses the form.
 */
package app.dialog;

import android.content.Context;

import ap.bpm.R;
import app.task.ErrorLogger;
import app.viewmodel.AppStateViewModel;
import app.ui.loading.ActionMenuHelper;

import java.util.Map;

public final class FormActionObserver implements androidx.lifecycle.Observer {
    public final int kind;
    public final FormFragment owner;
    public final String requestId;

    public FormActionObserver(FormFragment owner, String requestId, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.requestId = requestId;
    }

    // Each entry maps a request id to its result; only the entry of this observer's request is handled.
    @Override
    public final void onChanged(Object o) {
        int kind = this.kind;
        String requestId = this.requestId;
        FormFragment owner = this.owner;
        // The posted value must be a Map.Entry with a String key, or the casts throw.
        Map.Entry entry = (Map.Entry) o;
        switch (kind) {
            case 0:
                if (((String) entry.getKey()).equals(requestId)) {
                    owner.viewModel.keyedErrors.removeObservers(owner);
                    String value = (String) entry.getValue();
                    // For kind 0, an empty error text is replaced by the action_completed string,
                    // so a matching entry always logs a non-empty text and shows it in a sheet.
                    if (value.isEmpty()) {
                        value = owner.getString(R.string.action_completed);
                    }
                    ErrorLogger.logApplicationError(value);
                    Context context = owner.getActivity();
                    HtmlMessageFragment delegate = new HtmlMessageFragment(value);
                    delegate.showSheet(context);
                }
                // Kind 0 hides the progress indicator on every change of the stream, whatever the
                // key.
                owner.progressIndicator.hide();
                return;
            case 1:
                if (((String) entry.getKey()).equals(requestId)) {
                    // This drops every observer the fragment placed on flagResult, including this
                    // one, so the form closes only once.
                    owner.viewModel.flagResult.removeObservers(owner);
                    owner.viewModel.statusResult.setValue(new java.util.AbstractMap.SimpleEntry<>(Boolean.TRUE, ""));
                    ActionMenuHelper progressIndicator = owner.progressIndicator;
                    if (progressIndicator != null) {
                        progressIndicator.hide();
                    }
                    owner.dismiss();
                } else {
                    owner.loadingLayout.setVisibility(0);
                    owner.contentLayout.setVisibility(8);
                }
                owner.progressIndicator.hide();
                return;
            case 2:
                if (((String) entry.getKey()).equals(requestId)) {
                    owner.viewModel.keyedErrors.removeObservers(owner);
                    String value = (String) entry.getValue();
                    // Unlike kind 0, kind 2 shows no sheet for an empty error text and logs
                    // nothing. For any matching entry the form is left on its loading layout.
                    if (!value.isEmpty()) {
                        Context context = owner.getActivity();
                        HtmlMessageFragment delegate = new HtmlMessageFragment(value);
                        delegate.showSheet(context);
                    }
                    owner.loadingLayout.setVisibility(0);
                    owner.contentLayout.setVisibility(8);
                }
                return;
            default:
                // Kind 3 handles the mode-1 flag result in the same way as kind 1. Entries with
                // another key leave everything untouched, including the progress indicator.
                if (((String) entry.getKey()).equals(requestId)) {
                    AppStateViewModel viewModel = owner.viewModel;
                    viewModel.flagResult.removeObservers(owner);
                    owner.loadingLayout.setVisibility(0);
                    owner.contentLayout.setVisibility(8);
                    viewModel.statusResult.setValue(new java.util.AbstractMap.SimpleEntry<>(Boolean.TRUE, ""));
                    ActionMenuHelper progressIndicator = owner.progressIndicator;
                    if (progressIndicator != null) {
                        progressIndicator.hide();
                    }
                    owner.dismiss();
                }
                return;
        }
    }
}
