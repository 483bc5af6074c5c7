package app.task;

import api.workflow.MailDeliverable;
import app.offline.db.EFormTaskInfo;

import java.util.Comparator;

public final class SortComparator implements Comparator {
    public final int kind;
    public final int order;

    /**
     * Arguments are (order, type), the reverse of the field order. Kind 0 compares EFormTaskInfo;
     * any other kind compares MailDeliverable.
     */
    public SortComparator(int order, int type) {
        kind = type;
        this.order = order;
    }

    @Override
    public final int compare(Object object1, Object object2) {
        switch (kind) {
            case 0: {
                EFormTaskInfo info1 = (EFormTaskInfo)object1;
                EFormTaskInfo info2 = (EFormTaskInfo)object2;

                // Order 1 sorts by name case-insensitively. Any other order puts newer timestamps
                // first, and equal timestamps return 1, never 0.
                return order == 1 ? info1.name.toLowerCase().compareTo(info2.name.toLowerCase()) : info1.timestamp <= info2.timestamp ? 1 : -1;
            }
            default: {
                MailDeliverable m1 = (MailDeliverable)object1;
                MailDeliverable m2 = (MailDeliverable)object2;

                return order == 1 ? m1.applicationDisplayName.toLowerCase().compareTo(m2.applicationDisplayName.toLowerCase()) : m1.releaseDate.getTimeInMillis() <= m2.releaseDate.getTimeInMillis() ? 1 : -1;
            }
        }
    }
}
