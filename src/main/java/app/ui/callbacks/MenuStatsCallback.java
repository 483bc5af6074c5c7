/*
 * Observer for menu statistics results, delivered as entries keyed by request name; each instance
 * acts only on entries whose key equals its stored key. Kind 0 treats a match as failure: it calls
 * showInfo with null, logs a fixed message and shows it in a sheet. Any other kind passes the
 * entry value, cast to HashMap, to showInfo.
 */
package app.ui.callbacks;

import ap.bpm.ui.activity.MenuActivity;

import app.dialog.HtmlMessageFragment;
import app.task.ErrorLogger;

import java.util.HashMap;
import java.util.Map;

public final class MenuStatsCallback implements androidx.lifecycle.Observer {
    public final int kind;

    public final MenuActivity activity;

    public final String key;

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                onStatsEntry((Map.Entry) obj);
               break;
            default:
                onStatsEntry((Map.Entry) obj);
               break;
        }
    }

    public MenuStatsCallback(MenuActivity menuActivity, String str, int i) {
        this.kind = i;
        this.activity = menuActivity;

        this.key = str;
    }

    public final void onStatsEntry(Map.Entry entry) {
        String str;
        String str2 = (String) entry.getKey();


        switch (this.kind) {
            case 0:
                // Entries with any other key are ignored, and the observer stays registered. A
                // null key throws NullPointerException on equals.
                if (str2.equals(this.key)) {
                    // Passing null instead of a map still runs showInfo on the failure path,
                    // before the error is logged and shown.
                    MenuActivity.showInfo(this.activity, null);
                    str = "Unable to get user statistics for menu items";
                    ErrorLogger.logApplicationError(str);
                    new HtmlMessageFragment(str).showSheet(this.activity);

                }
                break;
            default:
                if (((String) entry.getKey()).equals(this.key)) {
                    // A value that is not a HashMap throws ClassCastException here.
                    MenuActivity.showInfo(this.activity, (HashMap) entry.getValue());
                   }
               break;
        }
    }
}
