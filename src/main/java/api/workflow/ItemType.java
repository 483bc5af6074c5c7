/*
 * Four item kinds; values() and ordinal() follow this declaration order.
 */
package api.workflow;

public enum ItemType {
    task,
    processBasedApplication,
    formBasedApplication,
    noteToSelf;
}
