/*
 * Supplies Room with one statement's SQL and its binding, chosen once by kind: createQuery gives
 * the text when Room first compiles the statement, and bind fills the placeholders for each entity
 * inserted.
 */
package persistence;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.offline.db.QueryResult;
import app.offline.db.SyncEntry;
import app.offline.db.TeamMemberInfo;
import app.offline.db.UserInfo;
import app.offline.db.WfApiCacheEntry;

/**
 * The insert statements of the small tables, and the two statements that empty a table, told
 * apart by kind: 7 a TeamMemberInfo row, 8 a ProcessModelNameCache row, 9 a USER_EULA row, 10 a
 * UserInfo row, 11 an API cache row; 2 empties UserInfo and 3 ProcessModelNameCache. A row id of 0
 * lets SQLite pick the next one.
 */
public final class EntryDao extends EntityInsertionAdapter {
    /**
     * Fixed at construction, so one instance always builds the same statement; a kind outside 2, 3
     * and 7 to 10 uses the API cache insert.
     */
    public final int kind;
    // The DAO that holds this statement.
    public final Object owner;

    public EntryDao(Object owner, RoomDatabase database, int kind) {
        super(database);
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final String createQuery() {
        // The two DELETE statements take no parameters and are run directly, as
        // DatabaseSession.clear does, with no bind.
        switch (kind) {
            case 2:
                return "DELETE FROM UserInfo";
            case 3:
                return "DELETE FROM ProcessModelNameCache";
            case 7:
                // OR ABORT makes a constraint conflict, such as a duplicate UserId, fail this
                // statement with an exception, and it inserts nothing.
                return "INSERT OR ABORT INTO `TeamMemberInfo` (`UserId`,`FullName`,`Title`,`UserName`) VALUES (nullif(?, 0),?,?,?)";
            case 8:
                return "INSERT OR ABORT INTO `ProcessModelNameCache` (`id`,`ProcessModelId`,`ProcessModelName`,`ApplName`,`Version`,`ThemeId`) VALUES (nullif(?, 0),?,?,?,?,?)";
            case 9:
                // USER_EULA and the API cache table have no id column in their inserts, so every
                // value is written as given.
                return "INSERT OR ABORT INTO `USER_EULA` (`accepted_by`,`ACCEPTED_DATE`,`REPEAT`) VALUES (?,?,?)";
            case 10:
                return "INSERT OR ABORT INTO `UserInfo` (`UserId`,`FullName`,`Title`,`UserName`,`LastAccessed`) VALUES (nullif(?, 0),?,?,?,?)";
            default:
                return "INSERT OR ABORT INTO `SQL_CREATE_WF_API_CACHE` (`api_name`,`TEXT_DATA`,`SENSITIVE`) VALUES (?,?,?)";
        }
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object entity) {
        // The positions bound in each case match the placeholder order in createQuery for the same
        // kind; the entity must be of the class cast to, or a ClassCastException is thrown.
        switch (kind) {
            case 7: {
                TeamMemberInfo member = (TeamMemberInfo) entity;
                statement.bindLong(1, member.userId);
                bindText(statement, 2, member.fullName);
                bindText(statement, 3, member.title);
                bindText(statement, 4, member.userName);
                return;
            }
            case 8: {
                SyncEntry entry = (SyncEntry) entity;
                // The SyncEntry fields map in column order: flags to id, name to ProcessModelId,
                // title to ProcessModelName, summary to ApplName, detail to Version, status to
                // ThemeId. A flags of 0 gets a new id from SQLite.
                statement.bindLong(1, entry.flags);
                bindText(statement, 2, entry.name);
                bindText(statement, 3, entry.title);
                bindText(statement, 4, entry.summary);
                bindText(statement, 5, entry.detail);
                bindText(statement, 6, entry.status);
                return;
            }
            case 9: {
                QueryResult eula = (QueryResult) entity;
                bindText(statement, 1, eula.acceptedBy);
                bindText(statement, 2, eula.acceptedDate);
                // The stored REPEAT value is whatever eula.repeat holds, with no conversion.
                statement.bindLong(3, eula.repeat);
                return;
            }
            case 10: {
                UserInfo user = (UserInfo) entity;
                statement.bindLong(1, user.userId);
                bindText(statement, 2, user.fullName);
                bindText(statement, 3, user.title);
                bindText(statement, 4, user.userName);
                // LastAccessed is stored as a raw integer, so it can hold the whole long value.
                statement.bindLong(5, user.lastAccessed);
                return;
            }
            default: {
                WfApiCacheEntry cache = (WfApiCacheEntry) entity;
                bindText(statement, 1, cache.apiName);
                bindText(statement, 2, cache.textData);
                // The boolean is stored as an integer: true as 1, false as 0.
                statement.bindLong(3, cache.sensitive ? 1L : 0L);
            }
        }
    }

    /**
     * Text is bound only when it is non-null, and a null Java string becomes SQL NULL, so callers
     * can pass absent fields straight through.
     */
    public static void bindText(SupportSQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }
}
