package app.offline.db;

/**
 * One outbox row as the outbox lists it: the form's application and process, or its task and
 * process instance (formType "1" is a start form), when it was last synced, its queue id, and its
 * sync status with the error of a failed sync.
 */
public final class OfflineQueueRow {
    public String appName;
    public String defName;
    public String taskName;
    public String procInstName;
    public String lastSynced;
    public String outboxId;
    public String formType;
    public String errorMessage;
    public String syncStatus;
}
