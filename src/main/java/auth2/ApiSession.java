/*
 * Builds one shared API session from AuthParams and exposes it through a static field. initialize
 * works out the account name and a token, copies the settings onto a new ApiConnection, and builds
 * the admin, workflow, task and config clients from the same values. The session is published only
 * when the admin, workflow and task clients exist. Otherwise the static field is cleared,
 * initialize throws, and getInstance then throws AuthException. enable and disable change flags on
 * the existing connection and its clients, so they need a session from a successful initialize.
 */
package auth2;

import admin.client.AdminClient;
import admin.client.ApiConnection;
import admin.client.ClientConfig;
import admin.client.TaskClient;
import admin.client.WorkflowClient;

import app.task.AuthException;

import com.microsoft.identity.common.java.util.e_2;

/**
 * API connection configuration singleton
 */
public final class ApiSession {

    /**
     * Assigned only at the end of initialize: the new session on success, null on failure. A
     * failed call therefore also drops an earlier working session.
     */
    public static ApiSession instance;
    public ApiConnection connection;
    public AuthParams config;
    public static void initialize(AuthParams config) throws Exception {

        // This local shadows the static field, so getInstance cannot see the half-built session
        // until the final check passes.
        ApiSession instance = new ApiSession();
        instance.config = config;
        ApiConnection connection = new ApiConnection();
        connection.adminClient = null;
        connection.workflowClient = null;
        connection.clientConfig = null;
        connection.taskClient = null;
        connection.owner = instance;
        instance.connection = connection;

        // With domain "CORP" and user "alice" the account is "CORP\alice". A null or empty domain
        // replaces the joined value with just "alice".
        String accountName = instance.config.domain + "\\" + instance.config.username;
        if (instance.config.domain == null || instance.config.domain.isEmpty()) {
            accountName = instance.config.username;
        }

        // The token is the result of e_2.d on the secret and the offline flag, and every client
        // receives it unchanged.
        String token = e_2.d(instance.config.secret, instance.config.offline);

        connection.baseUrl = instance.config.baseUrl;
        connection.accountName = accountName;
        connection.authorization = instance.config.authorization;
        connection.userAgent = instance.config.userAgent;
        connection.locale = instance.config.locale;
        connection.region = instance.config.region;
        connection.retryCount = instance.config.retryCount;
        connection.token = token;
        connection.disabled = instance.config.disabled;
        connection.offline = instance.config.offline;
        // Any exception from the four constructors is caught here. The catch resets all four
        // references, so clients built before the failure are discarded as well, and the check
        // below reports the failure.
        try {
            connection.adminClient = new AdminClient(
                    instance.config.baseUrl,
                    accountName,
                    instance.config.authorization,
                    instance.config.userAgent,
                    instance.config.locale,
                    instance.config.region,
                    instance.config.retryCount,
                    token,
                    instance.config.disabled,
                    instance.config.offline
            );
            connection.workflowClient = new WorkflowClient(
                    instance.config.baseUrl,
                    accountName,
                    instance.config.authorization,
                    instance.config.userAgent,
                    instance.config.locale,
                    instance.config.region,
                    instance.config.retryCount,
                    token,
                    instance.config.disabled,
                    instance.config.offline
            );
            connection.taskClient = new TaskClient(
                    instance.config.baseUrl,
                    accountName,
                    instance.config.authorization,
                    instance.config.userAgent,
                    instance.config.locale,
                    instance.config.region,
                    instance.config.retryCount,
                    token,
                    instance.config.disabled,
                    instance.config.offline
            );
            connection.clientConfig = new ClientConfig(
                    instance.config.baseUrl,
                    accountName,
                    instance.config.authorization,
                    instance.config.userAgent,
                    instance.config.retryCount,
                    token,
                    instance.config.offline
            );
        } catch (Exception e) {
            connection.adminClient = null;
            connection.workflowClient = null;
            connection.clientConfig = null;
            connection.taskClient = null;
        }

        // The session counts as usable only when the admin, workflow and task clients are all
        // present.
        if (instance.connection.getAdminClient() == null ||
                instance.connection.getWorkflowClient() == null ||
                instance.connection.getTaskClient() == null) {
            ApiSession.instance = null;
            throw new Exception("Unable to prepare connection with server");
        } else {
            ApiSession.instance = instance;
        }

    }

    /**
     * Throws AuthException until initialize has succeeded, and again after any later initialize
     * fails.
     */
    public static ApiSession getInstance() throws AuthException {
        if (instance == null) {
            throw new AuthException("API Interaction is not configured or was failed");
        }
        return instance;
    }

    /**
     * Is the API connection enabled?
     */
    public final boolean isEnabled() {
        return !this.connection.disabled;
    }

    /**
     * True while the clients may reach the server, the reverse of isEnabled.
     */
    public final boolean isOnline() {
        return !isEnabled();
    }

    /**
     * Enables the API connection and its clients.
     */
    public final void enable() {
        // Needs a session from a successful initialize, because each client getter's result is
        // dereferenced directly.
        ApiConnection connection = this.connection;
        connection.getAdminClient().offline = true;
        connection.getWorkflowClient().offline = true;
        connection.getTaskClient().offline = true;
        // getClass is called only for its effect: it throws NullPointerException when there is no
        // client config, before the disabled flag is changed.
        connection.getClientConfig().getClass();
        connection.disabled = false;
    }

    /**
     * Disables the API connection and its clients.
     */
    public final void disable() {
        ApiConnection connection = this.connection;
        connection.getAdminClient().offline = false;
        connection.getWorkflowClient().offline = false;
        connection.getTaskClient().offline = false;
        connection.getClientConfig().getClass();
        connection.disabled = true;
    }

}
