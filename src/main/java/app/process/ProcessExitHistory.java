package app.process;

import android.app.ActivityManager;

import java.util.List;

/**
 * Utility to fetch historical process exit reasons from the system.
 */
public abstract class ProcessExitHistory {

    /**
     * Returns the process exit reasons recorded by the system, for any package and process.
     */
    public static List getProcessExitReasons(ActivityManager am) {
        // A pid of 0 and a maximum of 0 leave both the process and the record count unrestricted.
        return am.getHistoricalProcessExitReasons(null, 0, 0);
    }
}
