/*
 * Click handler for the support sheet. Action 0 dismisses the sheet. Any other action opens the
 * URL held in the url_openwatchlist_help string resource with an ACTION_VIEW intent and leaves the
 * sheet open.
 */
package app.dialog;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import ap.bpm.R;

public final class SupportActionListener implements View.OnClickListener {

    public final int action;
    public final SupportFragment fragment;

    public SupportActionListener(SupportFragment supportFragment, int action) {
        this.action = action;
        this.fragment = supportFragment;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        SupportFragment supportFragment = this.fragment;
        if (action == 0) {
            int noValue = SupportFragment.NO_VALUE;
            supportFragment.dismiss();
            return;
        }
        int noValue = SupportFragment.NO_VALUE;
        String string = supportFragment.getActivity().getResources().getString(R.string.url_openwatchlist_help);
        // The system picks the app that handles the URI. startActivity throws
        // ActivityNotFoundException if no app can handle it.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(string));
        supportFragment.startActivity(intent);
    }
}
