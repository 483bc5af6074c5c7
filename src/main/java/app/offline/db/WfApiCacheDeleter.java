/*
 * Shared delete statements on SQL_CREATE_WF_API_CACHE: variant 0 removes the row whose api_name is
 * bound as argument 1, and any other variant clears the table.
 */
package app.offline.db;

import androidx.room.SharedSQLiteStatement;

public final class WfApiCacheDeleter extends SharedSQLiteStatement {
    public final int variant;

    public WfApiCacheDeleter(androidx.room.RoomDatabase database, int variant) {
        super(database);
        this.variant = variant;
    }

    @Override
    public final String createQuery() {
        switch (variant) {
            case 0:
                return "DELETE FROM SQL_CREATE_WF_API_CACHE WHERE api_name = ?";

            default:
                 return "DELETE FROM SQL_CREATE_WF_API_CACHE";
        }
    }
}
