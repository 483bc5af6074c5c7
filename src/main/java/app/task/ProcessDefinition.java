/*
 * Reads a process definition from a JSON string and keeps only its definition name.
 */
package app.task;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProcessDefinition {
    public String definitionName;

    /**
     * A missing definitionName key yields an empty string. Malformed JSON throws JSONException to
     * the caller.
     */
    public static ProcessDefinition parse(String obj) throws JSONException {
        JSONObject root = new JSONObject(obj);
        String definitionName = root.has("definitionName") ? root.getString("definitionName") : "";
        String baseDefinitionId = root.has("baseDefinitionId") ? root.getString("baseDefinitionId") : "";
        String applicationName = root.has("applicationName") ? root.getString("applicationName") : "";

        ProcessDefinition processDefinition = new ProcessDefinition();
        processDefinition.definitionName = definitionName;
        return processDefinition;
    }
}
