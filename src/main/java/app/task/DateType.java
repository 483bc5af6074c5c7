/*
 * Maps JSON arrays of integer codes to date-type filter values.
 */
package app.task;

import org.json.JSONArray;
import org.json.JSONException;

public enum DateType {
    NONE,
    STARTED_DATE,
    COMPLETED_DATE,
    DUE_DATE;

    /**
     * Returns an array the same length as the input. Codes 0 to 3 map in declaration order and any
     * other integer becomes NONE. An entry that is not an integer is logged and its slot is left
     * null.
     */
    public static DateType[] parseDateTypes(JSONArray types) {
        DateType[] results = new DateType[types.length()];

        for (int i = 0; i < types.length(); i++) {
            try {
                DateType type;
                switch (types.getInt(i)) {
                    case 0: {
                        type = NONE; break;
                    }
                    case 1: {
                        type = STARTED_DATE; break;
                    }
                    case 2: {
                        type = COMPLETED_DATE; break;
                    }
                    case 3: {
                        type = DUE_DATE; break;
                    }
                    default: {
                        type = NONE;
                    }
                }
                results[i] = type;
            } catch (JSONException e) {
                ErrorLogger.logApplicationError("Unable to parse filter DateTypeFilter. " + e.getMessage());
            }
        }

        return results;
    }
}
