package app.task;

import api.workflow.Delegation;
import api.workflow.LinkInfo;
import api.workflow.MailDeliverable;
import api.workflow.RegisteredUser;
import api.workflow.Subscription;
import api.workflow.TaskItem;
import app.data2.EventInfo;
import app.offline.db.EFormTaskInfo;

import java.util.Calendar;
import java.util.Comparator;

public final class SortComparator implements Comparator {
    public final int kind;
    public final int order;

    /**
     * Arguments are (order, type), the reverse of the field order. Kind 0 compares EFormTaskInfo;
     * kind 1 compares MailDeliverable.
     */
    public SortComparator(int order, int type) {
        kind = type;
        this.order = order;
    }

    /**
     * Kinds 5, 6 and 8 compare EventInfo by start time, Delegation by start date and TaskItem by
     * scheduled time, earliest first and a missing time first; kind 7 compares LinkInfo by title,
     * kinds 9 and 10 RegisteredUser by full name, kind 11 Subscription by the watched object's
     * name.
     */
    public SortComparator(int kind) {
        this.kind = kind;
        this.order = 0;
    }

    private static int byTime(Calendar a, Calendar b) {
        return Long.compare(a == null ? Long.MIN_VALUE : a.getTimeInMillis(), b == null ? Long.MIN_VALUE : b.getTimeInMillis());
    }

    @Override
    public final int compare(Object object1, Object object2) {
        switch (kind) {
            case 0: {
                EFormTaskInfo info1 = (EFormTaskInfo)object1;
                EFormTaskInfo info2 = (EFormTaskInfo)object2;

                // Order 1 sorts by name case-insensitively. Any other order puts newer timestamps
                // first, and equal timestamps return 0.
                return order == 1 ? info1.applDisplayName.toLowerCase().compareTo(info2.applDisplayName.toLowerCase()) : info1.releaseDate < info2.releaseDate ? 1 : info1.releaseDate > info2.releaseDate ? -1 : 0;
            }
            case 5:
                return byTime(((EventInfo) object1).startTime, ((EventInfo) object2).startTime);
            case 6:
                return byTime(((Delegation) object1).startDate, ((Delegation) object2).startDate);
            case 7:
                return String.valueOf(((LinkInfo) object1).title).compareToIgnoreCase(String.valueOf(((LinkInfo) object2).title));
            case 8:
                return byTime(((TaskItem) object1).taskScheduledDateTime, ((TaskItem) object2).taskScheduledDateTime);
            case 9:
            case 10:
                return String.valueOf(((RegisteredUser) object1).fullName).compareToIgnoreCase(String.valueOf(((RegisteredUser) object2).fullName));
            case 11:
                return String.valueOf(((Subscription) object1).objectInfo).compareToIgnoreCase(String.valueOf(((Subscription) object2).objectInfo));
            default: {
                MailDeliverable m1 = (MailDeliverable)object1;
                MailDeliverable m2 = (MailDeliverable)object2;

                return order == 1 ? m1.applicationDisplayName.toLowerCase().compareTo(m2.applicationDisplayName.toLowerCase()) : Long.compare(m2.releaseDate.getTimeInMillis(), m1.releaseDate.getTimeInMillis());
            }
        }
    }
}
