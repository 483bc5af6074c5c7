/*
 * Holds the live data that screens observe and starts the WorkItemTask requests that fill it. Each
 * request method builds a task from an operation code, a user or condition, an id array and
 * optional filters, then runs it. Results come back through callbacks that hold this view model
 * and post to its fields, such as itemsState from ArrayCallback and resultFlags and resultMessages
 * from EntryCallback3. The constructor creates the shared callbacks, while the entry callbacks are
 * made per request to carry their key.
 */
package app.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.AndroidViewModel;

import app.auth.AppSettings;
import app.data2.IconLabel;
import app.eform.resources.WorkItemTask;
import api.workflow.RegisteredUser;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * View model holding the live data of item lists, entry results and messages.
 */
@SuppressWarnings("unchecked")
public final class MainViewModel extends AndroidViewModel {

    public final MutableLiveData loadingState = new MutableLiveData();

    public final MutableLiveData errorState = new MutableLiveData();

    public final MutableLiveData pendingState = new MutableLiveData();

    public final MutableLiveData successState = new MutableLiveData();

    public final MutableLiveData resultState = new MutableLiveData();

    public final MutableLiveData itemsState = new MutableLiveData();

    public final MutableLiveData dataState = new MutableLiveData();

    public final MutableLiveData formState = new MutableLiveData();

    /**
     * Receives key-to-Boolean entries from EntryCallback3, keyed by the session value of the
     * request.
     */
    public final MutableLiveData resultFlags = new MutableLiveData();

    /**
     * Receives key-to-error-text entries from EntryCallback3 when a request without an item list
     * fails.
     */
    public final MutableLiveData resultMessages = new MutableLiveData();

    public final MutableLiveData extraState = new MutableLiveData();

    public final MutableLiveData extraStateTwo = new MutableLiveData();

    public final MutableLiveData authState = new MutableLiveData();

    public final MutableLiveData signState = new MutableLiveData();

    /**
     * Shared by both submitForm paths; it is created with kind 0, while listCallback uses kind 1.
     */
    public final FormsCallback mapCallback;

    public final FormsCallback listCallback;

    public final ArrayCallback arrayCallback;

    public MainViewModel(Application app_) {
        super(app_);
        // unused live data instances
        new MutableLiveData();
        new MutableLiveData();
        mapCallback = new FormsCallback(this, 0);
        listCallback = new FormsCallback(this, 1);
        arrayCallback = new ArrayCallback(this);
    }

    /** Requests the given form, or the forms of the listed items. */
    public final void requestItems(String form, String key, List items) {
        AppSettings app2 = AppSettings.instance;
        int op = 2;
        String[] forms;
        String cond = "";
        if (items != null) {
            Set<String> vals = new HashSet<String>();
            // The cast is unchecked, which the class-level SuppressWarnings covers; the HashSet
            // drops repeated ids, so items with ids A, A, B give an array of two, in no set order.
            for(IconLabel item: (List<IconLabel>)items) {
                vals.add(item.icon.procInstId);
            }
            forms = vals.toArray(new String[vals.size()]);
        } else {
            forms = new String[] {form};
        }
        // The id array goes in as the third argument with no filters, and the key is passed to the
        // EntryCallback2 created here.
        WorkItemTask task = new WorkItemTask(op, cond, forms,
                null, new EntryCallback2(this, key, 1), 1);
        task.execute();
    }

    /**
     * Sends the filters for the current user, or a plain request when there are none.
     */
    public final void submitForm(Map filters) {
        AppSettings app = AppSettings.instance;
        WorkItemTask task;
        // An empty filter map is treated like null and leads to the request with op 0 and no
        // filters.
        if (filters != null && filters.size() > 0) {
            task = new WorkItemTask(3, app.authSettings.getQualifiedUsername(),
                    null, filters, mapCallback, 0);
        } else {
            task = new WorkItemTask(0, app.authSettings.getQualifiedUsername(),
                    null, null, mapCallback, 0);
        }
        task.execute();
    }

    /**
     * Updates the keyword entry, or the entries of the listed items, for the selected user
     * or else for the given user.
     */
    public final void requestAccount(String keyword, List items, RegisteredUser user,
                               String selectedUser, String sessionValue) {
        String[] values;
        if (items != null) {
            Set<String> vals = new HashSet<String>();
            for(IconLabel item: (List<IconLabel>)items){
                // Work item ids, not the process instance ids used in requestItems, are collected
                // and deduplicated.
                String id = item.icon.workItemId;
                vals.add(id);
            }
            values = vals.toArray(new String[vals.size()]);
        } else {
            values = new String[] {keyword};
        }
        WorkItemTask task;
        // A non-empty selected user takes precedence and the callback gets kind 1; otherwise the
        // display name of user is used, so user must be non-null on that path, and kind is 0.
        if (selectedUser != null && !selectedUser.isEmpty()) {
            task = new WorkItemTask(5, selectedUser,
                    values, null, new EntryCallback3(this, sessionValue, items, 1), 0);
        } else {
            task = new WorkItemTask(5, user.getDisplayName(),
                    values, null, new EntryCallback3(this, sessionValue, items, 0), 0);
        }
        task.execute();
    }
}
