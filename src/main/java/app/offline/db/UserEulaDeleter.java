/*
 * Shared user_eula statements chosen by variant: 0 deletes every row, 1 deletes the rows for one
 * bound accepted_by, and any other value sets REPEAT to 1 on all rows.
 */
package app.offline.db;

import ap.bpm.common.sqlite.DatabaseHelper;

import androidx.room.SharedSQLiteStatement;

public final class UserEulaDeleter extends SharedSQLiteStatement {
    public final int variant;

    public UserEulaDeleter(DatabaseHelper owner, int variant) {
        super(owner);
        this.variant = variant;
    }

    @Override
    public final String createQuery() {
        switch (variant) {
            case 0:
                return "Delete from user_eula";
            case 1:
                return "Delete from user_eula where accepted_by=?";
            default:
                 return "UPDATE user_eula SET REPEAT=1";
        }
    }
}
