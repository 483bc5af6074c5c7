/*
 * Bottom sheet that lets the user pick one of two app sort orders. When the view is created, it
 * fetches the dashboard view model and finds the two option rows and their labels. It then colours
 * the labels from the saved AppSettings.appSorting value and attaches a SortOrderListener to each
 * row. The listener saves the choice, pushes it to the view model and closes the sheet.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import app.auth.AppSettings;
import common.MultiRoleDelegate;
import app.support.util.AppUtils;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import app.viewmodel.DashboardViewModel;

public final class SortOrderFragment extends BottomSheetDialogFragment {

    /**
     * Set in onViewCreated, so it is null until the view exists; SortOrderListener reads it on
     * click.
     */
    public DashboardViewModel viewModel;
    /**
     * Optional, and it has to be set before onViewCreated to change where the view model comes
     * from.
     */
    public androidx.fragment.app.Fragment viewModelOwner;
    public RelativeLayout ascendingSortLayout;
    public AppCompatTextView ascendingSortLabel;
    public RelativeLayout descendingSortLayout;
    public AppCompatTextView descendingSortLabel;

    @Override
    public final void onStart() {
        super.onStart();
        // The width is adjusted in onStart, by which point the dialog has been created.
        AppUtils.adjustDialogWidth(this);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        androidx.fragment.app.Fragment owner = this.viewModelOwner;
        // The view model comes from viewModelOwner when one is set, otherwise from the activity.
        // Sharing the owner lets the values pushed by SortOrderListener reach other observers of
        // that view model.
        this.viewModel = (DashboardViewModel) (owner == null ? new MultiRoleDelegate((androidx.lifecycle.ViewModelStoreOwner) requireActivity()).getViewModel(DashboardViewModel.class) : new MultiRoleDelegate(owner).getViewModel(DashboardViewModel.class));
        this.ascendingSortLayout = (RelativeLayout) view.findViewById(2131362563);
        this.descendingSortLayout = (RelativeLayout) view.findViewById(2131362564);
        this.ascendingSortLabel = (AppCompatTextView) view.findViewById(2131362997);
        this.descendingSortLabel = (AppCompatTextView) view.findViewById(2131362996);
        // Each saved value gives one label the first colour and the other label the second colour,
        // and any nonzero value swaps them.
        if (AppSettings.instance.appSorting == 0) {
            this.ascendingSortLabel.setTextColor(getResources().getColor(2131099675, null));
            this.descendingSortLabel.setTextColor(getResources().getColor(2131099789, null));
        } else {
            this.ascendingSortLabel.setTextColor(getResources().getColor(2131099789, null));
            this.descendingSortLabel.setTextColor(getResources().getColor(2131099675, null));
        }
        // The ascending row gets type 0 and the descending row type 1, which select the two
        // branches in SortOrderListener.
        this.ascendingSortLayout.setOnClickListener(new SortOrderListener(this, 0));
        this.descendingSortLayout.setOnClickListener(new SortOrderListener(this, 1));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it, and the fragment adds the returned view
        // itself.
        return inflater.inflate(2131558471, container, false);
    }
}
