package data;

import api.workflow.RegisteredUser;

/**
 * The e-form that the offline web view shows: the signed-in session, the task or process it
 * belongs to (from the screen's extras) and the folder of the downloaded static files.
 */
public final class OfflineFormData {
    public String staticFilesPath;
    public String currentServer;
    public String authProvider;
    public String authCredentials;
    public RegisteredUser currentUser;
    public Long assignedDate;
    public Long dueDate;
    public Long releaseDate;
    public Long createdDate;
    public String fassNewModelName;
    public String applicationName;
    public String applicationDisplayName;
    public String eformProcessName;
    public String eformProcessDisplayName;
    public String eformTaskName;
    public String eformTaskDisplayName;
    public String eformTaskId;
    public String priority;
    public String procInstId;
    public String procDefId;
    public String procInstName;
    public String version;
    public String themeId;
    public int interfaceMode;
}
