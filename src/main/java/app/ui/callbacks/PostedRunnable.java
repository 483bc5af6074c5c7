package app.ui.callbacks;

import app.dialog.AppsFragment;
import app.viewmodel.OfflineFormViewModel;

/**
 * The app's posted runnables, by kind: 18 reloads an apps list once a form has downloaded, 19
 * raises the outbox's dialog event a while after a submission, so the outbox shows the sync's
 * outcome. The home screen's 17 runs nothing: the code doesn't say what it was to do.
 */
public final class PostedRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public PostedRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 18:
                ((AppsFragment) target).refreshAppLists();
                return;
            case 19:
                ((OfflineFormViewModel) target).dialogEvents.setValue(Boolean.TRUE);
                return;
            default:
        }
    }
}
