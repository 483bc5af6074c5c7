/*
 * Delivers the results of two statistics requests into a DashboardViewModel. Kind 0 turns a List
 * of SyncEntry into an array and posts it to summaryError; it posts null for empty, String or
 * failed results. Any other kind posts a HashMap to summaryStatus or a message to dataError.
 * onError reports to ErrorReporter while an auth token is held and otherwise hands over to
 * onFailure.
 */
package app.viewmodel;

import app.auth.AppSettings;
import app.eform.resources.ErrorReporter;
import app.eform.resources.ResultCallback;
import app.offline.db.SyncEntry;
import app.task.AppException;
import app.task.ErrorLogger;
import app.task.ObjectUtil;

import java.util.HashMap;
import java.util.List;

public final class StatisticsCallback2 implements ResultCallback {
    public final DashboardViewModel owner;
    public final int kind;

    public StatisticsCallback2(DashboardViewModel dashboardViewModel, int i) {
        this.owner = dashboardViewModel;
        this.kind = i;
    }

    @Override // app.eform.resources.ResultCallback
    public void onSuccess(Object result) {
        switch (this.kind) {
            case 0:
                // For kind 0, null, an ObjectUtil, a String result and a failure all post null, so
                // observers see the same value for each.
                if (result == null || (result instanceof ObjectUtil)) {
                    this.owner.summaryError.setValue(null);
                    return;
                } else if (result instanceof String) {
                    // A String result is logged as a server error rather than posted.
                    ErrorLogger.logServerError((String) result);
                    this.owner.summaryError.setValue(null);
                    return;
                } else {
                    // Any other result is cast to List. Example: a list of three SyncEntry objects
                    // posts a three-element array.
                    List<SyncEntry> summaryList = (List) result;
                    this.owner.summaryError.setValue((SyncEntry[]) summaryList.toArray(new SyncEntry[summaryList.size()]));
                    return;
                }
            default:
                if (result == null || (result instanceof ObjectUtil)) {
                    // For this kind, an empty result becomes a fixed message instead of null.
                    this.owner.dataError.setValue("Failed to get Statistics");
                    return;
                } else if (result instanceof String) {
                    this.owner.dataError.setValue((String) result);
                    return;
                } else if (this.owner.summaryStatus != null) {
                    this.owner.summaryStatus.setValue((HashMap) result);
                    return;
                } else {
                    return;
                }
        }
    }

    @Override // app.eform.resources.ResultCallback
    public void onError(Throwable error) {
        switch (this.kind) {
            case 0:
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
                String issue = error instanceof AppException ? ((AppException) error).details : error.getMessage();
                ErrorLogger.logApplicationError(issue);
                error.getStackTrace();
                // A kind 0 failure logs the cause as an application error and then posts null,
                // like an empty result.
                this.owner.summaryError.setValue(null);
                return;
            default:
                String cause = error instanceof AppException ? ((AppException) error).details : error.getMessage();
                this.owner.dataError.setValue(cause);
                return;
        }
    }
}
