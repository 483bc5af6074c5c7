/*
 * Parses process-instance name/value attributes from workflow service JSON and parcels each as two
 * strings. parse unwraps an optional GetProcInstAttrResult object; parseArray accepts a bare array
 * or an object wrapping the array under one of two keys, then parses each element through parse.
 */
package api.workflow;

import android.os.Parcel;
import android.os.Parcelable;

import errors.ServiceException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class ProcInstAttr implements Parcelable {
    public String name;
    public String value;

    public static ProcInstAttr parse(String responseString) throws ServiceException {
        if (responseString.equals("")) {
            throw new ServiceException("No Response", "No Response");
        }
        try {
            JSONObject responseObject = (JSONObject) new JSONTokener(responseString).nextValue();
            // Under the wrapper a JSON null returns null; otherwise its value is read with
            // getString and tokenized again, and Name and Value are taken from that inner object.
            if (responseObject.has("GetProcInstAttrResult")) {
                if (responseObject.isNull(("GetProcInstAttrResult"))) {
                    return null;
                }
                responseObject = (JSONObject) new JSONTokener(responseObject.getString("GetProcInstAttrResult")).nextValue();
            }
            final ProcInstAttr procInstAttr = new ProcInstAttr();
            if (responseObject.has("Name")) {
                procInstAttr.name = responseObject.getString("Name");
            }
            if (responseObject.has("Value")) {
                procInstAttr.value = responseObject.getString("Value");
            }
            return procInstAttr;
        } catch (Exception e) {
            throw new ServiceException(com.microsoft.identity.common.java.util.e_2.c(responseString));
        }
    }

    public static ProcInstAttr[] parseArray(String responseString) throws ServiceException {
        // The literal text null returns null before any parsing, while an empty string throws.
        if (responseString.equals("null")) {
            return null;
        } else if (responseString.equals("")) {
            throw new ServiceException("No Response", "No Response");
        }
        try {
            JSONArray entryArray = null;
            JSONObject entryObject = null;
            try {
                // Trying an object first lets a bare array fall into the catch, where the cast to
                // JSONArray succeeds and entryObject stays null.
                entryObject = (JSONObject) new JSONTokener(responseString).nextValue();
            } catch (Exception e) {
                entryArray = (JSONArray) new JSONTokener(responseString).nextValue();
            }
            if (entryObject != null) {
                // The else-if order decides which wrapper wins: GetProcInstAttrsResult is checked
                // before GetReleasedApplicationsResult. An object with neither key reaches the
                // last branch, whose JSONArray cast fails and ends in ServiceException.
                if (entryObject.has("GetProcInstAttrsResult")) {
                    if (entryObject.isNull("GetProcInstAttrsResult")) {
                        return null;
                    }
                    entryArray = (JSONArray) new JSONTokener(entryObject.getString("GetProcInstAttrsResult")).nextValue();
                } else if (entryObject.has("GetReleasedApplicationsResult")) {
                    if (entryObject.isNull("GetReleasedApplicationsResult")) {
                        return null;
                    }
                    entryArray = (JSONArray) new JSONTokener(entryObject.getString("GetReleasedApplicationsResult")).nextValue();
                } else {
                    entryArray = (JSONArray) new JSONTokener(responseString).nextValue();
                }
            }
            // Each element is re-serialized with toString and parsed alone; an empty array gives a
            // zero-length result.
            final ProcInstAttr[] entriesList = new ProcInstAttr[entryArray.length()];
            for (int i = 0; i < entryArray.length(); i++) {
                entriesList[i] = ProcInstAttr.parse(entryArray.getJSONObject(i).toString());
            }
            return entriesList;
        } catch (Exception e) {
            // A ServiceException from one element is replaced here by one built from the whole
            // response.
            throw new ServiceException(com.microsoft.identity.common.java.util.e_2.c(responseString));
        }
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        out.writeString(value);
    }

    public static final Parcelable.Creator<ProcInstAttr> CREATOR =
            new ParcelCreator(6);
}
