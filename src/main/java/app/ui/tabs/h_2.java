/*
 * Keeps the last two values passed to a and, through a weak reference to a TabLayout, turns b and
 * c calls into tab selection and k calls. Both do nothing once the TabLayout has been collected.
 */
package app.ui.tabs;

import com.google.android.material.tabs.TabLayout;

import java.lang.ref.WeakReference;

public final class h_2 implements o0.f_2 {
    public int previousScrollState;
    public int currentScrollState;
    public final WeakReference tabLayoutRef;

    public h_2(TabLayout tabLayout) {
        this.tabLayoutRef = new WeakReference(tabLayout);
    }

    @Override
    public final void a(int state) {
        this.previousScrollState = this.currentScrollState;
        this.currentScrollState = state;
    }

    @Override
    public final void b(int position) {
        TabLayout tabLayout = (TabLayout) this.tabLayoutRef.get();
        if (tabLayout != null) {
            if (tabLayout.getSelectedTabPosition() != position) {
                if (position < tabLayout.getTabCount()) {
                    int i = this.currentScrollState;
                    // The flag is true when the current state is 0, or 2 straight after 0.
                    final boolean updateIndicator = i == 0 || (i == 2 && this.previousScrollState == 0);
                    TabEntry tab = null;
                    // The index is range-checked again so a negative position yields a null tab.
                    if (position >=0 && position < tabLayout.getTabCount()) {
                        tab = (TabEntry) tabLayout.e.get(position);
                    }
                    tabLayout.i(tab, updateIndicator);
                }
            }
        }
    }

    @Override
    public final void c(float positionOffset, int position) {
        TabLayout tabLayout = (TabLayout) this.tabLayoutRef.get();
        if (tabLayout != null) {
            int i = this.currentScrollState;
            // With current state 2, the third argument holds only after previous 1 and the fourth
            // only after a previous state other than 0; any other current state makes both true.
            tabLayout.k(position, positionOffset, i != 2 || this.previousScrollState == 1, i != 2 || this.previousScrollState != 0);
        }
    }
}
