package api.workflow;

import errors.ServiceException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A process definition that e-forms start, as the server lists them.
 */
public final class ActivityHost {
    public String defId;
    public String defName;
    public String displayName;
    public String applName;

    /** A JSON array of definitions; keys absent from an entry leave its field null. */
    public static ActivityHost[] fromJsonArray(String json) throws ServiceException {
        try {
            JSONArray array = new JSONArray(json);
            ActivityHost[] hosts = new ActivityHost[array.length()];
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                ActivityHost host = new ActivityHost();
                host.defId = object.has("DefID") ? object.getString("DefID") : null;
                host.defName = object.has("DefName") ? object.getString("DefName") : null;
                host.displayName = object.has("DisplayName") ? object.getString("DisplayName") : null;
                host.applName = object.has("ApplName") ? object.getString("ApplName") : null;
                hosts[i] = host;
            }
            return hosts;
        } catch (Exception e) {
            throw new ServiceException(com.microsoft.identity.common.java.util.e_2.c(json));
        }
    }
}
