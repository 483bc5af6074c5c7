/*
 * A plain holder for one integer flags field and five text fields.
 */
package app.offline.db;

public final class SyncEntry {
    public int flags;
    public String name;
    public String title;
    public String summary;
    public String detail;
    public String status;
}
