package app.webview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class MenuFragment extends Fragment {
    public static final int defaultIndex = 0;

    @Override
    public final void K(View view) {
        View root = K;
        root.findViewById(2131362872).setOnClickListener(new MenuItemClickListener(this, 0));
        root.findViewById(2131362869).setOnClickListener(new MenuItemClickListener(this, 1));
        root.findViewById(2131362870).setOnClickListener(new MenuItemClickListener(this, 2));
        root.findViewById(2131362020).setOnClickListener(new ActionClickListener(0, this));
    }

    @Override
    public final View x(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View view = layoutInflater.inflate(2131558428, viewGroup, false);
        return view;
    }
}
