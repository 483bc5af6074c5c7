/*
 * Opens the disclaimer sheet on click: it builds an HtmlMessageFragment titled with the
 * disclaimer_title string from the host adapter's context and shows it in that context.
 */
package app.ui.adapter;

import android.view.View;

import ap.bpm.R;

import app.dialog.HtmlMessageFragment;

public final class DialogClickListener implements View.OnClickListener {
    /**
     * Selects a switch branch, but both branches build the same sheet, so every value gives the
     * same result.
     */
    public final int action;
    public final AppListAdapter host;

    public DialogClickListener(AppListAdapter host, int action) {
        this.action = action;
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0: {
                HtmlMessageFragment fragment = new HtmlMessageFragment(host.context.getString(R.string.disclaimer_title));
                fragment.showSheet(host.context);
                break;
            }
            default: {
                HtmlMessageFragment fragment = new HtmlMessageFragment(host.context.getString(R.string.disclaimer_title));
                fragment.showSheet(host.context);
                break;
            }
        }
    }
}
