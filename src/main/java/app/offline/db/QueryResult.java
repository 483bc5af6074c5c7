package app.offline.db;

/**
 * One USER_EULA row: who accepted the licence terms and when; repeat 1 asks for them again.
 */
public final class QueryResult {
    public final String acceptedBy;
    public final String acceptedDate;
    public final int repeat;

    public QueryResult(String acceptedBy, String acceptedDate, int repeat) {
        this.acceptedBy = acceptedBy;
        this.acceptedDate = acceptedDate;
        this.repeat = repeat;
    }
}
