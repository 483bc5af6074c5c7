package app.offline.db;

import persistence.SqlStatementPool;

/**
 * Variant 0 deletes the rows whose UserName equals parameter 1. Any other value deletes every
 * TeamMemberInfo row.
 */
public final class TeamMemberDeleter extends SqlStatementPool {
    public final int variant;

    public TeamMemberDeleter(persistence.DatabaseConnection database, int variant) {
        super(database);
        this.variant = variant;
    }

    @Override
    public final String getSql() {
        switch (variant) {
            case 0:
                 return "Delete from TeamMemberInfo where UserName=?";
            default:
                 return "Delete from TeamMemberInfo";
        }
    }
}
