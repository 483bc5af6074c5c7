package app.offline.db;

/**
 * One WF_OFFLINE_RESPONSE row: an e-form filled offline, a new request (isSubmitForm 1) or a task
 * (0). The four dates are epoch millis and null when the column is NULL.
 */
public final class EFormTaskInfo {
    public String responseId;
    public int isSubmitForm;
    public String defName;
    public String defDisplayName;
    public String applName;
    public String applDisplayName;
    public String defId;
    public String workItemId;
    public String workItemName;
    public String workItemDisplayName;
    public String procInstId;
    public String procInstName;
    public String lastSyncDate;
    public String themeId;
    public String version;
    public String description;
    public Long dueDate;
    public Long createdDate;
    public String priority;
    public String faasNewModelName;
    public Long releaseDate;
    public Long assignedDate;
    // The id of the outbox item that sends this response, when there is one.
    public String queueId;
}
