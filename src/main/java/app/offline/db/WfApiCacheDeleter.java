package app.offline.db;

import persistence.SqlStatementPool;

/**
 * Variant 0 deletes the rows whose api_name equals parameter 1. Any other value empties the API
 * cache table.
 */
public final class WfApiCacheDeleter extends SqlStatementPool {
    public final int variant;

    public WfApiCacheDeleter(persistence.DatabaseConnection database, int variant) {
        super(database);
        this.variant = variant;
    }

    @Override
    public final String getSql() {
        switch (variant) {
            case 0:
                return "DELETE FROM SQL_CREATE_WF_API_CACHE WHERE api_name = ?";

            default:
                 return "DELETE FROM SQL_CREATE_WF_API_CACHE";
        }
    }
}
