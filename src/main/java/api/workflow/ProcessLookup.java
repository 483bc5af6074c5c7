package api.workflow;

import android.os.Parcel;
import android.os.Parcelable;

import errors.ServiceException;

import org.json.JSONObject;

/**
 * One entry of the server's procedure list: a name, its value and its type.
 */
public final class ProcessLookup implements Parcelable {
    public static final Parcelable.Creator<ProcessLookup> CREATOR = new ParcelCreator(7);
    public String lookupName;
    public String lookupValue;
    public String lookupType;

    /** Keys absent from the object leave the field null. */
    public static ProcessLookup fromJson(String json) throws ServiceException {
        if (json.equals("")) {
            throw new ServiceException("No Response", "No Response");
        }
        try {
            JSONObject object = new JSONObject(json);
            ProcessLookup lookup = new ProcessLookup();
            lookup.lookupName = object.has("Name") ? object.getString("Name") : null;
            lookup.lookupValue = object.has("Value") ? object.getString("Value") : null;
            lookup.lookupType = object.has("Type") ? object.getString("Type") : null;
            return lookup;
        } catch (Exception e) {
            throw new ServiceException(com.microsoft.identity.common.java.util.e_2.c(json));
        }
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // The reader takes name, value, then type.
        out.writeString(lookupName);
        out.writeString(lookupValue);
        out.writeString(lookupType);
    }
}
