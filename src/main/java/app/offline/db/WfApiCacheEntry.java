package app.offline.db;

/**
 * One SQL_CREATE_WF_API_CACHE row: a server reply kept under its API name. Sensitive entries are
 * user data and are left out of the preload.
 */
public final class WfApiCacheEntry {
    public final String apiName;
    public final String textData;
    public final boolean sensitive;

    public WfApiCacheEntry(String apiName, String textData, boolean sensitive) {
        this.apiName = apiName;
        this.textData = textData;
        this.sensitive = sensitive;
    }
}
