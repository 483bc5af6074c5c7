/*
 * Observer that reacts to key/value entries pushed through a LiveData, acting in one of two modes
 * fixed by the branch number given at construction. Branch 0 adds each entry key to the login
 * screen's pendingItems list. Once both cache keys are present, it hands the stored user to
 * onUserLoaded. Any other branch waits for an entry whose key equals the stored argument string.
 * It then unsubscribes, logs and shows the error text in a sheet, and closes the task action
 * fragment. The activity and argument fields are untyped, so their casts depend on the branch
 * chosen.
 */
package app.ui.callbacks;

import ap.bpm.ui.activity.LoginActivity;
import app.dialog.HtmlMessageFragment;
import app.dialog.TaskActionFragment;
import app.task.ErrorLogger;
import api.workflow.RegisteredUser;

import java.util.ArrayList;
import java.util.Map;

public final class EntryHandler implements androidx.lifecycle.Observer {
    public final int branch;

    public final Object activity;

    public final Object argument;

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        switch (this.branch) {
            case 0:
                // Every path casts the value to Map.Entry, so a value of another type throws
                // ClassCastException.
                onEntryReceived((Map.Entry) obj);
                break;
            default:
                onEntryReceived((Map.Entry) obj);
                break;
        }
    }

    /**
     * i selects the branch. obj is the host (LoginActivity for 0, TaskActionFragment otherwise),
     * and obj2 is the user or the awaited key string.
     */
    public EntryHandler(int i, Object obj, Object obj2) {
        this.branch = i;
        this.activity = obj;
        this.argument = obj2;
    }

    public final void onEntryReceived(Map.Entry entry) {


        switch (this.branch) {
            case 0:
                LoginActivity loginActivity = (LoginActivity) this.activity;
                // Keys are appended even when already present. The check below only needs each
                // name to appear at least once, so duplicates do not change its outcome.
                loginActivity.pendingItems.add((String) entry.getKey());
                RegisteredUser user = (RegisteredUser) this.argument;
                ArrayList<String> arrayList = loginActivity.pendingItems;
                // Continue only once both caches have reported in.
                if (arrayList.contains("ApiCache") && arrayList.contains("OfflineCache")) {
                    // Each entry that arrives after both names are listed passes this check again,
                    // so onUserLoaded runs once more per such entry.
                    loginActivity.onUserLoaded(user);
                }
               break;
            default:
                String str = (String) entry.getKey();
                String str2 = (String) this.argument;
                // Entries for other keys are ignored, and the observer stays registered.
                if (str.equals(str2)) {
                    TaskActionFragment taskActionFragment = (TaskActionFragment) this.activity;
                    // The observer removes itself before doing anything else, so a later entry for
                    // the same key is not handled a second time.
                    taskActionFragment.taskViewModel.resultMessages.removeObserver(this);
                    String strM = (String) entry.getValue();
                    // With an empty value the fallback is the prefix itself, so the sheet text
                    // becomes the prefix written twice.
                    if (strM.isEmpty()) {
                        strM = "Failed to Reassign task:";
                    }
                    ErrorLogger.logApplicationError(strM);
                    // concat adds no separator: a value "Timeout" is shown as "Failed to Reassign
                    // task:Timeout".
                    new HtmlMessageFragment("Failed to Reassign task:".concat(strM)).showSheet(taskActionFragment.getActivity());
                    taskActionFragment.closeAndDismiss();

                }
                break;
        }
    }
}
