package app.ui.callbacks;

import android.view.View;

import ap.bpm.ui.activity.MainActivity;

import app.auth.FormatSettings;

/**
 * Listens for navigation destination changes and only acts on one destination.
 */
public final class NavDestinationListener implements androidx.navigation.h_2 {

    public final MainActivity activity;

    @Override // androidx.navigation.h_2
    public final void a(androidx.navigation.n_2 destination) {
        // The destination id and the bottom navigation item id below must stay equal.
        if (destination.g == 2131362469) {
            MainActivity mainActivity = this.activity;
            View viewViewById = mainActivity.bottomNav.findViewById(2131362469);

            Object tag = viewViewById.getTag();

            // A tagged view marks a programmatic selection; only a plain selection resets the overrides.
            if (tag == null) {
                 FormatSettings.getInstance().overrides = null;

            } else {
                // The tag is consumed once, so only the next selection keeps the overrides.
                viewViewById.setTag(null);

            }
        }
    }

    public NavDestinationListener(MainActivity mainActivity) {

        this.activity = mainActivity;
    }
}
