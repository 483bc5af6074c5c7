/*
 * Click handler for the tour screen's buttons, with the action chosen by kind. Kinds 0 and 1 leave
 * the tour through openNextScreen, and kind 2 moves forward a slide. Kind 3 and any higher kind
 * move back a slide. When their index check fails, kind 3 uses its own exit path and the others
 * use openNextScreen.
 */
package app.ui.callbacks;

import android.content.Intent;
import android.view.View;

import ap.bpm.mobileportal.CustomHomePageActivity;
import ap.bpm.ui.activity.TourScreenActivity;
import ap.bpm.ui.activity.WelcomeScreenActivity;

import app.auth.AppSettings;
import app.util.AppUtils;

public final class TourScreenClickListener implements View.OnClickListener {
    public final int kind;
    public final TourScreenActivity target;

    public TourScreenClickListener(TourScreenActivity tourScreenActivity, int kind) {
        this.kind = kind;
        this.target = tourScreenActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int kind = this.kind;
        TourScreenActivity tourScreenActivity = this.target;
        switch (kind) {
            case 0: {
                int defaultValue = TourScreenActivity.DEFAULT_VALUE;
                tourScreenActivity.openNextScreen();
                return;
            }
            case 1: {
                int defaultValue = TourScreenActivity.DEFAULT_VALUE;
                tourScreenActivity.openNextScreen();
                return;
            }
            case 2: {
                int defaultValue = TourScreenActivity.DEFAULT_VALUE;
                // Moves forward while the next index is inside slideLayouts. For example, with 3
                // slides a click on index 1 shows index 2. A click on index 2 gives 3, which is
                // not below 3, so the tour ends through openNextScreen.
                int currentItem = tourScreenActivity.viewPager.getCurrentItem() + 1;
                if (currentItem < tourScreenActivity.slideLayouts.length) {
                    tourScreenActivity.viewPager.setCurrentItem(currentItem);
                    return;
                } else {
                    tourScreenActivity.openNextScreen();
                    return;
                }
            }
            case 3: {
                int defaultValue = TourScreenActivity.DEFAULT_VALUE;
                // Back shows the previous index whenever it is below the slide count; for example,
                // index 2 becomes 1.
                int currentItem = tourScreenActivity.viewPager.getCurrentItem() - 1;
                if (currentItem < tourScreenActivity.slideLayouts.length) {
                    tourScreenActivity.viewPager.setCurrentItem(currentItem);
                    return;
                }
                // Otherwise the tour guide is marked hidden and the next screen is chosen from
                // settings. defaultView 6 opens CustomHomePageActivity, a due reminder opens
                // WelcomeScreenActivity, and with neither the tour simply finishes.
                AppSettings appSettings = AppSettings.getInstance(tourScreenActivity);
                appSettings.getClass();
                AppSettings.hideTourGuide();
                if (appSettings.defaultView == 6) {
                    tourScreenActivity.startActivity(new Intent(tourScreenActivity, CustomHomePageActivity.class));
                    tourScreenActivity.finish();
                } else if (AppUtils.isReminderDue(appSettings)) {
                    tourScreenActivity.startActivity(new Intent(tourScreenActivity, WelcomeScreenActivity.class));
                    tourScreenActivity.finish();
                }
                tourScreenActivity.finish();
                return;
            }
            default: {
                int defaultValue = TourScreenActivity.DEFAULT_VALUE;
                int currentItem = tourScreenActivity.viewPager.getCurrentItem() - 1;
                // Same move back as kind 3, but when the check fails it leaves through
                // openNextScreen instead of the settings-based exit.
                if (currentItem < tourScreenActivity.slideLayouts.length) {
                    tourScreenActivity.viewPager.setCurrentItem(currentItem);
                    return;
                } else {
                    tourScreenActivity.openNextScreen();
                    return;
                }
            }
        }
    }
}
