/*
 * A Room adapter for the UserInfo table whose variant selects either a delete by UserId or a
 * full-row update keyed by UserId; bindUserInfo fills the placeholders for both.
 */
package app.offline.db;

public final class UserInfoWriter extends androidx.room.EntityDeletionOrUpdateAdapter {
    public final int variant;

    public UserInfoWriter(androidx.room.RoomDatabase database, int variant) {
        super(database);
        this.variant = variant;
    }

    // variant 0 deletes by UserId, any other updates the row
    @Override
    public final String createQuery() {
        switch (variant) {
            case 0:
                return "DELETE FROM `UserInfo` WHERE `UserId` = ?";
            default:
                return "UPDATE OR ABORT `UserInfo` SET `UserId` = ?,`FullName` = ?,`Title` = ?,`UserName` = ?,`LastAccessed` = ? WHERE `UserId` = ?";
                
        }
    }

    @Override
    public final void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Object entity) {
        // Both branches make the same call, because bindUserInfo checks the variant itself.
        switch (variant) {
            case 0:
                bindUserInfo(statement, (UserInfo) entity);
                break;
            default:
                bindUserInfo(statement, (UserInfo) entity);
                return;
        }
    }

    public final void bindUserInfo(androidx.sqlite.db.SupportSQLiteStatement statement, UserInfo userInfo) {
        switch (variant) {
            case 0:
                // The delete has a single placeholder, so only userId is bound.
                statement.bindLong(1, userInfo.userId);

                break;
            default:
                // userId is bound first as the new value and again at position 6 as the key: for
                // userId 7 that gives SET UserId = 7 ... WHERE UserId = 7.
                statement.bindLong(1, userInfo.userId);

                    if (userInfo.fullName == null) {
                        statement.bindNull(2);
                    } 
                    else {
                        statement.bindString(2, userInfo.fullName);
                    }

                    if (userInfo.title == null) {
                        statement.bindNull(3);
                    } 
                    else {
                        statement.bindString(3, userInfo.title);
                    }

                    if (userInfo.userName == null) {
                        statement.bindNull(4);
                    } 
                    else {
                        statement.bindString(4, userInfo.userName);
                    }
                    // lastAccessed is always bound as a number, since the field is a primitive
                    // long.
                    statement.bindLong(5, userInfo.lastAccessed);
                statement.bindLong(6, userInfo.userId);
                break;
        }
    }
}
