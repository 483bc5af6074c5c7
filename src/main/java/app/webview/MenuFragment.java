/*
 * Shows a menu screen whose three items are wired to MenuItemClickListener with indexes 0 to 2;
 * the remaining button opens the navigation drawer through ActionClickListener action 0.
 */
package app.webview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class MenuFragment extends Fragment {
    public static final int defaultIndex = 0;

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // getView returns the view built in onCreateView, the same one passed in as view.
        View root = getView();
        root.findViewById(2131362872).setOnClickListener(new MenuItemClickListener(this, 0));
        root.findViewById(2131362869).setOnClickListener(new MenuItemClickListener(this, 1));
        root.findViewById(2131362870).setOnClickListener(new MenuItemClickListener(this, 2));
        root.findViewById(2131362020).setOnClickListener(new ActionClickListener(0, this));
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(2131558428, viewGroup, false);
        return view;
    }
}
