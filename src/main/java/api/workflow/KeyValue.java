/*
 * Parses key/value pairs out of workflow service JSON, either a single object or an array of them,
 * and parcels each pair as two strings. parseArray finds the array, either bare or under one of
 * three wrapper keys, and sends each element back through parse as its own JSON text, so both
 * methods share the same field rules and failure handling.
 */
package api.workflow;

import android.os.Parcel;
import android.os.Parcelable;

import errors.ServiceException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class KeyValue implements Parcelable {
    public String key;
    public String value;

    public static KeyValue parse(String responseString) throws ServiceException {
        if (responseString.equals("")) {
            throw new ServiceException("No Response", "No Response");
        }
        try {
            JSONObject responseObject = (JSONObject) new JSONTokener(responseString).nextValue();
            // When the object is wrapped under GetProcDefNameVersionResult, a JSON null there
            // returns null; otherwise the value is read with getString and tokenized again, so Key
            // and Value come from the inner object.
            if (responseObject.has("GetProcDefNameVersionResult")) {
                if (responseObject.isNull("GetProcDefNameVersionResult")) {
                    return null;
                }
                responseObject = (JSONObject) new JSONTokener(responseObject.getString("GetProcDefNameVersionResult")).nextValue();
            }
            // Key and Value are optional; a missing one leaves its field null.
            final KeyValue keyValue = new KeyValue();
            if (responseObject.has("Key")) {
                keyValue.key = responseObject.getString("Key");
            }
            if (responseObject.has("Value")) {
                keyValue.value = responseObject.getString("Value");
            }
            return keyValue;
        } catch (Exception e) {
            throw new ServiceException(com.microsoft.identity.common.java.util.e_2.c(responseString));
        }
    }

    public static KeyValue[] parseArray(String responseString) throws ServiceException {
        if (responseString.equals("")) {
            throw new ServiceException("No Response", "No Response");
        }
        try {
            JSONArray entryArray = null;
            try {
                final JSONObject entryObject = (JSONObject) new JSONTokener(responseString).nextValue();
                // The three wrapper keys are tested in turn without else, so if a response carried
                // more than one, the last one found, GetReleasedProcDefsResult, supplies the
                // array.
                if (entryObject.has("GetActivityInstStatusResult")) {
                    if (entryObject.isNull("GetActivityInstStatusResult")) {
                        return null;
                    } else {
                        entryArray = (JSONArray) new JSONTokener(entryObject.getString("GetActivityInstStatusResult")).nextValue();
                    }
                }
                if (entryObject.has("GetCustomAttrsbyIDsResult")) {
                    if (entryObject.isNull("GetCustomAttrsbyIDsResult")) {
                        return null;
                    } else {
                        entryArray = (JSONArray) new JSONTokener(entryObject.getString("GetCustomAttrsbyIDsResult")).nextValue();
                    }
                }
                if (entryObject.has("GetReleasedProcDefsResult")) {
                    if (entryObject.isNull("GetReleasedProcDefsResult")) {
                        return null;
                    } else {
                        entryArray = (JSONArray) new JSONTokener(entryObject.getString("GetReleasedProcDefsResult")).nextValue();
                    }
                }
            } catch (Exception e) {
                // Not a wrapped result object: treat the whole response as the array
                entryArray = (JSONArray) new JSONTokener(responseString).nextValue();
            }
            // An empty array yields a zero-length result; each element is re-serialized with
            // toString so parse sees plain JSON text.
            final KeyValue[] keyValues = new KeyValue[entryArray.length()];
            for (int i = 0; i < entryArray.length(); i++) {
                keyValues[i] = KeyValue.parse(entryArray.getJSONObject(i).toString());
            }
            return keyValues;
        } catch (Exception e) {
            // A ServiceException thrown by parse for one element is caught here too and replaced
            // by one built from the whole response.
            throw new ServiceException(com.microsoft.identity.common.java.util.e_2.c(responseString));
        }
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        out.writeString(key);
        // Key is written before value; reading back must consume the two strings in that order.
        out.writeString(value);
    }

    public static final Parcelable.Creator<KeyValue> CREATOR =
            new ParcelCreator(5);
}
