/*
 * Turns the outcome of a work-item update sent by MainViewModel.requestAccount into a keyed entry
 * posted to the view model. The entry is a Boolean flag on resultFlags or, on some failures, an
 * error text on resultMessages. The key is the session value given at construction, so observers
 * can match the entry to their request. Each handler switches on kind, but both branches take the
 * same steps, so the posted value depends only on the result, key and values.
 */
package app.viewmodel;

import app.auth.AppSettings;
import app.eform.resources.ErrorReporter;
import app.eform.resources.ResultCallback;
import app.task.AppException;
import api.workflow.Event;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.List;

/**
 * Callback of the entry update requests of MainViewModel.
 */
public final class EntryCallback3 implements ResultCallback {

    public final MainViewModel viewModel;
    public final String key;
    /**
     * Only checked for null: a non-null list makes onFailure post a true flag instead of an error
     * message.
     */
    public final List values;
    public final int kind; // 0 = update under the user's display name, 1 = update under the selected user

    public EntryCallback3(MainViewModel vm, String itemKey, List items, int x) {
        kind = x;
        viewModel = vm;
        key = itemKey;
        values = items;
    }

    @Override
    public final void onSuccess(Object result) {
        switch (kind) {
            case 0:
                // Starts as false under the key and is set once below before it is posted.
                AbstractMap.SimpleEntry<String, Boolean> resultFlag
                = new AbstractMap.SimpleEntry<String, Boolean>(key, false);
                if (result instanceof Event) {
                    String status = ((Event) result).status;
                    // The comparison ignores case, so "FAILED" or "Failed" gives false and any
                    // other status, such as "completed", gives true; a null status throws
                    // NullPointerException.
                    if (status.toLowerCase().equals("failed"))
                        resultFlag.setValue(false);
                    else
                        resultFlag.setValue(true);
                } else { // map result
                    // Any non-Event result is cast to a map and counts as success; a null result
                    // passes the cast too, while another type throws ClassCastException.
                    HashMap<String, Object> collectionInfo = (HashMap<String, Object>) result;
                    resultFlag.setValue(true);
                }
                viewModel.resultFlags.setValue(resultFlag);
                break;
            default:
                AbstractMap.SimpleEntry<String, Boolean> resultFlag2
                        = new AbstractMap.SimpleEntry<String, Boolean>(key, false);
                if (result instanceof Event) {
                    String status = ((Event) result).status;
                    if (status.toLowerCase().equals("failed"))
                        resultFlag2.setValue(false);
                    else
                        resultFlag2.setValue(true);
                } else { // map result
                    HashMap<String, Object> collectionInfo = (HashMap<String, Object>) result;
                    resultFlag2.setValue(true);
                }
                viewModel.resultFlags.setValue(resultFlag2);
                break;
        }
    }

    @Override
    public final void onError(Throwable caught) {
        switch (kind){
            case 0:
            // With an auth token the error goes to ErrorReporter and nothing is posted to the view
            // model; without one it is handled as a failure.
            if (AppSettings.instance.authSettings.hasAuthToken()) {
                    ErrorReporter.report(caught);
            } else {
                onFailure(caught);
            }
            break;
            default:
                if (AppSettings.instance.authSettings.hasAuthToken()) {
                    ErrorReporter.report(caught);
                } else {
                    onFailure(caught);
                }
                break;
        }
    }

    @Override
    public final void onFailure(Throwable caught) {
        switch (kind){
            case 0:
                // A non-null item list, as passed on the multi-item path of requestAccount, posts
                // a true flag under the key even though the request failed.
                if (values != null) {
                    AbstractMap.SimpleEntry<String, Boolean> result
                            = new AbstractMap.SimpleEntry<String, Boolean>(key, true);
                    viewModel.resultFlags.setValue(result);
                } else {
                    // Otherwise the AppException details, or else the message, is posted to
                    // resultMessages as a String-to-Object entry under the same key.
                    String error = caught instanceof AppException ?
                            ((AppException) caught).details : caught.getMessage();
                    AbstractMap.SimpleEntry<String, Object> result
                            = new AbstractMap.SimpleEntry<String, Object>(key, error);
                    viewModel.resultMessages.setValue(result);
                }
                break;
            default:
                if (values != null) {
                    AbstractMap.SimpleEntry<String, Boolean> result
                            = new AbstractMap.SimpleEntry<String, Boolean>(key, true);
                    viewModel.resultFlags.setValue(result);
                } else {
                    String error = caught instanceof AppException ?
                            ((AppException) caught).details : caught.getMessage();
                    AbstractMap.SimpleEntry<String, Object> result
                            = new AbstractMap.SimpleEntry<String, Object>(key, error);
                    viewModel.resultMessages.setValue(result);
                }
                break;
        }
    }
}
