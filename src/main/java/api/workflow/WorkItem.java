/*
 * Turns workflow service JSON into WorkItem records and parcels them. A single record may come as
 * an object, possibly wrapped under GetWorkItemResult, and a list as an array, possibly wrapped
 * under GetWorkItemsResult. listFromJson finds the array and feeds each element's JSON text to
 * parse, so both share one set of field rules. writeToParcel then writes the fields in a fixed
 * order, with dates in two slots each via WorkflowUtils.writeCalendar.
 */
package api.workflow;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

import errors.ServiceException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class WorkItem implements Parcelable {
    public String activityInstId;
    public String applName;
    public java.util.Calendar completedDate;
    public java.util.Calendar createdDate;
    public Calendar dueDate;
    /**
     * The three booleans and session keep their defaults, false and 0, when parse finds no
     * matching key.
     */
    public boolean dueHandled;
    public boolean pending;
    public String procedureInfo;
    public String procInstId;
    public int session;
    public String status;
    public boolean synchronous;
    public String workItemId;

    public static WorkItem parse(String responseString) throws ServiceException {
        // Checked outside the try, so a null string throws NullPointerException rather than
        // ServiceException.
        if (responseString.equals("")) {
            throw new ServiceException("No Response", "No Response");
        }
        try {
            JSONObject responseObject = (JSONObject) new JSONTokener(responseString).nextValue();
            if (responseObject.has("GetWorkItemResult")) {
                // An explicit JSON null under GetWorkItemResult returns null instead of a
                // WorkItem.
                if (responseObject.isNull("GetWorkItemResult")) {
                    return null;
                }
                // The wrapper's value is read with getString and tokenized again, and every field
                // below comes from that inner object.
                responseObject = (JSONObject) new JSONTokener(responseObject.getString("GetWorkItemResult")).nextValue();
            }
            final WorkItem workItem = new WorkItem();
            if (responseObject.has("ActivityInstID")) {
                workItem.activityInstId = responseObject.getString("ActivityInstID");
            }
            if (responseObject.has("ApplName")) {
                workItem.applName = responseObject.getString("ApplName");
            }
            if (responseObject.has("CompletedDate")) {
                // Each date key goes through e_2.b0; a failure there, like any other below, is
                // caught and becomes a ServiceException built from the raw response.
                workItem.completedDate = com.microsoft.identity.common.java.util.e_2.b0(responseObject.getString("CompletedDate"));
            }
            if (responseObject.has("CreatedDate")) {
                workItem.createdDate = com.microsoft.identity.common.java.util.e_2.b0(responseObject.getString("CreatedDate"));
            }
            if (responseObject.has("DueDate")) {
                workItem.dueDate = com.microsoft.identity.common.java.util.e_2.b0(responseObject.getString("DueDate"));
            }
            if (responseObject.has("DueHandled")) {
                workItem.dueHandled = responseObject.getBoolean("DueHandled");
            }
            if (responseObject.has("Pending")) {
                workItem.pending = responseObject.getBoolean("Pending");
            }
            if (responseObject.has("ProcedureInfo")) {
                workItem.procedureInfo = responseObject.getString("ProcedureInfo");
            }
            if (responseObject.has("ProcInstID")) {
                workItem.procInstId = responseObject.getString("ProcInstID");
            }
            if (responseObject.has("Session")) {
                // getInt throws when Session cannot be read as an int, which also ends in
                // ServiceException.
                workItem.session = responseObject.getInt("Session");
            }
            if (responseObject.has("Status")) {
                workItem.status = responseObject.getString("Status");
            }
            if (responseObject.has("Synchronous")) {
                workItem.synchronous = responseObject.getBoolean("Synchronous");
            }
            if (responseObject.has("WorkItemID")) {
                workItem.workItemId = responseObject.getString("WorkItemID");
            }
            return workItem;
        } catch (Exception e) {
            throw new ServiceException(com.microsoft.identity.common.java.util.e_2.c(responseString));
        }
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        out.writeString(activityInstId);
        out.writeString(applName);
        // Each calendar takes two slots, its zone id and then its millis. A date that is not set
        // is written as a null id and 0, and reads back as null.
        WorkflowUtils.writeCalendar(completedDate, out);
        WorkflowUtils.writeCalendar(createdDate, out);
        WorkflowUtils.writeCalendar(dueDate, out);
        // Booleans take one byte each, 1 for true and 0 for false, and session is a full int.
        out.writeByte((byte) (dueHandled ? 1 : 0));
        out.writeByte((byte) (pending ? 1 : 0));
        out.writeString(procedureInfo);
        out.writeString(procInstId);
        out.writeInt(session);
        out.writeString(status);
        out.writeByte((byte) (synchronous ? 1 : 0));
        out.writeString(workItemId);
    }

    /**
     * A bare array, or one wrapped under "GetWorkItemsResult" (JSON null there returns null); each
     * element goes through parse.
     */
    public static WorkItem[] listFromJson(String json) throws ServiceException {
        if (json.equals("")) {
            throw new ServiceException("No Response", "No Response");
        }
        try {
            Object value = new JSONTokener(json).nextValue();
            if (value instanceof JSONObject) {
                JSONObject wrapper = (JSONObject) value;
                // Only a JSON null that is actually present returns null. An object without
                // GetWorkItemsResult goes on to getString, which throws and ends in the
                // ServiceException from e_2.c.
                if (wrapper.has("GetWorkItemsResult") && wrapper.isNull("GetWorkItemsResult")) {
                    return null;
                }
                value = new JSONTokener(wrapper.getString("GetWorkItemsResult")).nextValue();
            }
            // A value that is neither an array nor a wrapper holding one fails this cast. An empty
            // array gives a zero-length result.
            JSONArray array = (JSONArray) value;
            WorkItem[] workItems = new WorkItem[array.length()];
            for (int i = 0; i < array.length(); i++) {
                workItems[i] = parse(array.getJSONObject(i).toString());
            }
            return workItems;
        } catch (ServiceException e) {
            throw e;
        } catch (Exception e) {
            throw new ServiceException(com.microsoft.identity.common.java.util.e_2.c(json));
        }
    }

    public static final Parcelable.Creator<WorkItem> CREATOR =
            new ParcelCreator(9);
}
