/*
 * Watches global layout passes of a root view to tell whether the soft keyboard is open, then
 * hides or shows the back button of the held LoginActivity. The fields are set from outside:
 * rootView and density are needed before the first pass, and while activityHolder is null nothing
 * changes.
 */
package app.support.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import ap.bpm.ui.activity.LoginActivity;

import app.ui.callbacks.ActivityHolder;

import java.util.HashMap;

public final class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public static final HashMap cache = new HashMap();
    public ActivityHolder activityHolder;
    public View rootView;
    public Boolean lastKeyboardOpen;
    public float density;

    @Override
    public final void onGlobalLayout() {
        Rect rect = new Rect();
        View view = this.rootView;
        view.getWindowVisibleDisplayFrame(rect);
        // The keyboard counts as open when the visible frame is more than 200dp shorter than the root view.
        boolean keyboardOpen = true;
        // Example: a 2400px root with a 1500px visible frame at density 3 gives 900 / 3 = 300dp,
        // so the keyboard is open.
        if (!((view.getRootView().getHeight() - (rect.bottom - rect.top)) / this.density > 200.0f)) {
            keyboardOpen = false;
        }
        if (this.activityHolder != null) {
            Boolean bool = this.lastKeyboardOpen;
            // Null means no state has been seen yet, so the first pass always applies. After that
            // the button only changes when the state flips.
            if (bool == null || keyboardOpen != bool.booleanValue()) {
                this.lastKeyboardOpen = Boolean.valueOf(keyboardOpen);
                LoginActivity loginActivity = (LoginActivity) this.activityHolder.activity;
                if (keyboardOpen) {
                    // 8 is View.GONE and 0 is View.VISIBLE.
                    loginActivity.backButton.setVisibility(8);
                } else {
                    loginActivity.backButton.setVisibility(0);
                    loginActivity.backButton.setImageResource(2131230971);
                }
            }
        }
    }
}
