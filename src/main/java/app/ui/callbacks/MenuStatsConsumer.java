/*
 * Consumer applied to stat names that fills the menu screen's counter views from a map captured at
 * construction. For branch 0 it looks the name up and turns the value into text. For five known
 * names it then sets one value label and one layout's content description. That description starts
 * from the count and appends a string resource. Names not in the switch pass through with no
 * effect.
 */
package app.ui.callbacks;

import ap.bpm.ui.activity.MenuActivity;

import api.workflow.WorkflowUtils;


import java.util.HashMap;
import java.util.function.Consumer;

/**
 * Branch 0 writes one menu counter per stat name; no other branch is built.
 */
public final class MenuStatsConsumer implements Consumer {
    public final int branch;

    public final Object activity;

    /**
     * Cast to HashMap on every accept, so it must be a HashMap. It is looked up anew for each
     * name, so later changes to it affect later calls.
     */
    public final Object map;

    public MenuStatsConsumer(int i, Object obj, Object obj2) {
        this.branch = i;
        this.activity = obj;
        this.map = obj2;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        switch (this.branch) {
            case 0:
                MenuActivity menuActivity = (MenuActivity) this.activity;
                HashMap map = (HashMap) this.map;
                String str = (String) obj;
                menuActivity.getClass();
                Object i2 = map.get(str);
                // Concatenation with "" turns a count of 7 into "7", and a name missing from the
                // map into the text "null".
                String str2 = "" + i2;
                // A null name throws NullPointerException here; the map lookup above has already
                // run by then.
                str.getClass();
                str.hashCode();

                // Matching uses exact, case-sensitive equals, so "watchlist" matches no case.
                switch (str) {
                    case "TaskPlanner":
                        menuActivity.firstValueText.setText(str2);
                        // The label and the description are set together, so the visible count and
                        // the spoken description carry the same number.
                        menuActivity.inboxLayout.setContentDescription(WorkflowUtils.newBuilder(str2).append(menuActivity.getResources().getString(2131952336)).toString());
                       break;

                    // Each name is tied to one label and one layout; changing the screen layout
                    // means keeping these pairs in step.
                    case "Delegations":
                        menuActivity.fifthValueText.setText(str2);
                        menuActivity.profileLayout.setContentDescription(WorkflowUtils.newBuilder(str2).append(menuActivity.getResources().getString(2131952259)).toString());
                       break;
                    case "WatchList":
                        menuActivity.secondValueText.setText(str2);
                        menuActivity.tasksLayout.setContentDescription(WorkflowUtils.newBuilder(str2).append(menuActivity.getResources().getString(2131952434)).toString());
                       break;
                    case "ProcessIStarted":
                        menuActivity.thirdValueText.setText(str2);
                        menuActivity.settingsLayout.setContentDescription(WorkflowUtils.newBuilder(str2).append(menuActivity.getResources().getString(2131952344)).toString());
                       break;
                    case "ProcessIWorked":
                        menuActivity.fourthValueText.setText(str2);
                        menuActivity.logoutLayout.setContentDescription(WorkflowUtils.newBuilder(str2).append(menuActivity.getResources().getString(2131952345)).toString());
                       break;
                }
               break;
            // Any other branch ignores the value.
            default:
               break;
        }
    }
}
