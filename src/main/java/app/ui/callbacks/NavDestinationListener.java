/*
 * Listener on the main screen's navigation controller that acts only when the destination id
 * equals one fixed id. It then looks up the bottom navigation item with that same id. When the
 * item has no tag, it clears the shared FormatSettings overrides. When it has a tag, it removes
 * the tag instead, so the overrides survive that one arrival.
 */
package app.ui.callbacks;

import android.os.Bundle;
import android.view.View;

import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

import ap.bpm.ui.activity.MainActivity;

import app.auth.FormatSettings;

public final class NavDestinationListener implements NavController.OnDestinationChangedListener {

    public final MainActivity activity;

    @Override
    public final void onDestinationChanged(NavController controller, NavDestination destination, Bundle arguments) {
        if (destination.getId() == 2131362469) {
            MainActivity mainActivity = this.activity;
            // The item must exist in bottomNav; a null result would throw NullPointerException on
            // getTag.
            View viewViewById = mainActivity.bottomNav.findViewById(2131362469);

            Object tag = viewViewById.getTag();

            // A tagged view marks a programmatic selection; only a plain selection resets the overrides.
            if (tag == null) {
                 FormatSettings.getInstance().overrides = null;

            } else {
                // Clearing the tag makes it one-shot: the next arrival without a fresh tag resets
                // the overrides.
                viewViewById.setTag(null);

            }
        }
    }

    public NavDestinationListener(MainActivity mainActivity) {

        this.activity = mainActivity;
    }
}
