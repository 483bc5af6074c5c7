/*
 * Backs a view pager with two parallel lists that addPage fills together. Position n gives the
 * n-th fragment and the n-th title, so a page's title always shares its index with its fragment.
 */
package adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The tabs of the apps screen: one fragment and title each, in the order they were added.
 */
public final class AppsPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> pages = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public AppsPagerAdapter(FragmentManager fragmentManager) {
        // Only the fragment on screen is resumed; pages off screen stay started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void addPage(Fragment page, String title) {
        pages.add(page);
        titles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
