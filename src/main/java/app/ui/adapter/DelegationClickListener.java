/*
 * Handles taps on delegation rows of a ProcessListAdapter. Mode 0 opens DelegationsDetailsActivity
 * for result with request code 2009, and any other mode shows a FormFragment bottom sheet for the
 * delegation. The owner's context must be an Activity, and for non-zero modes a
 * DelegationsActivity.
 */
package app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import ap.bpm.ui.activity.DelegationsActivity;
import ap.bpm.ui.activity.DelegationsDetailsActivity;

import api.workflow.Delegation;

import app.dialog.FormFragment;
import app.viewmodel.AppStateViewModel;

import androidx.lifecycle.ViewModelProvider;

/**
 * <code>OnClickListener</code> that encapsulates on click operation for delegation activity / list
 *
 */
public final class DelegationClickListener implements View.OnClickListener {

    public final ProcessListAdapter owner;
    public final Delegation delegation;
    /**
     * 0 opens the details screen; every other value shows the bottom sheet.
     */
    public final int mode;

    public DelegationClickListener(ProcessListAdapter owner, Delegation delegation, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.delegation = delegation;
    }

    @Override
    public void onClick(View view) {

        switch (mode) {
            /* open delegation details */
            case 0: {
                Context context = owner.context;
                Intent intent = new Intent(context, DelegationsDetailsActivity.class);
                // The delegation object itself travels as the extra, so the details screen works
                // on that row's data.
                intent.putExtra("delegation", delegation);
                ((Activity) context).startActivityForResult(intent, 2009);
                break;
            }
            /* show the delegation bottom sheet */
            default: {
                Context context = owner.context;
                DelegationsActivity activity = (DelegationsActivity) context;
                AppStateViewModel viewModel = (AppStateViewModel) new ViewModelProvider(activity).get(AppStateViewModel.class);
                FormFragment fragment = new FormFragment();
                fragment.mode = 0;
                fragment.viewModel = null;
                // The sheet receives the tapped delegation as its item and is shown under the
                // DelegationsBottomSheetFragment tag.
                fragment.item = this.delegation;
                fragment.show(((androidx.fragment.app.FragmentActivity) context).getSupportFragmentManager(), "DelegationsBottomSheetFragment");
            }
        }
    }
}
