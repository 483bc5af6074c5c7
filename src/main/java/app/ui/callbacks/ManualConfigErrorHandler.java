/*
 * Callback object for the manual configuration screen that serves as both ActionCallback and
 * ResultCallback. onFailure hides the action menu and shows the throwable's text in a message
 * sheet. onSuccess hides the menu and deletes, recursively, the File built from the shared static
 * holder when that holder is set. onAction clears the web data of the activity's web view. onError
 * reports to ErrorReporter when an auth token exists, and otherwise takes the onFailure path.
 */
package app.ui.callbacks;

import java.io.File;

import ap.bpm.ui.activity.ManualConfigActivity;

import app.callback.ActionCallback;
import app.eform.resources.ErrorReporter;
import app.eform.resources.ResultCallback;
import app.dialog.HtmlMessageFragment;
import app.auth.AppSettings;
import app.support.util.AppUtils;

public final class ManualConfigErrorHandler implements ActionCallback, ResultCallback {

    public final ManualConfigActivity activity;

    @Override
    public final void onFailure(Throwable th) {
        ManualConfigActivity manualConfigActivity = this.activity;
        manualConfigActivity.actionMenuHelper.hide();
        // th.toString() gives the exception class name followed by its message, so the user sees
        // the raw exception text.
        new HtmlMessageFragment(th.toString()).showSheet(manualConfigActivity);

    }

    @Override
    public final void onSuccess(Object obj) {
        this.activity.actionMenuHelper.hide();
        android.support.v4.media.a_2 holder = android.support.v4.media.a_2.n;
        // With a null holder nothing is deleted, and success only hides the menu.
        if (holder != null) {
            app.util.AppUtils.deleteRecursively(new File((String) holder.g));

        }
    }

    public ManualConfigErrorHandler(ManualConfigActivity manualConfigActivity) {

        this.activity = manualConfigActivity;
    }

    @Override
    public final void onAction() {
        ManualConfigActivity manualConfigActivity = this.activity;
        AppUtils.clearWebData(manualConfigActivity, manualConfigActivity.webView);

    }

    @Override
    public final void onError(Throwable th) {
        // When a token is present, the error goes only to the reporter: the menu is not hidden and
        // no sheet is shown here.
        if (AppSettings.instance.authSettings.hasAuthToken()) {
            ErrorReporter.report(th);
        } else {
            onFailure(th);
        }
    }
}
