/*
 * Five filter field constants; declaration order sets each constant's ordinal.
 */
package app.eform.resources;

public enum FilterField {
    Status, Priority, DueDate, Due_Date_Range, RawText;

    FilterField() {
    }
}
