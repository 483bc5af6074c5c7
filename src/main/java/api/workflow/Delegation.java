/*
 * Maps a workflow delegation record between the service's JSON text, a flat object of public
 * fields, and an Android Parcel. fromJson accepts either a bare object or one wrapped under
 * WFDelegation, and copies each key that is present. listFromJson applies fromJson to every
 * element of a JSON array. toJson writes the fields back out with dates in the /Date(...)/ form.
 * writeToParcel flattens the fields in a fixed order, and the Creator built from ParcelCreator(14)
 * must read them back in that same order.
 */
package api.workflow;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

import com.microsoft.identity.common.java.util.e_2;
import errors.ServiceException;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class Delegation implements Parcelable {
    /**
     * A field added to the class needs a write in writeToParcel and a read in the Creator at the
     * same position, or every later value shifts.
     */
    public static final Parcelable.Creator<Delegation> CREATOR = new ParcelCreator(14);
    public String cancelledBy;
    public Calendar cancelledDate;
    public String createdBy;
    public Calendar createdDate;
    public String delegationId;
    public String description;
    public Calendar endDate;
    public String endDateRaw;
    public DateTimeParts endDateTime;
    public String fromUser;
    public String fromUserFullName;
    public String lastUpdatedBy;
    public Calendar lastUpdatedDate;
    public String procDefIds;
    public String recWeekdaysString;
    public Calendar startDate;
    public String startDateRaw;
    public DateTimeParts startDateTime;
    public String status;
    public String toUser;
    public String toUserFullName;

    /**
     * json must not be null, because equals runs before the try. Empty input throws a No Response
     * ServiceException, while listFromJson returns null for the same input.
     */
    public static Delegation fromJson(String json) throws ServiceException {
        JSONTokener tokener;
        if (json.equals("")) {
            throw new ServiceException("No Response", "No Response");
        }
        try {
            // The cast throws for an array or a scalar, and the catch at the end turns that into a
            // ServiceException.
            JSONObject delegationObject = (JSONObject) new JSONTokener(json).nextValue();
            // An explicit null under WFDelegation returns null instead of a Delegation. Any other
            // wrapper value is read back as text and parsed again, and that inner object supplies
            // the fields.
            if (delegationObject.has("WFDelegation")) {
                if (delegationObject.isNull("WFDelegation")) {
                    return null;
                }
                tokener = new JSONTokener(delegationObject.getString("WFDelegation"));
                delegationObject = (JSONObject) tokener.nextValue();
            }
            // Every key is optional and copied only when present, so an absent key leaves its
            // field null. A failure on any one key aborts the whole parse, so no partial
            // Delegation is returned.
            Delegation d = new Delegation();
            if (delegationObject.has("CancelledBy")) {
                d.cancelledBy = delegationObject.getString("CancelledBy");
            }
            if (delegationObject.has("CancelledDate")) {
                d.cancelledDate = e_2.b0(delegationObject.getString("CancelledDate"));
            }
            if (delegationObject.has("CreatedBy")) {
                d.createdBy = delegationObject.getString("CreatedBy");
            }
            if (delegationObject.has("CreatedDate")) {
                d.createdDate = e_2.b0(delegationObject.getString("CreatedDate"));
            }
            if (delegationObject.has("DelegationID")) {
                d.delegationId = delegationObject.getString("DelegationID");
            }
            if (delegationObject.has("Description")) {
                d.description = delegationObject.getString("Description");
            }
            if (delegationObject.has("EndDate")) {
                // The raw copy drops only the wrapper text and keeps whatever lies inside, so
                // "/Date(1700000000000+0100)/" becomes "1700000000000+0100". endDate gets the
                // untouched text through e_2.b0.
                d.endDateRaw = delegationObject.getString("EndDate").replace("/Date(", "").replace(")/", "");
                d.endDate = e_2.b0(delegationObject.getString("EndDate"));
            }
            if (delegationObject.has("EndDateTime")) {
                d.endDateTime = DateTimeParts.fromJson(delegationObject.getString("EndDateTime"));
            }
            if (delegationObject.has("FromUser")) {
                d.fromUser = delegationObject.getString("FromUser");
            }
            if (delegationObject.has("FromUserFullName")) {
                d.fromUserFullName = delegationObject.getString("FromUserFullName");
            }
            if (delegationObject.has("LastUpdatedBy")) {
                d.lastUpdatedBy = delegationObject.getString("LastUpdatedBy");
            }
            if (delegationObject.has("LastUpdatedDate")) {
                d.lastUpdatedDate = e_2.b0(delegationObject.getString("LastUpdatedDate"));
            }
            if (delegationObject.has("ProcDefIDS")) {
                d.procDefIds = delegationObject.getString("ProcDefIDS");
            }
            if (delegationObject.has("RecWeekdaysString")) {
                d.recWeekdaysString = delegationObject.getString("RecWeekdaysString");
            }
            if (delegationObject.has("StartDate")) {
                d.startDateRaw = delegationObject.getString("StartDate").replace("/Date(", "").replace(")/", "");
                d.startDate = e_2.b0(delegationObject.getString("StartDate"));
            }
            if (delegationObject.has("StartDateTime")) {
                d.startDateTime = DateTimeParts.fromJson(delegationObject.getString("StartDateTime"));
            }
            if (delegationObject.has("Status")) {
                d.status = delegationObject.getString("Status");
            }
            if (delegationObject.has("ToUser")) {
                d.toUser = delegationObject.getString("ToUser");
            }
            if (delegationObject.has("ToUserFullName")) {
                d.toUserFullName = delegationObject.getString("ToUserFullName");
            }
            return d;
        } catch (Exception e) {
            // The cause is not kept; the ServiceException is built from e_2.c applied to the whole
            // input text.
            throw new ServiceException(e_2.c(json));
        }
    }

    /**
     * Only a bare JSON array is accepted; an object fails the cast and ends in a ServiceException.
     * An empty array gives an empty result.
     */
    public static Delegation[] listFromJson(String json) throws ServiceException {
        if (json.equals("")) {
            return null;
        }
        try {
            JSONArray delegationList = (JSONArray) new JSONTokener(json).nextValue();
            Delegation[] result = new Delegation[delegationList.length()];
            for (int i = 0; i < delegationList.length(); i++) {
                // Each element is turned back into text and parsed by fromJson, so an element
                // shaped {"WFDelegation": null} leaves a null slot.
                result[i] = fromJson(delegationList.getJSONObject(i).toString());
            }
            return result;
        } catch (Exception e) {
            // A failure in any one element, including a ServiceException from fromJson, is
            // replaced by one built from the whole list text, so one bad element fails the entire
            // list.
            throw new ServiceException(e_2.c(json));
        }
    }

    /**
     * String fields are put unconditionally, and org.json's put with a null value removes the key,
     * so unset fields are absent from the output. Each Calendar that is set is written as /Date( +
     * the e_2.a0 result + )/.
     */
    public final String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("CancelledBy", this.cancelledBy);
            json.put("CreatedBy", this.createdBy);
            if (this.cancelledDate != null) {
                json.put("CancelledDate", "/Date(" + e_2.a0(this.cancelledDate) + ")/");
            }
            if (this.createdDate != null) {
                json.put("CreatedDate", "/Date(" + e_2.a0(this.createdDate) + ")/");
            }
            json.put("DelegationID", this.delegationId);
            json.put("Description", this.description);
            if (this.endDate != null) {
                // The Raw keys go out only when the matching Calendar is set. fromJson never reads
                // them; it rebuilds the raw values from EndDate and StartDate instead.
                json.put("EndDateRaw", this.endDateRaw);
                json.put("EndDate", "/Date(" + e_2.a0(this.endDate) + ")/");
            }
            if (this.endDateTime != null) {
                // The parts are embedded as a nested object. If endDateTime.toJson() does not
                // yield valid object text, the constructor throws and the whole method returns an
                // empty string.
                json.put("EndDateTime", new JSONObject(this.endDateTime.toJson()));
            }
            json.put("FromUser", this.fromUser);
            json.put("FromUserFullName", this.fromUserFullName);
            json.put("LastUpdatedBy", this.lastUpdatedBy);
            if (this.lastUpdatedDate != null) {
                json.put("LastUpdatedDate", "/Date(" + e_2.a0(this.lastUpdatedDate) + ")/");
            }
            json.put("ProcDefIDS", this.procDefIds);
            json.put("RecWeekdaysString", this.recWeekdaysString);
            if (this.startDate != null) {
                json.put("StartDateRaw", this.startDateRaw);
                json.put("StartDate", "/Date(" + e_2.a0(this.startDate) + ")/");
            }
            if (this.startDateTime != null) {
                json.put("StartDateTime", new JSONObject(this.startDateTime.toJson()));
            }
            json.put("Status", this.status);
            json.put("ToUser", this.toUser);
            json.put("ToUserFullName", this.toUserFullName);
            return json.toString();
        } catch (Exception e) {
            // Any failure discards both the partial object and the exception, leaving an empty
            // string.
            return "";
        }
    }

    /**
     * Nothing written holds a file descriptor, so no content flags are reported.
     */
    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The Creator must read values back in exactly this order. A date that is not set reads
        // back as null.
        dest.writeParcelable(this.startDateTime, flags);
        // writeParcelable stores each DateTimeParts with its class name, or a null marker when the
        // field is unset.
        dest.writeParcelable(this.endDateTime, flags);
        dest.writeString(this.cancelledBy);
        WorkflowUtils.writeCalendar(this.cancelledDate, dest);
        dest.writeString(this.createdBy);
        WorkflowUtils.writeCalendar(this.createdDate, dest);
        dest.writeString(this.delegationId);
        dest.writeString(this.description);
        WorkflowUtils.writeCalendar(this.endDate, dest);
        dest.writeString(this.endDateRaw);
        dest.writeString(this.fromUser);
        dest.writeString(this.fromUserFullName);
        dest.writeString(this.lastUpdatedBy);
        WorkflowUtils.writeCalendar(this.lastUpdatedDate, dest);
        dest.writeString(this.procDefIds);
        dest.writeString(this.recWeekdaysString);
        WorkflowUtils.writeCalendar(this.startDate, dest);
        dest.writeString(this.startDateRaw);
        dest.writeString(this.status);
        dest.writeString(this.toUser);
        dest.writeString(this.toUserFullName);
    }
}
