/*
 * Observer for view-model results about one process instance, filtered by a key. Each LiveData
 * value is a Map.Entry. Entries whose key differs from the stored key are ignored, and the
 * observer stays registered. Type 0 handles an error message and detaches from processesD; any
 * other type handles a Boolean success flag and detaches from processesC. On a matching entry the
 * observer removes itself, so it reacts at most once, then reports or closes the sheet and hides
 * the fragment's action menu.
 */
package app.dialog;

import androidx.lifecycle.Observer;

import app.task.ErrorLogger;

import java.util.Map;

public final class ProcessResultObserver implements Observer {

    public final int type;
    public final ProcessDetailFragment fragment;
    /**
     * Only entries with exactly this key are handled.
     */
    public final String key;

    public ProcessResultObserver(ProcessDetailFragment processDetailFragment, String key, int type) {
        this.type = type;
        this.fragment = processDetailFragment;
        this.key = key;
    }

    @Override
    public final void onChanged(Object obj) {
        // Both branches make the same call; handleResult picks the behaviour by type.
        switch (this.type) {
            case 0:
                handleResult((Map.Entry) obj);
                return;
            default:
                handleResult((Map.Entry) obj);
                return;
        }
    }

    public final void handleResult(Map.Entry entry) {
        int type = this.type;
        // Fallback text when the error entry's value is empty, and the fixed text for a failed
        // cancel.
        String message = "Unable to Cancel Process Instance";
        String key = this.key;
        ProcessDetailFragment processDetailFragment = this.fragment;
        switch (type) {
            case 0: {
                String entryKey = (String) entry.getKey();
                if (!entryKey.equals(key)) {
                    return;
                }
                // The observer is removed only after the key matches, so entries for other
                // instances pass by without ending the wait.
                processDetailFragment.viewModel.processesD.removeObserver(this);
                String value = (String) entry.getValue();
                // For example, an entry ("42", "") keeps the fallback text, while ("42", "Denied")
                // shows and logs "Denied".
                if (!value.isEmpty()) {
                    message = value;
                }
                ErrorLogger.logApplicationError(message);
                HtmlMessageFragment alertMessage = new HtmlMessageFragment(message);
                alertMessage.showSheet(processDetailFragment.getActivity());
                processDetailFragment.actionHelper.hide();
                return;
            }
            default: {
                String entryKey = (String) entry.getKey();
                if (entryKey.equals(key)) {
                    processDetailFragment.viewModel.processesC.removeObserver(this);
                    Boolean cancelled = (Boolean) entry.getValue();
                    // A true flag sets processesG to TRUE and closes the sheet through
                    // finishAction. A false flag logs and shows the cancel failure and leaves the
                    // sheet open.
                    if (cancelled) {
                        processDetailFragment.viewModel.processesG.setValue(Boolean.TRUE);
                        processDetailFragment.finishAction();
                    } else {
                        ErrorLogger.logApplicationError("Unable to Cancel Process Instance");
                        HtmlMessageFragment alertMessage = new HtmlMessageFragment("Unable to Cancel Process Instance");
                        alertMessage.showSheet(processDetailFragment.getActivity());
                    }
                    // Runs for both outcomes, so after a successful cancel hide is called once in
                    // finishAction and again here.
                    processDetailFragment.actionHelper.hide();
                    return;
                }
                return;
            }
        }
    }
}
