/*
 * Shared delete statements for TeamMemberInfo: variant 0 removes the rows matching one bound
 * UserName, and any other variant empties the table.
 */
package app.offline.db;

import androidx.room.SharedSQLiteStatement;

public final class TeamMemberDeleter extends SharedSQLiteStatement {
    public final int variant;

    public TeamMemberDeleter(androidx.room.RoomDatabase database, int variant) {
        super(database);
        this.variant = variant;
    }

    @Override
    public final String createQuery() {
        switch (variant) {
            case 0:
                 // The caller must bind argument 1 before executing.
                 return "Delete from TeamMemberInfo where UserName=?";
            default:
                 return "Delete from TeamMemberInfo";
        }
    }
}
