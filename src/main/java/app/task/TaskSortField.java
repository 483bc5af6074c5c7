/*
 * Fields a task list can be sorted by, with Default first.
 */
package app.task;

public enum TaskSortField {
    Default,
    DueDate,
    TaskName,
    Priority,
    AppName;
}
