package app.task;

/**
 * An e-form filled offline and waiting in the outbox to be sent: what OfflineFormSyncManager hands
 * to the sync worker as its input data.
 */
public final class OfflineForm {
    public String queueId;
    public String payload;
    public boolean isXPathEnabled;
    public boolean isEventCheck;
    public String eventId;
    public String procDefName;
    public String procId;
    public boolean isSubmitForm;
    public String submittedDate;
    public String workitemId;

    public OfflineForm(String queueId, String payload, boolean isXPathEnabled, boolean isEventCheck, String eventId,
                       String procDefName, String procId, boolean isSubmitForm, String submittedDate, String workitemId) {
        this.queueId = queueId;
        this.payload = payload;
        this.isXPathEnabled = isXPathEnabled;
        this.isEventCheck = isEventCheck;
        this.eventId = eventId;
        this.procDefName = procDefName;
        this.procId = procId;
        this.isSubmitForm = isSubmitForm;
        this.submittedDate = submittedDate;
        this.workitemId = workitemId;
    }
}
