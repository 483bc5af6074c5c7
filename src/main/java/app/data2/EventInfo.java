/*
 * Mutable record of an event's text details, priority, and start, end and reminder times.
 */
package app.data2;

public final class EventInfo {
    public String title;
    public String location;
    public String description;
    public String organizer;
    public int priority;
    public java.util.Calendar startTime;
    public java.util.Calendar endTime;
    public java.util.Calendar reminderTime;
}
