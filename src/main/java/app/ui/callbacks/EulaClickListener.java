/*
 * Handles the two buttons of EULAActivity. Action 0 opens a link taken from resources in the
 * browser, and any other action starts recording acceptance in the background.
 */
package app.ui.callbacks;

import android.view.View;

import ap.bpm.ui.activity.EULAActivity;

import app.auth.AppSettings;
import app.eform.resources.DatabaseTask;
import app.support.util.AppUtils;
import app.viewmodel.EmptyViewModel;
import app.ui.callback.MultiCallback;

public final class EulaClickListener implements View.OnClickListener {

    public final int action;

    public final EULAActivity activity;

    public EulaClickListener(EULAActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                AppUtils.openUrlInBrowser(this.activity, this.activity.getResources().getString(2131951949));
                return;
            }
            default: {
                // The accept path runs only while emptyState has no observer. After the first tap
                // registers EulaAcceptObserver, further taps do nothing, so one DatabaseTask is
                // started.
                if (!this.activity.viewModel.emptyState.hasObservers()) {
                    EulaAcceptObserver eulaAcceptObserver = new EulaAcceptObserver(this.activity, 0);
                    this.activity.viewModel.emptyState.observe(this.activity, eulaAcceptObserver);
                    EmptyViewModel emptyViewModel = this.activity.viewModel;
                    String str = AppSettings.getInstance(emptyViewModel.getApplication()).authSettings.getQualifiedUsername();
                    MultiCallback multiCallback = emptyViewModel.emptyCallback;
                    // Starts DatabaseTask with 2 and the signed-in user's qualified name,
                    // reporting to the view model's emptyCallback, then shows the loader with
                    // empty text.
                    new DatabaseTask(emptyViewModel.getApplication(), 2, str, multiCallback).execute();
                    this.activity.loader.show("");
                    return;
                }
                return;
            }
        }
    }
}
