/*
 * Bottom sheet that lists processes in a RecyclerView and chooses its source from hasData, which
 * must be set before the view is created. A Hashtable is shown through one MixedListAdapter. An
 * EventInfo array gets one MixedListAdapter per element, joined in a ConcatAdapter. Without data,
 * a separate empty layout is shown instead of the list.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ap.bpm.R;
import app.data2.EventInfo;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import app.support.util.AppUtils;
import app.ui.adapter.MixedListAdapter;

import java.util.Hashtable;

public class ProcessListFragment extends BottomSheetDialogFragment {
    /**
     * Starts as null, so a sheet shown without setting it shows the empty layout.
     */
    public Boolean hasData = null;
    public ConstraintLayout contentLayout;
    public ConstraintLayout emptyLayout;
    public EventInfo[] processTypes;
    public RecyclerView recyclerView;
    public Hashtable processMap;

    @Override
    public final void onStart() {
        super.onStart();
        AppUtils.adjustDialogWidth(this);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        this.recyclerView = (RecyclerView) view.findViewById(R.id.processList);
        this.contentLayout = (ConstraintLayout) view.findViewById(R.id.contentLayout);
        this.emptyLayout = (ConstraintLayout) view.findViewById(R.id.emptyLayout);
        getActivity();
        // Orientation 1 is LinearLayoutManager.VERTICAL, and the list is not reversed.
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), 1, false));
        // null: nothing to list; true: list the map entries; false: list the event infos
        Boolean bool = this.hasData;
        if (bool == null) {
            emptyLayout.setVisibility(0);
            this.contentLayout.setVisibility(8);
        } else if (bool.booleanValue()) {
            this.emptyLayout.setVisibility(8);
            this.contentLayout.setVisibility(0);
            Context context = getContext();
            Hashtable map = this.processMap;
            MixedListAdapter adapter = new MixedListAdapter(context, map);
            this.recyclerView.setAdapter(adapter);
        } else {
            this.emptyLayout.setVisibility(8);
            this.contentLayout.setVisibility(0);
            EventInfo[] types = this.processTypes;
            // processTypes must be non-null when hasData is false, or reading its length throws.
            int length = types.length;
            // Each event info's adapter is joined into one concatenated adapter, so every event
            // info is listed. An empty array leaves the list empty while the content layout is
            // still shown.
            ConcatAdapter concatAdapter = new ConcatAdapter();
            // For example, an array of three event infos gives three adapters, and their rows
            // follow one another in array order.
            for (int i = 0; i < length; i++) {
                MixedListAdapter eventInfoAdapter = new MixedListAdapter(getContext(), types[i]);
                concatAdapter.addAdapter(eventInfoAdapter);
            }
            this.recyclerView.setAdapter(concatAdapter);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_process_list, container, false);
    }
}
