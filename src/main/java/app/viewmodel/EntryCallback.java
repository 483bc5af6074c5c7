/*
 * Turns the results of process-related requests into (key, value) entries posted on
 * ProcessViewModel; the key tells observers which request or user the outcome belongs to. Mode 0
 * handles subscription results: a success or a failure mentioning a duplicate posts true to
 * processesE, and other failures post their message to processesF. Any other mode handles an Event
 * or a map of per-process results, posting a pass or fail flag to processesC and error text to
 * processesD. With an auth token, onError only reports the error and changes no field.
 */
package app.viewmodel;

import androidx.lifecycle.MutableLiveData;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import api.workflow.Event;
import api.workflow.Subscription;
import app.auth.AppSettings;
import app.eform.resources.ErrorReporter;
import app.eform.resources.ResultCallback;
import app.task.AppException;
import app.task.ErrorLogger;

public final class EntryCallback implements ResultCallback {

    public final ProcessViewModel owner;
    public final int mode;
    public final String key;

    public EntryCallback(ProcessViewModel viewModel, String aKey, int sourceType) {
        mode = sourceType;
        owner = viewModel;
        key = aKey;
    }

    @Override
    public final void onSuccess(Object result) {
        Map.Entry resultBox;

        switch (mode) {
            case 0:
                // The entry starts as false and flips to true only when a non-empty Subscription
                // array arrives. A null, empty or differently typed result stays false.
                resultBox = new AbstractMap.SimpleEntry(this.key, false);

                if (result instanceof Subscription[]) {
                    Subscription[] subscriptions = (Subscription[]) result;
                    if (subscriptions != null && subscriptions.length > 0) {
                        resultBox.setValue(true);
                    }
                }
                this.owner.processesE.setValue(resultBox);
                break;

            default:

                resultBox = new AbstractMap.SimpleEntry(key, false);
                if(result instanceof Event) {
                    // The status comparison ignores case, so "FAILED" or "Failed" also counts as
                    // failure; any other status posts true.
                    if(((Event)result).status.toLowerCase().equals("failed") == false) {
                        resultBox.setValue(true);
                    }
                }
                else {
                    // A map result starts as passed and is downgraded if any value is an
                    // AppException. For example, a map of two processes where one value is an
                    // AppException logs that exception's message and posts false.
                    resultBox.setValue(true);
                    HashMap map = (HashMap) result;
                    Set processNames = map.keySet();

                    Iterator iter = processNames.iterator();

                    // any failed process instance marks the whole result as failed
                    while(iter.hasNext()) {
                        String procName = (String) iter.next();
                        Object procInstance = map.get(procName);

                        if(procInstance instanceof AppException) {
                            AppException eachException = (AppException) procInstance;
                            ErrorLogger.logServerError(eachException.message);
                            resultBox.setValue(false);
                        }
                    }
                }
                this.owner.processesC.setValue(resultBox);
                break;
        }
    }

    @Override
    public final void onFailure(Throwable error) {
        String message;
        Map.Entry resultBox;
        MutableLiveData stateData;

        switch (mode) {
            case 0:
                message = error.getMessage();

                String duplicateText = error instanceof AppException
                        ? ((AppException) error).details : message;
                // A failure whose text contains "duplicate" is treated as success: it posts true
                // on processesE, in the same shape as a successful subscribe.
                if(duplicateText != null && duplicateText.contains("duplicate")) {
                    resultBox = new AbstractMap.SimpleEntry(key, false);
                    resultBox.setValue(true);
                    stateData = this.owner.processesE;
                }
                else {
                    // Other failures post the getMessage text, not the AppException details
                    // checked above, to processesF.
                    resultBox = new AbstractMap.SimpleEntry(key, "");
                    resultBox.setValue(message);
                    stateData = this.owner.processesF;
                }
                stateData.setValue(resultBox);
                break;

            default:

                message = error instanceof AppException
                        ? ((AppException) error).details : error.getMessage();
                resultBox = new AbstractMap.SimpleEntry(key, message);
                this.owner.processesD.setValue(resultBox);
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
