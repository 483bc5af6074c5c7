/*
 * Turns workflow service JSON responses into ActivityInstance objects and writes them to an
 * Android Parcel. fromJsonArray finds the array under one of two result keys, or as a bare
 * top-level array. It turns each element back into text and hands it to fromJson, so every element
 * goes through the same single-object path. fromJson accepts either a bare object or one wrapped
 * in a result key whose value is parsed a second time. Any failure in either method becomes a
 * ServiceException built from the raw input, and writeToParcel fixes the field order the parcel
 * reader has to follow.
 */
package api.workflow;

import android.os.Parcel;
import android.os.Parcelable;

import com.microsoft.identity.common.java.util.e_2;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import errors.ServiceException;

public final class ActivityInstance implements Parcelable {
    public static final Creator<ActivityInstance> CREATOR = new ParcelCreator(10);
    public Calendar dueDate;
    public String id;
    public boolean inStack;
    public String name;
    public boolean pending;
    public int session;
    public Calendar startedDate;
    /**
     * Never null on objects built by fromJson, which creates it with value 0 before reading
     * TokenPos.
     */
    public IntHolderB tokenPosition;
    public int tokens;
    /**
     * title and timestamp are never set by fromJson; they are only carried through writeToParcel.
     */
    public String title;
    public Calendar timestamp;

    public static ActivityInstance fromJson(final String jsonStr) throws ServiceException {
        // An empty body is reported as "No Response" before any parsing; the try below only sees
        // non-empty input.
        if (jsonStr.equals("")) throw new ServiceException("No Response", "No Response");
        JSONObject object;
        try {
            JSONTokener tokener = new JSONTokener(jsonStr);
            // A top-level array or scalar makes this cast throw ClassCastException, which the
            // catch turns into a ServiceException.
            object = (JSONObject) tokener.nextValue();
            if (object.has("GetActivityInstResult")) {
                if (object.isNull("GetActivityInstResult")) return null;
                // The wrapped result is read as text and tokenized again, so
                // {"GetActivityInstResult":"{\"ID\":\"7\"}"} yields an item whose id is "7".
                JSONTokener resultTokener = new JSONTokener(object.getString("GetActivityInstResult"));
                object = (JSONObject) resultTokener.nextValue();
            }
            ActivityInstance item = new ActivityInstance();
            IntHolderB tokenPos = new IntHolderB();
            tokenPos.value = 0;
            item.tokenPosition = tokenPos;
            // Every key is optional; an absent key leaves the Java default of null, false or 0.
            if (object.has("DueDate")) item.dueDate = e_2.b0(object.getString("DueDate"));
            if (object.has("ID")) item.id = object.getString("ID");
            if(object.has("InStack")) item.inStack = object.getBoolean("InStack");
            if (object.has("Name")) item.name = object.getString("Name");
            if (object.has("Pending")) item.pending = object.getBoolean("Pending");
            if((object.has("Session"))) item.session = object.getInt("Session");
            if (object.has("StartedDate")) item.startedDate = e_2.b0(object.getString("StartedDate"));
            if ((object.has("TokenPos"))) {
                // TokenPos is itself JSON text holding an object, and only its Value integer is
                // kept: "{\"Value\":3}" sets tokenPosition.value to 3.
                JSONTokener tokenPosTokener = new JSONTokener(object.getString("TokenPos"));
                item.tokenPosition.value = ((JSONObject) tokenPosTokener.nextValue()).getInt("Value");
            }
            if (object.has("Tokens")) item.tokens = object.getInt("Tokens");
            return item;
        }
        catch (Exception e) {
            // any parse failure is reported below
        }
        // Reached only after an exception inside the try; that exception's detail is dropped and
        // the message comes from e_2.c applied to the raw input.
        throw new ServiceException(e_2.c(jsonStr));
    }

    public static ActivityInstance[] fromJsonArray(final String jsonStr) throws ServiceException {
        if (jsonStr.equals("")) throw new ServiceException("No Response", "No Response");
        ActivityInstance[] instances;
        JSONArray array = null;
        try {
            JSONTokener tokener = new JSONTokener(jsonStr);
            JSONObject object = (JSONObject) tokener.nextValue();
            if (object.has("GetActivityInstsResult")) {
                if (object.isNull("GetActivityInstsResult")) return null;
                JSONTokener resultTokener = new JSONTokener(object.getString("GetActivityInstsResult"));
                array = (JSONArray) resultTokener.nextValue();
            }
            // Both result keys are checked in turn; if a response carried both, the array from
            // this second key replaces the first.
            if (object.has("GetActivityInstsByPIIDResult")) {
                if (object.isNull("GetActivityInstsByPIIDResult")) return null;
                JSONTokener byPiidTokener = new JSONTokener(object.getString("GetActivityInstsByPIIDResult"));
                array = (JSONArray) byPiidTokener.nextValue();
            }
        }
        catch (Exception e) {
            // the response may be a bare array
            try {
                // Reached when the top level is not an object. For [{"ID":"a"}] the cast above
                // fails, this parses the whole text as an array, and the result has one item with
                // id "a".
                JSONTokener arrayTokener = new JSONTokener(jsonStr);
                array = (JSONArray) arrayTokener.nextValue();
            }
            catch (Exception e2) {
                throw new ServiceException(e_2.c(jsonStr));
            }
        }
        try {
            // An object with neither result key leaves array null, so the method returns null
            // rather than throwing.
            if (array != null) {
                instances = new ActivityInstance[array.length()];
                int i = 0;
                while (i < array.length()) {
                    // Each element is turned back into text so fromJson can reuse its
                    // single-object parsing; a non-object element or any fromJson failure aborts
                    // the whole array with a ServiceException about the full input.
                    String itemJson = array.getJSONObject(i).toString();
                    instances[i] = fromJson(itemJson);
                    ++i;
                }
            } else instances = null;
        }
        catch (Exception e) {
            throw new ServiceException(e_2.c(jsonStr));
        }
        return instances;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int flags) {
        // Write order is the parcel format, so any change here must be mirrored wherever the
        // parcel is read back.
        parcel.writeParcelable(this.tokenPosition, flags);
        if (this.timestamp != null) {
            // timestamp is written inline as its time zone ID followed by its epoch milliseconds.
            parcel.writeString(this.timestamp.getTimeZone().getID());
            parcel.writeLong(this.timestamp.getTimeInMillis());
        } else {
            // A missing date is written as an empty zone string and 0, so its slot still holds one
            // string and one long.
            parcel.writeString("");
            parcel.writeLong(0);
        }
        parcel.writeString(this.title);
        if (this.dueDate != null) {
            WorkflowUtils.writeCalendar(this.dueDate, parcel);
        } else {
            parcel.writeString("");
            parcel.writeLong(0);
        }
        parcel.writeString(this.id);
        // Booleans go out as a single byte, 1 for true and 0 for false.
        parcel.writeByte(!this.inStack ? ((byte) 0) : ((byte) 1));
        parcel.writeString(this.name);
        parcel.writeByte(!this.pending ? ((byte) 0) : ((byte) 1));
        parcel.writeInt(this.session);
        if (this.startedDate != null) {
            WorkflowUtils.writeCalendar(this.startedDate, parcel);
        } else {
            parcel.writeString("");
            parcel.writeLong(0);
        }
        parcel.writeInt(this.tokens);
    }
}
