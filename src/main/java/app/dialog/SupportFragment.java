/*
 * Bottom-sheet dialog that lists the entries of the support_array string array in a vertical
 * RecyclerView, with a close button and a help link. onViewCreated binds the views, fills the list
 * through MixedListAdapter, and installs SupportActionListener with code 0 on the close button and
 * 1 on the help text. onStart adjusts the dialog width once the dialog has been shown.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ap.bpm.R;
import app.support.util.AppUtils;
import app.ui.adapter.MixedListAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class SupportFragment extends BottomSheetDialogFragment {

    public static final int NO_VALUE = 0;
    public RecyclerView itemList;
    public AppCompatButton closeButton;
    public AppCompatTextView helpText;

    @Override
    public final void onStart() {
        super.onStart();
        AppUtils.adjustDialogWidth(this);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // The views are looked up in the layout inflated by onCreateView, which runs before this
        // method.
        closeButton = (AppCompatButton) view.findViewById(R.id.close_button);
        helpText = (AppCompatTextView) view.findViewById(R.id.help);
        itemList =  view.findViewById(R.id.noti_list);

        String[] strArray = getResources().getStringArray(R.array.support_array);

        getActivity();
        // Orientation 1 is LinearLayoutManager.VERTICAL; false keeps the items in normal order
        // instead of reversed.
        LinearLayoutManager linerlayout = new LinearLayoutManager(getActivity(), 1, false);
        itemList.setLayoutManager(linerlayout);
        FragmentActivity activity = getActivity();
        // The adapter receives the string array as loaded from resources and decides how each
        // entry is drawn.
        MixedListAdapter adapter = new MixedListAdapter(activity, strArray);
        itemList.setAdapter(adapter);

        // Gives screen readers a spoken description of the help link, since the link opens an
        // external page.
        helpText.setContentDescription(getResources().getString(R.string.hlp_support_openwatchlist_help));
        closeButton.setOnClickListener(new SupportActionListener(this, 0));
        helpText.setOnClickListener(new SupportActionListener(this, 1));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_support, group, true);
        return view;
    }

    @Override
    public final int getTheme() {
        return R.style.ThemeDefault_Dialog;
    }
}
