/*
 * Waits for the result of one sync request identified by key, reacting only to the Map.Entry whose
 * key equals it and ignoring all others. On a match it unregisters itself from the LiveData it
 * watches, so it handles at most one reply. Mode 0 watches formEvents, where the value is a
 * String: an empty string shows "Sync Started", hides the owner's helper if present and dismisses
 * the owner, while any other text is shown as a message. Other modes watch formStatus, where TRUE
 * hides the helper and dismisses the owner, and FALSE leaves the dialog open.
 */
package app.dialog;

import java.util.Map;

public final class SyncStatusObserver implements androidx.lifecycle.Observer {

    public final String key;
    public final SubmissionDetailFragment owner;
    public final int mode;

    public SyncStatusObserver(SubmissionDetailFragment syncButtonListener, String key, int mode) {
        this.mode = mode;
        this.owner = syncButtonListener;
        this.key = key;
    }

    @Override
    public void onChanged(Object t) {
        // Both branches do the same thing; the mode is only checked inside handleEntry.
        switch (this.mode) {
            case 0:
                handleEntry((Map.Entry) t);
                break;
            default:
                handleEntry((Map.Entry) t);
                break;
        }
    }

    public final void handleEntry(Map.Entry entry) {
        switch (this.mode) {
            case 0:
                if (((String)entry.getKey()).equals( this.key)) {

                    // Removing the observer before handling means a later emission with the same
                    // key is not handled again.
                    this.owner.viewModel.formEvents.removeObserver(this);
                    if (((String)entry.getValue()).isEmpty()) {

                        new HtmlMessageFragment("Sync Started").showSheet(this.owner.getContext());

                        if(this.owner.helper != null) {
                            this.owner.helper.hide();
                        }
                        this.owner.dismiss();
                    } else {
                        new HtmlMessageFragment((String) entry.getValue()).showSheet( this.owner.getContext());
                    }
                }
                break;

            default:
                if (((String)entry.getKey()).equals( this.key)) {

                    this.owner.viewModel.formStatus.removeObserver(this);
                    if ((Boolean) entry.getValue()) {

                    if(this.owner.helper != null) {
                        this.owner.helper.hide();
                    }
                        this.owner.dismiss();
                    }
                }
                break;
        }
    }
}
