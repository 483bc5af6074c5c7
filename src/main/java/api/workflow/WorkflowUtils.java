/*
 * Shared static helpers for the workflow types: integer guards and offsets, a prefix copy of a
 * fixed 1 to 24 table, string building, the two-slot calendar write used by the Parcelable
 * classes, and four pairs of tables that map 1-based codes to constraint, completion and audit
 * names and back. Each name method and its parse counterpart use the same numbering, so a code
 * survives a round trip.
 */
package api.workflow;

public abstract class WorkflowUtils {
    /**
     * Throws NullPointerException, through throw null, when wide is 0; otherwise it is plain
     * equality, so matches(3, 3) is true and matches(3, 4) is false.
     */
    public static boolean matches(int wide, int narrow) {
        if (wide == 0) {
            throw null;
        }
        return wide == narrow;
    }

    /**
     * Turns a 1-based position into a 0-based one, so 1 gives 0 and 24 gives 23. Zero throws
     * NullPointerException; negative values are not checked and give oneBased minus 1.
     */
    public static int toZeroBased(int oneBased) {
        if (oneBased == 0) {
            throw null;
        }
        return oneBased - 1;
    }

    public static final int[] sequence =
            new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24};

    /**
     * Copies the first len values of sequence, so copyPrefix(3) gives {1, 2, 3}. A len above 24
     * makes arraycopy throw IndexOutOfBoundsException, and a negative len throws
     * NegativeArraySizeException at the allocation.
     */
    public static int[] copyPrefix(int len) {
        final int[] out = new int[len];
        System.arraycopy(sequence, 0, out, 0, len);
        return out;
    }

    /**
     * Plain concatenation; a null argument appears as the text null.
     */
    public static String concat2(String a, String b) {
        return a + b;
    }

    /**
     * A null initial is appended as the four characters null.
     */
    public static java.lang.StringBuilder newBuilder(String initial) {
        return new java.lang.StringBuilder().append(initial);
    }

    // A date as ParcelCreator reads it back: the time zone id, then the time in millis.
    public static void writeCalendar(java.util.Calendar cal, android.os.Parcel p) {
        // A null calendar writes a null id and 0, which read back as a null calendar.
        p.writeString(cal == null ? null : cal.getTimeZone().getID());
        // Both slots are written whatever cal holds, so each calendar field always takes one
        // string and one long and the fields after it stay aligned.
        p.writeLong(cal == null ? 0 : cal.getTimeInMillis());
    }

    /**
     * Codes run from 1, so 2 gives ChildProcess; any other value, including 0, throws
     * NullPointerException.
     */
    public static String initiationConstraintName(int value) {
        switch (value) {
            case 1:
                return "ParentProcess";
            case 2:
                return "ChildProcess";
            case 3:
                return "ParentChildProcess";
            default:
                throw null;
        }
    }

    /**
     * Ten codes, 1 through 10, in the same order parsePrimaryInitiationConstraint uses; for
     * example, 4 gives Message and 7 gives ParentProcess.
     */
    public static String primaryInitiationConstraintName(int value) {
        switch (value) {
            case 1:
                return "Any";
            case 2:
                return "eForms";
            case 3:
                return "ExternalForms";
            case 4:
                return "Message";
            case 5:
                return "Events";
            case 6:
                return "SystemIntegration";
            case 7:
                return "ParentProcess";
            case 8:
                return "SPSIntegration";
            case 9:
                return "InfoPathIntegration";
            case 10:
                return "Salesforce";
            default:
                throw null;
        }
    }

    /**
     * Codes 1 to 3; for example, 2 gives CancelChildProcesses, and anything else throws
     * NullPointerException.
     */
    public static String consistencyOnCompleteName(int value) {
        switch (value) {
            case 1:
                return "LeaveChildProcessRunning";
            case 2:
                return "CancelChildProcesses";
            case 3:
                return "InheritParentProcess";
            default:
                throw null;
        }
    }

    /**
     * Only 1 and 2 are valid; 1 gives High.
     */
    public static String auditLevelName(int value) {
        switch (value) {
            case 1:
                return "High";
            case 2:
                return "Low";
            default:
                throw null;
        }
    }

    /**
     * Inverse of initiationConstraintName with exact, case-sensitive matching: ParentProcess gives
     * 1, parentprocess throws IllegalArgumentException, and null throws NullPointerException with
     * a message.
     */
    public static int parseInitiationConstraint(String name) {
        if (name == null) {
            throw new NullPointerException("Name is null");
        }
        if (name.equals("ParentProcess")) {
            return 1;
        } else if (name.equals("ChildProcess")) {
            return 2;
        } else if (name.equals("ParentChildProcess")) {
            return 3;
        }
        throw new IllegalArgumentException("No enum constant agilepoint.android.workflow.base.definition.InitiationConstraint." + name);
    }

    /**
     * Returns the code that primaryInitiationConstraintName maps back, so Message gives 4 and
     * Events gives 5; unknown text throws IllegalArgumentException.
     */
    public static int parsePrimaryInitiationConstraint(String name) {
        if (name == null) {
            throw new NullPointerException("Name is null");
        }
        if (name.equals("Any")) {
            return 1;
        } else if (name.equals("eForms")) {
            return 2;
        } else if (name.equals("ExternalForms")) {
            return 3;
        } else if (name.equals("Message")) {
            return 4;
        } else if (name.equals("Events")) {
            return 5;
        } else if (name.equals("SystemIntegration")) {
            return 6;
        } else if (name.equals("ParentProcess")) {
            return 7;
        } else if (name.equals("SPSIntegration")) {
            return 8;
        } else if (name.equals("InfoPathIntegration")) {
            return 9;
        } else if (name.equals("Salesforce")) {
            return 10;
        }
        throw new IllegalArgumentException("No enum constant agilepoint.android.workflow.base.definition.PrimaryInitiationConstraint." + name);
    }

    /**
     * Case-sensitive like the others: InheritParentProcess gives 3.
     */
    public static int parseConsistencyOnComplete(String name) {
        if (name == null) {
            throw new NullPointerException("Name is null");
        }
        if (name.equals("LeaveChildProcessRunning")) {
            return 1;
        } else if (name.equals("CancelChildProcesses")) {
            return 2;
        } else if (name.equals("InheritParentProcess")) {
            return 3;
        }
        throw new IllegalArgumentException("No enum constant agilepoint.android.workflow.base.definition.ConsistencyOnComplete." + name);
    }

    /**
     * High gives 1 and Low gives 2; no other name is accepted, not even the same word in other
     * case.
     */
    public static int parseAuditLevel(String name) {
        if (name == null) {
            throw new NullPointerException("Name is null");
        }
        if (name.equals("High")) {
            return 1;
        } else if (name.equals("Low")) {
            return 2;
        }
        throw new IllegalArgumentException("No enum constant agilepoint.android.workflow.base.definition.AuditLevel." + name);
    }
}
