/*
 * Handles taps on the home screen shortcuts, with each listener bound to one action by its type.
 * Types 0 to 3 open an activity. The other types read the tag that HomeDataObserver set on a count
 * view. When that tag is present and not "0", they store a status filter in the shared
 * FormatSettings overrides and simulate a tap on a bottom navigation tab.
 */
package app.dialog;

import android.content.Intent;
import android.view.View;

import ap.bpm.ui.activity.PlanForTheDayActivity;
import ap.bpm.ui.activity.UserProfileActivity;
import ap.bpm.ui.activity.WatchListActivity;
import ap.bpm.ui.fragments.HomeFragment;

import app.eform.resources.FilterField;
import app.auth.FormatSettings;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.HashMap;

public final class HomeShortcutListener implements View.OnClickListener {

    /**
     * 0 and 1 open the profile, 2 opens the plan for the day and 3 the watch list; 4 filters
     * overdue tasks, 5 assigned tasks, and any other value new tasks.
     */
    public final int type;

    public final HomeFragment fragment;

    public HomeShortcutListener(HomeFragment homeFragment, int type) {
        this.type = type;
        this.fragment = homeFragment;
    }

    @Override
    public final void onClick(View view) {
        FilterField filterField = FilterField.Status;
        int type = this.type;
        HomeFragment homeFragment = this.fragment;
        switch (type) {
            case 0: {
                int defaultValue = HomeFragment.DEFAULT_VALUE;
                homeFragment.getClass();
                homeFragment.startActivity(new Intent(homeFragment.getActivity(), UserProfileActivity.class));
                return;
            }
            case 1: {
                int defaultValue = HomeFragment.DEFAULT_VALUE;
                homeFragment.getClass();
                homeFragment.startActivity(new Intent(homeFragment.getActivity(), UserProfileActivity.class));
                return;
            }
            case 2: {
                int defaultValue = HomeFragment.DEFAULT_VALUE;
                homeFragment.getClass();
                Intent intent = new Intent(homeFragment.getActivity(), PlanForTheDayActivity.class);
                int defaultType = PlanForTheDayActivity.defaultType;
                intent.putExtra("type", 0);
                homeFragment.startActivity(intent);
                return;
            }
            case 3: {
                int defaultValue = HomeFragment.DEFAULT_VALUE;
                homeFragment.getClass();
                homeFragment.startActivity(new Intent(homeFragment.getActivity(), WatchListActivity.class));
                return;
            }
            case 4: {
                // The tag holds the shown count; "0" means there is nothing to filter
                Object tag = homeFragment.statusText.getTag();
                // A null tag, as before any counts are set, or a zero count makes the tap do
                // nothing.
                if (tag != null && !((String) tag).equals("0")) {
                    // The new map replaces the whole overrides value, so any earlier filter is
                    // discarded; it holds one key, the status field, with a one-element array.
                    HashMap filters = new HashMap();
                    filters.put(filterField, new String[]{"Overdue"});
                    FormatSettings.getInstance().overrides = filters;
                    View appsTab = ((BottomNavigationView) homeFragment.getActivity().findViewById(2131361894)).findViewById(2131362469);
                    // The tag is set before performClick, so it is already in place when the tab's
                    // click handling runs.
                    appsTab.setTag(HomeFragment.class);
                    // performClick runs the tab's click handling as if the user had tapped it.
                    appsTab.performClick();
                    return;
                }
                return;
            }
            case 5: {
                Object tag = homeFragment.countText.getTag();
                // Same steps as the overdue case, gated on the assigned count and filtering on
                // "Assigned".
                if (tag != null && !((String) tag).equals("0")) {
                    HashMap filters = new HashMap();
                    filters.put(filterField, new String[]{"Assigned"});
                    FormatSettings.getInstance().overrides = filters;
                    View appsTab = ((BottomNavigationView) homeFragment.getActivity().findViewById(2131361894)).findViewById(2131362469);
                    appsTab.setTag(HomeFragment.class);
                    appsTab.performClick();
                    return;
                }
                return;
            }
            default: {
                Object tag = homeFragment.totalText.getTag();
                // Same steps again, gated on the new-task count and filtering on "New".
                if (tag != null && !((String) tag).equals("0")) {
                    HashMap filters = new HashMap();
                    filters.put(filterField, new String[]{"New"});
                    FormatSettings.getInstance().overrides = filters;
                    View appsTab = ((BottomNavigationView) homeFragment.getActivity().findViewById(2131361894)).findViewById(2131362469);
                    appsTab.setTag(HomeFragment.class);
                    appsTab.performClick();
                    return;
                }
                return;
            }
        }
    }
}
