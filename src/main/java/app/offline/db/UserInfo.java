/*
 * A row holder for the userinfo table; lastAccessed is bound and read as a long.
 */
package app.offline.db;

public final class UserInfo {
    public int userId;
    public String fullName;
    public String title;
    public String userName;
    public long lastAccessed;
}
