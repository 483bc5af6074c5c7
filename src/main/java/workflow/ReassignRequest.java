package workflow;

/**
 * A work item handed to another user; clientData is sent only when set.
 */
public final class ReassignRequest {
    public String workItemId;
    public String userName;
    public String clientData;
}
