package app.ui.adapter;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import ap.bpm.R;
import app.dialog.HtmlMessageFragment;

/**
 * A tap on an app tile (kind 0 a search result, 1 a listed app) while the server gives no eForm
 * address: the form can't be opened, and a sheet says so.
 */
public final class DefaultClickListener implements View.OnClickListener {
    public final AppListAdapter adapter;
    public final int kind;

    public DefaultClickListener(AppListAdapter adapter, int kind) {
        this.adapter = adapter;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        new HtmlMessageFragment(adapter.context.getString(R.string.eform_url_missing)).showSheet((FragmentActivity) adapter.context);
    }
}
