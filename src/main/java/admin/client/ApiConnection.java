package admin.client;

import auth2.ApiSession;

import com.microsoft.identity.common.java.util.e_2;

/**
 * The clients of one ApiSession and the values they were built from.
 */
public final class ApiConnection {
    public AdminClient adminClient;
    public WorkflowClient workflowClient;
    public ClientConfig clientConfig;
    public TaskClient taskClient;
    public ApiSession owner;
    public String baseUrl;
    public String accountName;
    public String authorization;
    public String userAgent;
    public String locale;
    public String region;
    public int retryCount;
    public String token;
    // ApiSession.isEnabled reads this as the session's offline state.
    public boolean disabled;
    public boolean offline;

    public final AdminClient getAdminClient() {
        return adminClient;
    }

    public final WorkflowClient getWorkflowClient() {
        return workflowClient;
    }

    public final TaskClient getTaskClient() {
        return taskClient;
    }

    public final ClientConfig getClientConfig() {
        return clientConfig;
    }

    // Puts a renewed credential into the Authorization header that each client sends.
    public final void save(String credential) {
        authorization = credential;
        String header = e_2.a(e_2.d(credential, offline), offline, accountName, credential, userAgent);
        adminClient.authorization = header;
        workflowClient.authorization = header;
        taskClient.authToken = header;
    }
}
