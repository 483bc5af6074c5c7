/*
 * Server versions the app can tell apart, with unknown listed first.
 */
package app.task;

public enum ServerVersion {
    unknown,
    v5,
    v6,
    v6offline,
    v8,
    v9;
}
