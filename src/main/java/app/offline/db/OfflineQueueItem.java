package app.offline.db;

/**
 * One WF_OFFLINE_QUEUE row: a form waiting in the outbox. syncStatus is null or empty before the
 * first try, then IN_PROGRESS, SUBMITTED (eventId tracked), COMPLETED, ERROR or INVALID.
 */
public final class OfflineQueueItem {
    public String queueId;
    public String queueType;
    public String createdDate;
    public String lastSyncDate;
    public String syncFailedMessage;
    public String syncStatus;
    public String procInstId;
    public String eventId;
    public String responseId;

    public OfflineQueueItem() {
    }

    public OfflineQueueItem(String queueId, String queueType, String createdDate, String lastSyncDate, String syncFailedMessage, String syncStatus, String procInstId) {
        this.queueId = queueId;
        this.queueType = queueType;
        this.createdDate = createdDate;
        this.lastSyncDate = lastSyncDate;
        this.syncFailedMessage = syncFailedMessage;
        this.syncStatus = syncStatus;
        this.procInstId = procInstId;
    }
}
