/*
 * A mutable row holder that OfflineDao and RecordUpdater fill and bind field by field.
 */
package app.offline.db;

public final class TeamMemberInfo {
    public int userId;
    public String fullName;
    public String title;
    public String userName;
}
