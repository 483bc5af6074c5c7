/*
 * Applies a sort choice made in SortOrderFragment: it saves the value to preferences, updates the
 * in-memory AppSettings field, posts the same value to two view model streams and dismisses the
 * sheet.
 */
package app.dialog;

import android.content.SharedPreferences;
import android.view.View;

import app.auth.AppSettings;
import app.viewmodel.DashboardViewModel;

public final class SortOrderListener implements View.OnClickListener {

    public final int type;

    public final SortOrderFragment fragment;

    public SortOrderListener(SortOrderFragment sortOrderFragment, int type) {
        this.type = type;
        this.fragment = sortOrderFragment;
    }

    @Override
    public final void onClick(View view) {
        // Type 0 stores 1 and any other type stores 0; for example, a tap on the ascending row
        // (type 0) leaves appSorting at 1.
        int type = this.type;
        SortOrderFragment sortOrderFragment = this.fragment;
        sortOrderFragment.getClass();
        switch (type) {
            case 0: {
                SharedPreferences.Editor editor = AppSettings.instance.prefs.edit();
                editor.putInt("userSelectedAppSorting", 1);
                // apply writes to disk in the background, and the in-memory field below is updated
                // directly.
                editor.apply();
                AppSettings.instance.appSorting = 1;
                DashboardViewModel dashboardViewModel = sortOrderFragment.viewModel;
                // setValue has to run on the main thread, which is where click listeners run, and
                // it notifies active observers immediately.
                dashboardViewModel.detailStatus.setValue(1);
                dashboardViewModel.detailError.setValue(1);
                // Dismissal comes last, after both values have been posted.
                sortOrderFragment.dismiss();
                return;
            }
            default: {
                SharedPreferences.Editor editor = AppSettings.instance.prefs.edit();
                editor.putInt("userSelectedAppSorting", 0);
                editor.apply();
                AppSettings.instance.appSorting = 0;
                DashboardViewModel dashboardViewModel = sortOrderFragment.viewModel;
                dashboardViewModel.detailStatus.setValue(0);
                dashboardViewModel.detailError.setValue(0);
                sortOrderFragment.dismiss();
                return;
            }
        }
    }
}
