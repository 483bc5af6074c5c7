package app.ui.callbacks;

import android.content.Intent;

import androidx.lifecycle.Observer;

import java.util.Map;

import ap.bpm.mobileportal.CustomHomePageActivity;
import ap.bpm.ui.activity.DeepLinkActivity;
import ap.bpm.ui.activity.EULAActivity;
import ap.bpm.ui.activity.LoginActivity;
import ap.bpm.ui.activity.MainActivity;
import ap.bpm.ui.activity.TourScreenActivity;
import ap.bpm.ui.activity.WelcomeScreenActivity;
import api.workflow.RegisteredUser;
import app.auth.AppSettings;
import app.util.AppUtils;
import common.AppContext;

/**
 * The login screen's steps, each heard on one of the view model's values, by kind:
 * 4, 5 and 7 the signed-in user, after which the mobile settings load; 1 those settings, after
 * which the licence terms are checked; 3 whether the user accepted them, after which the user's
 * data is set up; 10 the server's version, after which the eForm URL loads; 11 that URL, after
 * which the first screen (or a deep link kept through sign-in) opens, or the terms if they are not
 * accepted yet. 0, 2, 6, 8 and 9 are the messages of the steps that failed.
 */
public final class PendingObserver implements Observer<Object> {
    public final LoginActivity activity;
    public final int kind;

    public PendingObserver(LoginActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onChanged(Object value) {
        switch (kind) {
            case 4:
            case 5:
            case 7:
                AppContext.getInstance().currentUser = (RegisteredUser) value;
                LoginActivity.loadMobileSettings(activity);
                return;
            case 1: {
                Map.Entry entry = (Map.Entry) value;
                if ((Boolean) entry.getKey()) {
                    activity.requestUserToken();
                } else {
                    activity.showError((String) entry.getValue());
                }
                return;
            }
            case 3:
                // Terms not yet accepted are shown in place of the first screen, once the user's
                // data is set up.
                if (!Boolean.TRUE.equals(value)) {
                    activity.pendingItems.add("EULA");
                }
                activity.handleUserChange(AppContext.getInstance().currentUser);
                return;
            case 10:
                activity.eFormUrlLoad();
                return;
            case 11:
                activity.dialogHelper.hide();
                activity.startActivity(activity.pendingItems.contains("EULA")
                        ? new Intent(activity, EULAActivity.class).putExtra("deeplinkurl", activity.getIntent().getStringExtra("deeplinkurl"))
                        : next(activity));
                activity.finish();
                return;
            default:
                activity.showError(String.valueOf(value));
        }
    }

    // A deep link kept through sign-in (and the terms) opens once the user is signed in; the
    // first screen otherwise.
    static Intent next(android.app.Activity activity) {
        String link = activity.getIntent().getStringExtra("deeplinkurl");
        return link == null ? new Intent(activity, firstScreen(activity))
                : new Intent(activity, DeepLinkActivity.class).putExtra("deeplinkurl", link);
    }

    // The tour the first time; then the portal home, the plan for the day when a reminder is due,
    // or the main screen, as the tour itself chooses.
    static Class<?> firstScreen(android.app.Activity activity) {
        AppSettings settings = AppSettings.getInstance(activity);
        if (settings.showTourGuide) {
            return TourScreenActivity.class;
        }
        if (settings.defaultView == 6) {
            return CustomHomePageActivity.class;
        }
        return AppUtils.isReminderDue(settings) ? WelcomeScreenActivity.class : MainActivity.class;
    }
}
