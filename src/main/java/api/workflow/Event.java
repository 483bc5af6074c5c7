/*
 * Builds a workflow event record from the service's JSON, optionally unwrapped from
 * GetEventResult, and flattens it into an Android Parcel. fromJson copies each present key into a
 * public field, so absent text keys stay null, absent flags stay false and an absent Entries stays
 * 0. CustomAttributes, Error and TenantID are read under their own guards, so a failure there only
 * nulls that field. A failure anywhere else aborts the whole parse. writeToParcel sets the byte
 * order that the Creator from ParcelCreator(15) must follow.
 */
package api.workflow;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

import com.microsoft.identity.common.java.util.e_2;
import errors.ServiceException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class Event implements Parcelable {
    public static final Parcelable.Creator<Event> CREATOR = new ParcelCreator(15);
    public String workObjectId;
    public String workObjectInfo;
    public String activityInstId;
    public boolean autoStart;
    public ProcInstAttr[] customAttributes;
    public boolean diagnostic;
    public Calendar endDate;
    public int entries;
    public String error;
    public String eventId;
    public String eventName;
    public boolean highPriority;
    public String paramsXml;
    public String parentProcInstId;
    public String procDefId;
    public String procInstId;
    public String procInstName;
    public String sender;
    public Calendar sentDate;
    public String sourceWorkItemId;
    public String status;
    public String tenantId;
    public String userId;
    public String workItemId;

    /**
     * json must not be null, as equals runs before the try. An empty string throws a No Response
     * ServiceException.
     */
    public static Event fromJson(String json) throws ServiceException {
        JSONTokener tokener;
        if (json.equals("")) {
            throw new ServiceException("No Response", "No Response");
        }
        try {
            JSONObject eventObject = (JSONObject) new JSONTokener(json).nextValue();
            // An explicit null under GetEventResult returns null. Any other wrapper value is read
            // as text and parsed again, and that inner object supplies the fields.
            if (eventObject.has("GetEventResult")) {
                if (eventObject.isNull("GetEventResult")) {
                    return null;
                }
                tokener = new JSONTokener(eventObject.getString("GetEventResult"));
                eventObject = (JSONObject) tokener.nextValue();
            }
            Event e = new Event();
            if (eventObject.has("ActivityInstID")) {
                e.activityInstId = eventObject.getString("ActivityInstID");
            }
            if (eventObject.has("AutoStart")) {
                // getBoolean fails for a value that is neither a boolean nor the text true or
                // false, and that aborts the whole parse.
                e.autoStart = eventObject.getBoolean("AutoStart");
            }
            if (eventObject.has("CustomAttributes")) {
                // CustomAttributes is passed as text to ProcInstAttr.parseArray. If that throws,
                // the field is set to null and parsing carries on, so a bad attribute list does
                // not lose the event. The catch variable is named E because e already holds the
                // Event being built.
                try {
                    e.customAttributes = ProcInstAttr.parseArray(eventObject.getString("CustomAttributes"));
                } catch (Exception E) {
                    e.customAttributes = null;
                }
            }
            if (eventObject.has("Diagnostic")) {
                e.diagnostic = eventObject.getBoolean("Diagnostic");
            }
            if (eventObject.has("EndDate")) {
                e.endDate = e_2.b0(eventObject.getString("EndDate"));
            }
            if (eventObject.has("Entries")) {
                // A number is narrowed to int; a value that cannot be read as a number aborts the
                // parse.
                e.entries = eventObject.getInt("Entries");
            }
            if (eventObject.has("Error")) {
                // Error is guarded like CustomAttributes, and TenantID below is guarded the same
                // way: a failure reading either sets null instead of aborting.
                try {
                    e.error = eventObject.getString("Error");
                } catch (Exception E2) {
                    e.error = null;
                }
            }
            if (eventObject.has("EventID")) {
                e.eventId = eventObject.getString("EventID");
            }
            if (eventObject.has("EventName")) {
                e.eventName = eventObject.getString("EventName");
            }
            if (eventObject.has("HighPriority")) {
                e.highPriority = eventObject.getBoolean("HighPriority");
            }
            if (eventObject.has("ParamsXml")) {
                e.paramsXml = eventObject.getString("ParamsXml");
            }
            if (eventObject.has("ParentProcInstID")) {
                e.parentProcInstId = eventObject.getString("ParentProcInstID");
            }
            if (eventObject.has("ProcDefID")) {
                e.procDefId = eventObject.getString("ProcDefID");
            }
            if (eventObject.has("ProcInstID")) {
                e.procInstId = eventObject.getString("ProcInstID");
            }
            if (eventObject.has("ProcInstName")) {
                e.procInstName = eventObject.getString("ProcInstName");
            }
            if (eventObject.has("Sender")) {
                e.sender = eventObject.getString("Sender");
            }
            if (eventObject.has("SentDate")) {
                e.sentDate = e_2.b0(eventObject.getString("SentDate"));
            }
            if (eventObject.has("SourceWorkItemID")) {
                e.sourceWorkItemId = eventObject.getString("SourceWorkItemID");
            }
            if (eventObject.has("Status")) {
                e.status = eventObject.getString("Status");
            }
            if (eventObject.has("TenantID")) {
                try {
                    e.tenantId = eventObject.getString("TenantID");
                } catch (Exception E3) {
                    e.tenantId = null;
                }
            }
            if (eventObject.has("UserID")) {
                e.userId = eventObject.getString("UserID");
            }
            if (eventObject.has("WorkItemID")) {
                e.workItemId = eventObject.getString("WorkItemID");
            }
            if (eventObject.has("WorkObjectID")) {
                e.workObjectId = eventObject.getString("WorkObjectID");
            }
            if (eventObject.has("WorkObjectInfo")) {
                e.workObjectInfo = eventObject.getString("WorkObjectInfo");
            }
            return e;
        } catch (Exception e3) {
            throw new ServiceException(e_2.c(json));
        }
    }

    /**
     * Nothing written holds a file descriptor, so 0.
     */
    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The Creator must read values back in this exact order. Booleans are written as one byte,
        // 1 or 0. Parcel accepts a null customAttributes array, and endDate and sentDate may be
        // null.
        dest.writeParcelableArray(this.customAttributes, flags);
        // Strings follow in JSON key order. They are broken up by single bytes for the three
        // flags, by the two Calendars through WorkflowUtils.writeCalendar and by a four-byte int
        // for entries.
        dest.writeString(this.activityInstId);
        dest.writeByte((byte) (this.autoStart ? 1 : 0));
        dest.writeByte((byte) (this.diagnostic ? 1 : 0));
        WorkflowUtils.writeCalendar(this.endDate, dest);
        dest.writeInt(this.entries);
        dest.writeString(this.error);
        dest.writeString(this.eventId);
        dest.writeString(this.eventName);
        dest.writeByte((byte) (this.highPriority ? 1 : 0));
        dest.writeString(this.paramsXml);
        dest.writeString(this.parentProcInstId);
        dest.writeString(this.procDefId);
        dest.writeString(this.procInstId);
        dest.writeString(this.procInstName);
        dest.writeString(this.sender);
        WorkflowUtils.writeCalendar(this.sentDate, dest);
        dest.writeString(this.sourceWorkItemId);
        dest.writeString(this.status);
        dest.writeString(this.tenantId);
        dest.writeString(this.userId);
        dest.writeString(this.workItemId);
        dest.writeString(this.workObjectId);
        dest.writeString(this.workObjectInfo);
    }
}
