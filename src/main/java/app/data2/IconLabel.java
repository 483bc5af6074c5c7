/*
 * Plain pairing of display text with a WorkItem2 value used as its icon.
 */
package app.data2;

import api.workflow.WorkItem2;

public final class IconLabel {
    public String text;
    public WorkItem2 icon;
}
