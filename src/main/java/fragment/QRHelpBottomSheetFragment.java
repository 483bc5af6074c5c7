/*
 * Shows the help sheet that slides up over the scanner; its whole content comes from one layout
 * resource.
 */
package fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ap.bpm.R;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * The scanner's help sheet: how to scan the configuration code.
 */
public final class QRHelpBottomSheetFragment extends BottomSheetDialogFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the dialog fragment attaches the returned view to its own
        // sheet.
        return inflater.inflate(R.layout.fragment_qr_help, container, false);
    }
}
