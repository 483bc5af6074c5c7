package app.dialog;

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
import base.BaseFragment;

/**
 * Support dialog that shows R.array.support_array in a list, with a close button and a help link.
 */
public class SupportFragment extends BaseFragment {

    public static final int NO_VALUE = 0;
    public RecyclerView itemList;
    public AppCompatButton closeButton;
    public AppCompatTextView helpText;

    @Override
    public final void G() {
        I = true;
        AppUtils.adjustDialogWidth(this);
    }

    @Override
    public final void K(View view) {
        closeButton = (AppCompatButton) view.findViewById(R.id.close_button);
        helpText = (AppCompatTextView) view.findViewById(R.id.help);
        itemList =  view.findViewById(R.id.noti_list);

        String[] strArray = n().getStringArray(R.array.support_array);

        h();
        LinearLayoutManager linerlayout = new LinearLayoutManager(1);
        itemList.setLayoutManager(linerlayout);
        FragmentActivity activity = h();
        // The string array from resources goes to MixedListAdapter unchanged.
        MixedListAdapter adapter = new MixedListAdapter(activity, strArray);
        itemList.setAdapter(adapter);

        // The help link reads its accessibility description from a separate string resource, not
        // from its visible text.
        helpText.setContentDescription(n().getString(R.string.hlp_support_openwatchlist_help));
        // The listener ids match SupportActionListener: 0 for the close button and 1 for the help
        // text.
        closeButton.setOnClickListener(new SupportActionListener(this, 0));
        helpText.setOnClickListener(new SupportActionListener(this, 1));
    }

    @Override
    public final View x(LayoutInflater inflater, ViewGroup group) {
        View view = inflater.inflate(R.layout.activity_support, group, true);
        return view;
    }

    @Override
    public final int e0() {
        return R.style.ThemeDefault_Dialog;
    }
}
