/*
 * Turns service JSON text into Subscription records and back, and flattens them into a Parcel.
 * fromJsonArray accepts either an object wrapping a Subscriptions array or a bare array, and
 * passes each element's text to fromJson, which copies thirteen string keys onto the public
 * fields. toJson writes the same keys in the other direction, and writeToParcel emits the fields
 * in a fixed order that a reader of the Parcel has to follow.
 */
package api.workflow;

import android.os.Parcel;
import android.os.Parcelable;

import com.microsoft.identity.common.java.util.e_2;

import errors.ServiceException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class Subscription implements Parcelable {

    /**
     * Android finds the Parcelable factory through this exact public static field name, so it must
     * keep this name.
     */
    public static final Parcelable.Creator<Subscription> CREATOR = new ParcelCreator(22);

    /**
     * Keys that are present are read with getString; keys that are absent leave their field null.
     */
    public static Subscription fromJson(final String responsePayload) throws ServiceException {
        // An empty payload gets a distinct No Response error rather than the payload-based error
        // used for parse failures.
        if (responsePayload.equals("")) {
            throw new ServiceException("No Response", "No Response");
        }

        JSONObject obj;
        try {
            // A payload whose top value is an array, string or number fails this cast, and the
            // catch turns that into a ServiceException.
            obj = (JSONObject) new JSONTokener(responsePayload).nextValue();
            Subscription retSub = new Subscription();
            if (obj.has("AddedtoWatchList"))
                retSub.addedToWatchList = obj.getString("AddedtoWatchList");
            if (obj.has("CreatedBy"))
                retSub.createdBy = obj.getString("CreatedBy");
            if (obj.has("Id"))
                retSub.id = obj.getString("Id");
            if (obj.has("LastModifiedBy"))
                retSub.lastModifiedBy = obj.getString("LastModifiedBy");
            if (obj.has("LastModifiedDate"))
                retSub.lastModifiedDate = obj.getString("LastModifiedDate");
            if (obj.has("ObjectId"))
                retSub.objectId = obj.getString("ObjectId");
            if (obj.has("ObjectInfo"))
                retSub.objectInfo = obj.getString("ObjectInfo");
            if (obj.has("ObjectType"))
                retSub.objectType = obj.getString("ObjectType");
            if (obj.has("Status"))
                retSub.status = obj.getString("Status");
            if (obj.has("SubscriptionType"))
                retSub.subscriptionType = obj.getString("SubscriptionType");
            if (obj.has("SubscribedOn"))
                retSub.subscribedOn = obj.getString("SubscribedOn");
            if (obj.has("Subscriber"))
                retSub.subscriber = obj.getString("Subscriber");
            if (obj.has("Title"))
                retSub.title = obj.getString("Title");
            return retSub;
        } catch (Exception e) {
            throw new ServiceException(e_2.c(responsePayload));
        }
    }

    /**
     * Returns null, not an empty array, when RecordsAffected, Status or Subscriptions is present
     * but JSON null. For example, {"Subscriptions":[{"Id":"1"}]} yields one Subscription with id
     * "1", and the bare [{"Id":"1"}] yields the same result through the fallback in the catch.
     */
    public static Subscription[] fromJsonArray(final String responsePayload) throws ServiceException {
        if (responsePayload.equals("")) {
            throw new ServiceException("No Response", "No Response");
        }

        JSONObject obj;
        JSONArray objarray = null;
        try {
            obj = (JSONObject) new JSONTokener(responsePayload).nextValue();
            if (obj.has("RecordsAffected")) {
                if (obj.isNull("RecordsAffected")) {
                    return null;
                }
            }
            if (obj.has("Status")) {
                if (obj.isNull("Status")) {
                    return null;
                }
            }

            if (obj.has("Subscriptions")) {
                if (!obj.isNull("Subscriptions")) {
                    // The array is re-tokenised from its string form, which for a nested array is
                    // its JSON text.
                    objarray = (JSONArray) new JSONTokener(obj.getString("Subscriptions")).nextValue();
                }
                else {
                    return null;
                }
            }
        } catch (Exception eInner){
            // The payload may be a bare array instead of a wrapping object
            try {
                objarray = (JSONArray) new JSONTokener(responsePayload).nextValue();
            } catch (Exception e) {
                throw new ServiceException(e_2.c(responsePayload));
            }
        }
        // An object that had no Subscriptions key leaves objarray null, so the length call throws
        // and the caller gets a ServiceException.
        try {
            Subscription[] retsubs = new Subscription[objarray.length()];
            for(int i=0;i<objarray.length();i++) {
                // Each element is turned back into text so that fromJson's single-object rules
                // apply; an element that isn't an object makes getJSONObject throw and fails the
                // whole array.
                retsubs[i] = fromJson(objarray.getJSONObject(i).toString());
            }
            return retsubs;
        } catch (Exception e) {
            throw new ServiceException(e_2.c(responsePayload));
        }
    }

    public String addedToWatchList;

    public String createdBy;

    public String id;

    public String lastModifiedBy;

    public String lastModifiedDate;

    public String objectId;

    public String objectInfo;

    public String objectType;

    public String status;

    public String subscriptionType;

    public String subscribedOn;

    public String subscriber;

    public String title;

    /**
     * Android's JSONObject.put removes the key when the value is null, so unset fields are left
     * out of the output rather than written as null; if a put throws, the exception is printed and
     * an empty string is returned.
     */
    public final String toJson() {
        String json = "";
        final JSONObject obj = new JSONObject();
        try {
            obj.put("AddedtoWatchList", addedToWatchList);
            obj.put("CreatedBy", createdBy);
            obj.put("Id", id);
            obj.put("LastModifiedBy", lastModifiedBy);
            obj.put("LastModifiedDate", lastModifiedDate);
            obj.put("ObjectId", objectId );
            obj.put("Status", status);
            obj.put("ObjectInfo", objectInfo);
            obj.put("ObjectType", objectType);
            obj.put("SubscriptionType", subscriptionType);
            obj.put("SubscribedOn", subscribedOn);
            obj.put("Subscriber", subscriber);
            obj.put("Title", title);
            json = obj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(addedToWatchList);
        parcel.writeString(createdBy);
        parcel.writeString(id);
        parcel.writeString(lastModifiedBy);
        parcel.writeString(lastModifiedDate);
        parcel.writeString(objectId);
        parcel.writeString(status);
        parcel.writeString(objectInfo);
        parcel.writeString(objectType);
        parcel.writeString(subscriptionType);
        parcel.writeString(subscribedOn);
        parcel.writeString(subscriber);
        parcel.writeString(title);
    }
}
