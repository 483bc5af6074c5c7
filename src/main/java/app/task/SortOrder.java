/*
 * Two sort directions, ascending or descending, for ordering lists.
 */
package app.task;

public enum SortOrder {
    Ascending,
    Descending;
}
