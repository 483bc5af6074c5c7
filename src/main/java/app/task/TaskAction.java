/*
 * Lists the actions offered on a task and converts them to and from their names. The two methods
 * mirror each other, since each name equals its constant's name. A list sent through toNames and
 * back through fromNames comes out the same, except that InValid is dropped.
 */
package app.task;

import java.util.ArrayList;

public enum TaskAction {
    InValid,
    ViewProcess,
    CancelTask,
    CancelProcess,
    EFormReportView,
    TakeAssignment,
    ReassignTask,
    AddToWatchList,
    AddToPlanner,
    ViewDescription,
    ReleaseToPool;

    /**
     * Matching is exact and case-sensitive, and names it does not know, InValid included, are
     * skipped. Input order and duplicates are kept: ViewProcess, viewprocess, ViewProcess gives
     * two ViewProcess entries. A null array or a null element throws NullPointerException.
     */
    public static ArrayList fromNames(String[] actions) {
        ArrayList<TaskAction> types = new ArrayList<>();

        for (String action : actions) {

            switch (action) {
                case "ViewProcess": {
                    types.add(ViewProcess); break;
                }
                case "CancelTask": {
                    types.add(CancelTask); break;
                }
                case "CancelProcess": {
                    types.add(CancelProcess); break;
                }
                case "EFormReportView": {
                    types.add(EFormReportView); break;
                }
                case "TakeAssignment": {
                    types.add(TakeAssignment); break;
                }
                case "ReassignTask": {
                    types.add(ReassignTask); break;
                }
                case "AddToWatchList": {
                    types.add(AddToWatchList); break;
                }
                case "AddToPlanner": {
                    types.add(AddToPlanner); break;
                }
                case "ViewDescription": {
                    types.add(ViewDescription); break;
                }
                case "ReleaseToPool": {
                    types.add(ReleaseToPool); break;
                }
            }
        }

        return types;
    }

    /**
     * A null or empty list gives an empty list rather than null. InValid has no case, so action
     * stays null and nothing is added for it. A null element throws NullPointerException from the
     * switch.
     */
    public static ArrayList toNames(ArrayList<TaskAction> items) {
        ArrayList<String> types = new ArrayList<>();

        if (items != null && !items.isEmpty()) {

            for (TaskAction type : items) {
                String action = null;

                switch (type) {
                    case ViewProcess: {
                        action = "ViewProcess"; break;
                    }
                    case CancelTask: {
                        action = "CancelTask"; break;
                    }
                    case CancelProcess: {
                        action = "CancelProcess"; break;
                    }
                    case EFormReportView: {
                        action = "EFormReportView"; break;
                    }
                    case TakeAssignment: {
                        action = "TakeAssignment"; break;
                    }
                    case ReassignTask: {
                        action = "ReassignTask"; break;
                    }
                    case AddToWatchList: {
                        action = "AddToWatchList"; break;
                    }
                    case AddToPlanner: {
                        action = "AddToPlanner"; break;
                    }
                    case ViewDescription: {
                        action = "ViewDescription"; break;
                    }
                    case ReleaseToPool: {
                        action = "ReleaseToPool"; break;
                    }
                }

                if (action != null) {
                    types.add(action);
                }
            }
        }

        return types;
    }
}
