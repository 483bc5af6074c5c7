/*
 * Bottom sheet that lets the user pick one of two modes for a Delegation item and then confirm,
 * which sends the matching task request. onViewCreated creates the progress indicator, gets
 * AppStateViewModel through a MultiRoleDelegate built on the activity, finds the views and wires
 * four of them to FormActionClickListener kinds 0 to 3. The listeners and FormActionObserver read
 * and write this fragment's public fields directly, so these fields are the state the three
 * classes share.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import ap.bpm.R;
import api.workflow.Delegation;
import common.MultiRoleDelegate;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import app.support.util.AppUtils;
import app.viewmodel.AppStateViewModel;
import app.ui.loading.ActionMenuHelper;

public final class FormFragment extends BottomSheetDialogFragment {
    public AppCompatTextView titleText;
    public AppStateViewModel viewModel;
    public RelativeLayout startLayout;
    public RelativeLayout endLayout;
    public ConstraintLayout contentLayout;
    public ConstraintLayout loadingLayout;
    public AppCompatButton secondaryButton;
    public AppCompatButton primaryButton;
    /**
     * Nothing in this class assigns item, so it must be set before the primary button is clicked.
     */
    public Delegation item;
    /**
     * Holds 0 after a startLayout click and 1 after an endLayout click. It is 0 by default before
     * either is clicked.
     */
    public int mode;
    public ActionMenuHelper progressIndicator;

    @Override
    public final void onStart() {
        super.onStart();
        AppUtils.adjustDialogWidth(this);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // The indicator and view model are set here, before any listener is attached, because the
        // listeners and observers read both.
        this.progressIndicator = new ActionMenuHelper(getContext());
        // h() must be an androidx.lifecycle.ViewModelStoreOwner, or the cast throws.
        this.viewModel = (AppStateViewModel) new MultiRoleDelegate((androidx.lifecycle.ViewModelStoreOwner) getActivity()).getViewModel(AppStateViewModel.class);
        this.startLayout = (RelativeLayout) view.findViewById(R.id.startProcessLayout);
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.continueProcessLayout);
        this.endLayout = layout;
        this.contentLayout = (ConstraintLayout) view.findViewById(R.id.dialogLayout);
        this.titleText = (AppCompatTextView) view.findViewById(R.id.title_text);
        this.loadingLayout = (ConstraintLayout) view.findViewById(R.id.loadingLayout);
        this.secondaryButton = (AppCompatButton) view.findViewById(R.id.btn_form_secondary);
        this.primaryButton = (AppCompatButton) view.findViewById(R.id.btn_form_primary);
        this.startLayout.setOnClickListener(new FormActionClickListener(this, 0));
        this.endLayout.setOnClickListener(new FormActionClickListener(this, 1));
        // The primary button sends the request for the current mode, and the secondary button
        // switches to the loading layout.
        this.primaryButton.setOnClickListener(new FormActionClickListener(this, 2));
        this.secondaryButton.setOnClickListener(new FormActionClickListener(this, 3));
    }

    @Override
    public final int getTheme() {
        return R.style.CommonBottomSheetDialogTheme_2;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bottom_sheet_form, container, true);
    }
}
