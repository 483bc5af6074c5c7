/*
 * Writes the outcome of a ReportViewModel task for key into one of its LiveData fields, picked by
 * callbackKind. For every kind, an error is only reported when an auth token exists and is
 * otherwise turned into a failure. Failures post an error message. Successes post either a
 * WorkItem2 (kind 0) or a Boolean that tells whether a TaskItem came back.
 */
package app.viewmodel;

import api.workflow.TaskItem;
import api.workflow.WorkItem2;
import app.auth.AppSettings;
import app.eform.resources.ErrorReporter;
import app.eform.resources.ResultCallback;
import app.task.AppException;
import app.task.ObjectUtil;

import java.util.AbstractMap;

public final class FormStatusCallback implements ResultCallback {
    /**
     * Failure targets are reportsJ, reportsD, reportsH and reportsF for kinds 0–3, and reportsD
     * for any other value. Success targets are reportsI, reportsC, reportsG, then reportsE or
     * reportsF, and reportsC for any other value.
     */
    public final int callbackKind;
    public final ReportViewModel viewModel;
    public final String key;

    public FormStatusCallback(ReportViewModel viewModel, String key, int index) {
        callbackKind = index;
        this.viewModel = viewModel;
        this.key = key;
    }

    @Override
    public final void onError(Throwable error) {
        // All five branches are identical, so the kind changes nothing in onError.
        switch (callbackKind) {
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
            case 2:
                if (AppSettings.instance.authSettings.hasAuthToken()) {
                    ErrorReporter.report(error);
                    return;
                } else {
                    onFailure(error);
                    return;
                }
            case 3:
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

    @Override
    public final void onFailure(Throwable error) {
        String message;
        switch (callbackKind) {
            case 0:
                // An AppException gives its details field; any other throwable gives getMessage(),
                // which may be null and is posted unchanged.
                message = error instanceof AppException ? ((AppException) error).details : error.getMessage();
                viewModel.reportsJ.setValue(new AbstractMap.SimpleEntry(key, message));
                return;
            case 1:
                message = error instanceof AppException ? ((AppException) error).details : error.getMessage();
                viewModel.reportsD.setValue(new AbstractMap.SimpleEntry(key, message));
                return;
            case 2:
                message = error instanceof AppException ? ((AppException) error).details : error.getMessage();
                viewModel.reportsH.setValue(new AbstractMap.SimpleEntry(key, message));
                return;
            case 3:
                message = error instanceof AppException ? ((AppException) error).details : error.getMessage();
                viewModel.reportsF.setValue(new AbstractMap.SimpleEntry(key, message));
                return;
            default:
                // Unlisted kinds share kind 1's reportsD target.
                message = error instanceof AppException ? ((AppException) error).details : error.getMessage();
                viewModel.reportsD.setValue(new AbstractMap.SimpleEntry(key, message));
                return;
        }
    }

    @Override
    public final void onSuccess(Object result) {
        androidx.lifecycle.MutableLiveData target;
        AbstractMap.SimpleEntry simpleEntry;
        switch (callbackKind) {
            case 0:
                // The entry's value starts as null and is set only for a WorkItem2, so any other
                // result, null included, still posts (key, null) on reportsI.
                simpleEntry = new AbstractMap.SimpleEntry(key, null);
                if (result instanceof WorkItem2) {
                    simpleEntry.setValue((WorkItem2) result);
                }
                viewModel.reportsI.setValue(simpleEntry);
                return;
            case 1:
                if (result != null && !(result instanceof ObjectUtil)) {
                    if (!(result instanceof TaskItem)) {
                        // A non-null result that is neither ObjectUtil nor TaskItem returns
                        // without posting, so observers of reportsC are never told.
                        return;
                    }
                    target = viewModel.reportsC;
                    simpleEntry = new AbstractMap.SimpleEntry(key, Boolean.TRUE);
                } else {
                    target = viewModel.reportsC;
                    // A null or ObjectUtil result counts as no task and posts (key, FALSE).
                    simpleEntry = new AbstractMap.SimpleEntry(key, Boolean.FALSE);
                }
                target.setValue(simpleEntry);
                return;
            case 2:
                if (result != null && !(result instanceof ObjectUtil)) {
                    if (!(result instanceof TaskItem)) {
                        return;
                    }
                    // Same rule as kind 1, written to reportsG.
                    target = viewModel.reportsG;
                    simpleEntry = new AbstractMap.SimpleEntry(key, Boolean.TRUE);
                } else {
                    target = viewModel.reportsG;
                    simpleEntry = new AbstractMap.SimpleEntry(key, Boolean.FALSE);
                }
                target.setValue(simpleEntry);
                return;
            case 3:
                if (result != null && !(result instanceof ObjectUtil)) {
                    if (!(result instanceof TaskItem)) {
                        return;
                    }
                    // A TaskItem result posts (key, TRUE) on reportsE.
                    target = viewModel.reportsE;
                    simpleEntry = new AbstractMap.SimpleEntry(key, Boolean.TRUE);
                } else {
                    // For kind 3 a null or ObjectUtil result is posted on reportsF with an
                    // empty message, not on reportsE.
                    target = viewModel.reportsF;
                    simpleEntry = new AbstractMap.SimpleEntry(key, "");
                }
                target.setValue(simpleEntry);
                return;
            default:
                // Unlisted kinds follow kind 1 exactly, including the silent return for unexpected
                // result types.
                if (result != null && !(result instanceof ObjectUtil)) {
                    if (!(result instanceof TaskItem)) {
                        return;
                    }
                    target = viewModel.reportsC;
                    simpleEntry = new AbstractMap.SimpleEntry(key, Boolean.TRUE);
                } else {
                    target = viewModel.reportsC;
                    simpleEntry = new AbstractMap.SimpleEntry(key, Boolean.FALSE);
                }
                target.setValue(simpleEntry);
                return;
        }
    }
}
