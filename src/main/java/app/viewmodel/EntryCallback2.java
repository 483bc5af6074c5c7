/*
 * Turns the outcome of a form-related request into key/value entries posted on a MainViewModel.
 * The key is the string given at construction, and the kind number picks which LiveData fields are
 * written. onSuccess, onError and onFailure all switch on the same kind: 0 writes extraState or
 * extraStateTwo, 1 writes dataState or formState, and any other value writes pendingState. onError
 * forwards to onFailure only when no auth token is stored; otherwise the error goes to
 * ErrorReporter and no state changes.
 */
package app.viewmodel;

import app.auth.AppSettings;
import app.eform.resources.ErrorReporter;
import app.eform.resources.ResultCallback;
import app.task.AppException;
import app.task.ErrorLogger;

import api.workflow.Event;
import api.workflow.Subscription;

import java.util.AbstractMap;
import java.util.HashMap;

public final class EntryCallback2 implements ResultCallback {
    public final MainViewModel owner;
    public final int kind;
    public final String key;

    /**
     * The string becomes the entry key of every value this callback posts, so observers can tell
     * which form a result belongs to.
     */
    public EntryCallback2(MainViewModel mainViewModel, String formId, int i) {
        this.owner = mainViewModel;
        this.kind = i;
        this.key = formId;
    }

    @Override // app.eform.resources.ResultCallback
    public void onSuccess(Object result) {
        switch (this.kind) {
            case 0:
                AbstractMap.SimpleEntry<String, Boolean> statusData2 = new AbstractMap.SimpleEntry<>(this.key, false);
                // The entry starts as false and flips to true only for a non-empty Subscription
                // array. Null, another type or an empty array all post false. Example: a
                // two-element array posts (key, true).
                if ((result instanceof Subscription[]) && ((Subscription[]) result).length > 0) {
                    statusData2.setValue(true);
                }
                this.owner.extraState.setValue(statusData2);
                return;
            case 1:
                AbstractMap.SimpleEntry<String, Boolean> eFormData = new AbstractMap.SimpleEntry<>(this.key, false);
                if (result instanceof Event) {
                    // An Event counts as success unless its status equals "failed" ignoring case.
                    // So "FAILED" posts false, while any other status posts true.
                    if (!((Event) result).status.toLowerCase().equals("failed")) {
                        eFormData.setValue(true);
                    }
                } else {
                    // Any non-Event result, null included, posts true. A value that is neither an
                    // Event nor a HashMap throws ClassCastException on this cast instead of
                    // posting.
                    HashMap<String, String> response = (HashMap) result;
                    eFormData.setValue(true);
                }
                this.owner.dataState.setValue(eFormData);
                return;
            default:
                // Other kinds pass the raw result through unchanged. pendingState observers
                // therefore get either this Object entry or, from onFailure, a String entry.
                AbstractMap.SimpleEntry<String, Object> ipollData = new AbstractMap.SimpleEntry<>(this.key, result);
                this.owner.pendingState.setValue(ipollData);
                return;
        }
    }

    @Override // app.eform.resources.ResultCallback
    public void onError(Throwable error) {
        // All three branches behave alike. Each defers to onFailure only when no auth token is
        // held, so with a token the error is reported and no LiveData is touched.
        switch (this.kind) {
            case 0:
                if (AppSettings.instance.authSettings.hasAuthToken()) {
                    ErrorReporter.report(error);
                    return;
                } else {
                    onFailure(error);
                    return;
                }
            case 1:
                if (AppSettings.instance.authSettings.hasAuthToken()) {
                    ErrorReporter.report(error);
                    return;
                } else {
                    onFailure(error);
                    return;
                }
            default:
                if (AppSettings.instance.authSettings.hasAuthToken()) {
                    ErrorReporter.report(error);
                    return;
                } else {
                    onFailure(error);
                    return;
                }
        }
    }

    @Override // app.eform.resources.ResultCallback
    public void onFailure(Throwable error) {
        switch (this.kind) {
            case 0:
                String message = error.getMessage();
                // The duplicate check reads AppException.details when present and the plain
                // message otherwise. The fallback post below always uses getMessage().
                String detail = error instanceof AppException ? ((AppException) error).details : message;
                // A detail containing "duplicate" is handled as success. It posts (key, true) to
                // extraState, the same holder a successful kind 0 result uses.
                if (detail != null && detail.contains("duplicate")) {
                    AbstractMap.SimpleEntry<String, Boolean> statusData = new AbstractMap.SimpleEntry<>(this.key, false);
                    statusData.setValue(true);
                    this.owner.extraState.setValue(statusData);
                    return;
                }
                // Other failures go to extraStateTwo. The "" initial value is replaced at once by
                // the message.
                AbstractMap.SimpleEntry<String, String> statusData2 = new AbstractMap.SimpleEntry<>(this.key, "");
                statusData2.setValue(message);
                this.owner.extraStateTwo.setValue(statusData2);
                return;
            case 1:
                String issue = error instanceof AppException ? ((AppException) error).details : error.getMessage();
                AbstractMap.SimpleEntry<String, String> errorData = new AbstractMap.SimpleEntry<>(this.key, issue);
                this.owner.formState.setValue(errorData);
                return;
            default:
                String cause = error instanceof AppException ? ((AppException) error).details : error.getMessage();
                // Unlike kinds 0 and 1, this branch also sends the cause to ErrorLogger, whether
                // or not pendingState is set.
                if (this.owner.pendingState != null) {
                    AbstractMap.SimpleEntry<String, String> statusData3 = new AbstractMap.SimpleEntry<>(this.key, cause);
                    this.owner.pendingState.setValue(statusData3);
                }
                ErrorLogger.logServerError(cause);
                return;
        }
    }
}
