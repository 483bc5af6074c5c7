/*
 * Turns one JSON object from a workflow service response into a ComponentConfig and carries it
 * between Android components as a Parcelable. parse copies only the keys that are present, so
 * absent ones leave their fields null, and writeToParcel emits the fields in a fixed order that
 * anything reading the parcel must follow.
 */
package api.workflow;

import android.os.Parcel;
import android.os.Parcelable;

import errors.ServiceException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class ComponentConfig implements Parcelable {
    public String componentName;
    public String configGroup;
    public String configKey;
    public String configType;
    public String configValue;
    public String id;
    /**
     * Filled from the JSON "keys" array, one entry per element in the same order; stays null, not
     * empty, when the key is absent.
     */
    public String[] keys;
    public String userName;

    public static ComponentConfig parse(String responseString) throws ServiceException {
        // The empty check runs before the try, so a null responseString fails here with
        // NullPointerException rather than ServiceException.
        if (responseString.equals("")) {
            throw new ServiceException("No Response", "No Response");
        }
        try {
            // The cast fails when the text is not a JSON object, for example a top-level array,
            // and the catch below wraps that exception.
            JSONObject responseObject = (JSONObject) new JSONTokener(responseString).nextValue();
            final ComponentConfig componentConfig = new ComponentConfig();
            if (responseObject.has("ComponentName")) {
                componentConfig.componentName = responseObject.getString("ComponentName");
            }
            if (responseObject.has("ConfigGroup")) {
                componentConfig.configGroup = responseObject.getString("ConfigGroup");
            }
            if (responseObject.has("ConfigKey")) {
                componentConfig.configKey = responseObject.getString("ConfigKey");
            }
            if (responseObject.has("ConfigType")) {
                componentConfig.configType = responseObject.getString("ConfigType");
            }
            if (responseObject.has("ConfigValue")) {
                componentConfig.configValue = responseObject.getString("ConfigValue");
            }
            if (responseObject.has("ID")) {
                componentConfig.id = responseObject.getString("ID");
            }
            if (responseObject.has("UserName")) {
                componentConfig.userName = responseObject.getString("UserName");
            }
            if (responseObject.has("keys")) {
                JSONArray keysArray = responseObject.getJSONArray("keys");
                componentConfig.keys = new String[keysArray.length()];
                for (int i = 0, l = keysArray.length(); i < l; i++) {
                    componentConfig.keys[i] = keysArray.getString(i);
                }
            }
            return componentConfig;
        } catch (Exception e) {
            // Every failure inside the try, such as a bad cast or a value getString or
            // getJSONArray cannot read, is reported as a ServiceException built from e_2.c of the
            // raw response.
            throw new ServiceException(com.microsoft.identity.common.java.util.e_2.c(responseString));
        }
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        out.writeString(componentName);
        out.writeString(configGroup);
        out.writeString(configKey);
        out.writeString(configType);
        out.writeString(this.configValue);
        out.writeString(id);
        out.writeString(userName);
        out.writeStringArray(keys);
    }

    public static final Parcelable.Creator<ComponentConfig> CREATOR =
            new ParcelCreator(1);
}
