/*
 * Observer for an app's process statistics on the description screen; the kind number decides how
 * a value is read. Kind 0 takes an error string, logs it, shows it with a fixed prefix, and swaps
 * the chart for the priority text. Other kinds take a map from status name to count and write each
 * of four known counts into its label. They also total every count. When the total is not
 * positive, the chart is hidden. Otherwise four colours and four fractions, aligned by index with
 * the status slots, go into the doughnut chart, which is then redrawn.
 */
package app.ui.callbacks;

import android.view.View;

import ap.bpm.ui.activity.MyAppsDescriptionActivity;
import ap.bpm.ui.utils.DoughnutChartMyAppInfo;

import app.eform.resources.ErrorReporter;
import app.dialog.HtmlMessageFragment;
import app.task.ErrorLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

public final class MyAppsStatsObserver implements androidx.lifecycle.Observer {
    public final int kind;

    public final MyAppsDescriptionActivity activity;

    public MyAppsStatsObserver(MyAppsDescriptionActivity myAppsDescriptionActivity, int i) {
        this.kind = i;

        this.activity = myAppsDescriptionActivity;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                String str3 = (String) obj;
                MyAppsDescriptionActivity myAppsDescriptionActivity = this.activity;
                myAppsDescriptionActivity.getClass();
                // An empty message is replaced by a string resource so the text is never just the
                // prefix; a null value throws NullPointerException here.
                if (str3.isEmpty()) {
                    str3 = myAppsDescriptionActivity.getString(2131952199);
                }
                ErrorLogger.logApplicationError("Unable to get statistics." + str3);
                new HtmlMessageFragment(ErrorReporter.concat("Unable to get statistics.", str3)).showSheet(myAppsDescriptionActivity);
                // Visibility 0 is View.VISIBLE and 8 is View.GONE, so an error shows the priority
                // text in place of the chart.
                myAppsDescriptionActivity.priorityText.setVisibility(0);
                myAppsDescriptionActivity.chartContainer.setVisibility(8);
               break;
            default:
                HashMap map = (HashMap) obj;
                MyAppsDescriptionActivity myAppsDescriptionActivity2 = this.activity;
                myAppsDescriptionActivity2.getClass();
                // Slots: 0 running, 1 completed, 2 cancelled, 3 suspended.
                Integer[] numArr = {0, 0, 0, 0};
                // HashMap keys come in no fixed order. The result does not depend on that order,
                // since each key writes only its own label and slot.
                Iterator it = map.keySet().iterator();
                int iIntValue = 0;
                while (it.hasNext()) {
                    String str4 = (String) it.next();
                    Object obj2 = map.get(str4);
                    // A value that is not an Integer throws ClassCastException, and a null value
                    // throws NullPointerException on unboxing.
                    int iIntValue2 = ((Integer) obj2).intValue();
                    String str5 = "" + iIntValue2;
                    if (iIntValue2 == 0) {
                        str5 = "0";
                    }
                    // The total includes keys outside the four statuses. For example,
                    // {"Running":0,"Other":5} gives a total of 5, which shows the chart even
                    // though every slot is 0.
                    iIntValue += iIntValue2;
                    // Keys outside these four fill no slot.
                    if (str4.equals("Running")) {
                        myAppsDescriptionActivity2.statusText.setText(str5);

                        numArr[0] = (Integer) obj2;
                    } else if (str4.equals("Completed")) {
                        myAppsDescriptionActivity2.dateText.setText(str5);

                        numArr[1] = (Integer) obj2;
                    } else if (str4.equals("Cancelled")) {
                        myAppsDescriptionActivity2.createdText.setText(str5);

                        numArr[2] = (Integer) obj2;
                    } else if (str4.equals("Suspended")) {
                        myAppsDescriptionActivity2.dueText.setText(str5);

                        numArr[3] = (Integer) obj2;
                    }
                }
                // A zero or negative total hides the chart. For example,
                // {"Running":3,"Cancelled":-3} totals 0 and takes this branch.
                if (iIntValue <= 0) {
                    View view = myAppsDescriptionActivity2.chartContainer;

                    view.setVisibility(8);
                    myAppsDescriptionActivity2.priorityText.setVisibility(0);
                } else {
                    myAppsDescriptionActivity2.chartContainer.setVisibility(0);
                    myAppsDescriptionActivity2.priorityText.setVisibility(8);
                    // The slot array is copied into a list so the sum and the fractions below walk
                    // the slots in index order.
                    ArrayList arrayList = new ArrayList(Arrays.asList(numArr));
                    ArrayList<Integer> arrayList2 = new ArrayList<>();
                    // Colours are inserted at explicit indexes, so colour i pairs with slot i and
                    // fraction i.
                    arrayList2.add(0, Integer.valueOf(myAppsDescriptionActivity2.getColor(2131099924)));
                    arrayList2.add(1, Integer.valueOf(myAppsDescriptionActivity2.getColor(2131099675)));
                    arrayList2.add(2, Integer.valueOf(myAppsDescriptionActivity2.getColor(2131099896)));
                    arrayList2.add(3, Integer.valueOf(myAppsDescriptionActivity2.getColor(2131099925)));
                    ArrayList arrayList3 = new ArrayList<>();
                    float fIntValue = 0.0f;
                    // All four slots are filled here. A status missing from the map leaves its
                    // slot at zero.
                    for (int i4 = 0; i4 < arrayList.size(); i4++) {
                        // This sum covers only the four slots, unlike the total used above for
                        // visibility.
                        fIntValue += ((Integer) arrayList.get(i4)).intValue();
                    }
                    // When only unknown keys carry counts, this sum is 0, so no fractions are
                    // added and the chart receives an empty fractions list.
                    if (fIntValue > 0.0f) {
                        Iterator it2 = arrayList.iterator();
                        while (it2.hasNext()) {
                            // Float division: slots {2,1,1,0} sum to 4 and give fractions 0.5,
                            // 0.25, 0.25 and 0.0, which add up to 1.
                            arrayList3.add(Float.valueOf(((Integer) it2.next()).intValue() / fIntValue));
                           }
                    }
                    DoughnutChartMyAppInfo doughnutChartMyAppInfo = myAppsDescriptionActivity2.doughnutChart;
                    doughnutChartMyAppInfo.colors = arrayList2;
                    doughnutChartMyAppInfo.fractions = arrayList3;
                    doughnutChartMyAppInfo.size = 350;
                    doughnutChartMyAppInfo.thickness = 70;
                    // invalidate schedules a redraw, so the chart draws with the lists and sizes
                    // just assigned.
                    doughnutChartMyAppInfo.invalidate();

                }
               break;
        }
    }
}
