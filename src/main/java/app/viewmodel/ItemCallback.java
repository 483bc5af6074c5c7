/*
 * Posts per-key task results onto TaskViewModel, pairing a caller-given key with each outcome so
 * observers can tell which item a result belongs to. Mode 0 delivers a process instance on
 * taskInstanceS and its errors on taskErrorS. Any other mode delivers a subscription id on
 * taskStatusT and its errors on taskErrorT. onError treats an error as a failure only when no auth
 * token is present.
 */
package app.viewmodel;

import java.util.AbstractMap;
import java.util.Map;

import api.workflow.ProcessInstance;
import api.workflow.Subscription;
import app.auth.AppSettings;
import app.eform.resources.ErrorReporter;
import app.eform.resources.ResultCallback;
import app.task.AppException;
import app.task.ObjectUtil;

public final class ItemCallback implements ResultCallback {

    public final TaskViewModel owner;
    public final int mode;
    public final String key;

    public ItemCallback(TaskViewModel viewModel, String aKey, int sourceType) {
        mode = sourceType;
        owner = viewModel;
        key = aKey;
    }

    @Override
    public final void onSuccess(Object result) {
        Map.Entry keyedString;
        ProcessInstance process;

        switch (mode) {
            case 0:
                process = null;
                // A null or ObjectUtil result posts null rather than an entry, so observers
                // receive no key for it.
                if (result == null || result instanceof ObjectUtil) {
                    this.owner.taskInstanceS.setValue(null);
                } else {
                    // A non-null result of some other type still posts an entry, with null as its
                    // value.
                    if (result instanceof ProcessInstance) {
                        process = (ProcessInstance) result;
                    }
                    keyedString = new AbstractMap.SimpleEntry(key, process);
                    this.owner.taskInstanceS.setValue(keyedString);
                }
                break;

            default:
                // The value defaults to an empty string, so a null, empty or non-array result
                // posts (key, ""). When subscriptions arrive, it takes the id of the first one
                // only.
                keyedString = new AbstractMap.SimpleEntry(key, "");
                if (result instanceof Subscription[]) {
                    Subscription[] subscriptions = (Subscription[]) result;
                    if (subscriptions.length > 0) {
                        Subscription subscription = subscriptions[0];
                        keyedString.setValue(subscription.id);
                    }
                }
                this.owner.taskStatusT.setValue(keyedString);
                break;
        }
    }

    @Override
    public final void onFailure(Throwable error) {
        String errorMessage;
        Map.Entry keyedString;

        switch (mode) {
            case 0:
                // The error text is the AppException details, otherwise getMessage; both modes
                // wrap it with the key before posting.
                errorMessage = error instanceof AppException
                        ? ((AppException) error).details : error.getMessage();
                keyedString = new AbstractMap.SimpleEntry(key, errorMessage);
                this.owner.taskErrorS.setValue(keyedString);
                break;

            default:
                errorMessage = error instanceof AppException
                        ? ((AppException) error).details : error.getMessage();
                keyedString = new AbstractMap.SimpleEntry(key, errorMessage);
                this.owner.taskErrorT.setValue(keyedString);
                break;
        }
    }

    @Override
    public final void onError(Throwable error) {

        switch (mode) {
            case 0:
                if (AppSettings.instance.authSettings.hasAuthToken()) {
                    ErrorReporter.report(error);
                } else {
                    onFailure(error);
                }
                break;

            default:
                if (AppSettings.instance.authSettings.hasAuthToken()) {
                    ErrorReporter.report(error);
                } else {
                    onFailure(error);
                }
                break;
        }
    }
}
