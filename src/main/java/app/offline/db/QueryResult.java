package app.offline.db;

/**
 * One USER_EULA row: who accepted the licence terms and when; repeat 1 asks for them again.
 */
public final class QueryResult {
    public String acceptedBy;
    public String acceptedDate;
    public int repeat;

    public QueryResult(String acceptedBy, String acceptedDate, int repeat) {
        this.acceptedBy = acceptedBy;
        this.acceptedDate = acceptedDate;
        this.repeat = repeat;
    }
}
