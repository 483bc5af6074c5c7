/*
 * Converts workflow work items between the service's JSON and an Android Parcel. fromJson reads
 * one item, bare or wrapped under GetWorkItemResult, and copies each present key into a public
 * field. listFromJson finds an array of items either under GetWorkItemsResult or as the whole
 * response, and feeds each element back through fromJson. writeToParcel fixes the field order that
 * the Creator from ParcelCreator(16) must read. Absent keys leave text and Calendar fields null,
 * flags false and session 0.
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

public final class WorkItem2 implements Parcelable {
    public static final Parcelable.Creator<WorkItem2> CREATOR = new ParcelCreator(16);
    public String priority;
    public String procDefId;
    public String procInstId;
    public String procInstName;
    public String processDefinitionDisplayName;
    public String resolveParticipant;
    public String restrictionType;
    /**
     * Left at 0 when the Session key is absent, so an absent key reads the same as a real 0.
     */
    public int session;
    public String sourceWorkItemId;
    public String status;
    public String userId;
    public boolean waitWorkPerformed;
    public String workItemId;
    public String workObjectId;
    public Calendar activatedDate;
    public String activityInstId;
    public String applName;
    public String applicationDisplayName;
    public Calendar assignedDate;
    public boolean beingProcessed;
    public Calendar cancelledDate;
    public String clientData;
    public Calendar completedDate;
    public Calendar createdDate;
    public String defName;
    public String displayName;
    public Calendar dueDate;
    public boolean dueHandled;
    public String lastModifiedBy;
    public Calendar lastModifiedDate;
    public String manualWorkItemDisplayName;
    public String name;
    public String originalUserId;
    public boolean pending;
    public String poolId;
    public String poolInfo;

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The Creator must read values back in this exact order. The order follows the JSON key
        // names alphabetically, as fromJson does, rather than the field declarations. All seven
        // A Calendar field that is not set reads back as null. Booleans are written as one byte,
        // 1 or 0.
        WorkflowUtils.writeCalendar(this.activatedDate, dest);
        dest.writeString(this.activityInstId);
        dest.writeString(this.applName);
        dest.writeString(this.applicationDisplayName);
        WorkflowUtils.writeCalendar(this.assignedDate, dest);
        dest.writeByte((byte) (this.beingProcessed ? 1 : 0));
        WorkflowUtils.writeCalendar(this.cancelledDate, dest);
        dest.writeString(this.clientData);
        WorkflowUtils.writeCalendar(this.completedDate, dest);
        WorkflowUtils.writeCalendar(this.createdDate, dest);
        dest.writeString(this.defName);
        dest.writeString(this.displayName);
        WorkflowUtils.writeCalendar(this.dueDate, dest);
        dest.writeByte((byte) (this.dueHandled ? 1 : 0));
        dest.writeString(this.lastModifiedBy);
        WorkflowUtils.writeCalendar(this.lastModifiedDate, dest);
        dest.writeString(this.manualWorkItemDisplayName);
        dest.writeString(this.name);
        dest.writeString(this.originalUserId);
        dest.writeByte((byte) (this.pending ? 1 : 0));
        dest.writeString(this.poolId);
        dest.writeString(this.poolInfo);
        dest.writeString(this.priority);
        dest.writeString(this.procDefId);
        dest.writeString(this.procInstId);
        dest.writeString(this.procInstName);
        dest.writeString(this.processDefinitionDisplayName);
        dest.writeString(this.resolveParticipant);
        dest.writeString(this.restrictionType);
        // session is the only int and takes four bytes, written in its key position between
        // RestrictionType and SourceWorkItemID.
        dest.writeInt(this.session);
        dest.writeString(this.sourceWorkItemId);
        dest.writeString(this.status);
        dest.writeString(this.userId);
        dest.writeByte((byte) (this.waitWorkPerformed ? 1 : 0));
        dest.writeString(this.workItemId);
        dest.writeString(this.workObjectId);
    }

    /**
     * json must not be null, since equals runs before the try. Empty input throws a No Response
     * ServiceException.
     */
    public static WorkItem2 fromJson(String json) throws ServiceException {
        JSONTokener tokener;
        if (json.equals("")) {
            throw new ServiceException("No Response", "No Response");
        }
        try {
            // The cast throws for an array or a scalar, and that sends control to the catch at the
            // end.
            JSONObject workItemObject = (JSONObject) new JSONTokener(json).nextValue();
            // An explicit null under GetWorkItemResult returns null. Any other wrapper value is
            // read as text and parsed again, and that inner object supplies the fields.
            if (workItemObject.has("GetWorkItemResult")) {
                if (workItemObject.isNull("GetWorkItemResult")) {
                    return null;
                }
                tokener = new JSONTokener(workItemObject.getString("GetWorkItemResult"));
                workItemObject = (JSONObject) tokener.nextValue();
            }
            WorkItem2 i = new WorkItem2();
            // Each key below is optional and copied only when present. A failure reading any one
            // of them, such as a Session that is not a number, aborts the whole item.
            if (workItemObject.has("ActivatedDate")) {
                i.activatedDate = e_2.b0(workItemObject.getString("ActivatedDate"));
            }
            if (workItemObject.has("ActivityInstID")) {
                i.activityInstId = workItemObject.getString("ActivityInstID");
            }
            if (workItemObject.has("ApplName")) {
                i.applName = workItemObject.getString("ApplName");
            }
            if (workItemObject.has("ApplicationDisplayName")) {
                i.applicationDisplayName = workItemObject.getString("ApplicationDisplayName");
            }
            if (workItemObject.has("AssignedDate")) {
                i.assignedDate = e_2.b0(workItemObject.getString("AssignedDate"));
            }
            if (workItemObject.has("BeingProcessed")) {
                i.beingProcessed = workItemObject.getBoolean("BeingProcessed");
            }
            if (workItemObject.has("CancelledDate")) {
                i.cancelledDate = e_2.b0(workItemObject.getString("CancelledDate"));
            }
            if (workItemObject.has("ClientData")) {
                i.clientData = workItemObject.getString("ClientData");
            }
            if (workItemObject.has("CompletedDate")) {
                i.completedDate = e_2.b0(workItemObject.getString("CompletedDate"));
            }
            if (workItemObject.has("CreatedDate")) {
                i.createdDate = e_2.b0(workItemObject.getString("CreatedDate"));
            }
            if (workItemObject.has("DefName")) {
                i.defName = workItemObject.getString("DefName");
            }
            if (workItemObject.has("DisplayName")) {
                i.displayName = workItemObject.getString("DisplayName");
            }
            if (workItemObject.has("DueDate")) {
                i.dueDate = e_2.b0(workItemObject.getString("DueDate"));
            }
            if (workItemObject.has("DueHandled")) {
                i.dueHandled = workItemObject.getBoolean("DueHandled");
            }
            if (workItemObject.has("LastModifiedBy")) {
                i.lastModifiedBy = workItemObject.getString("LastModifiedBy");
            }
            if (workItemObject.has("LastModifiedDate")) {
                i.lastModifiedDate = e_2.b0(workItemObject.getString("LastModifiedDate"));
            }
            if (workItemObject.has("ManualWorkItemDisplayName")) {
                i.manualWorkItemDisplayName = workItemObject.getString("ManualWorkItemDisplayName");
            }
            if (workItemObject.has("Name")) {
                i.name = workItemObject.getString("Name");
            }
            if (workItemObject.has("OriginalUserID")) {
                i.originalUserId = workItemObject.getString("OriginalUserID");
            }
            if (workItemObject.has("Pending")) {
                i.pending = workItemObject.getBoolean("Pending");
            }
            if (workItemObject.has("PoolID")) {
                i.poolId = workItemObject.getString("PoolID");
            }
            if (workItemObject.has("PoolInfo")) {
                i.poolInfo = workItemObject.getString("PoolInfo");
            }
            if (workItemObject.has("Priority")) {
                i.priority = workItemObject.getString("Priority");
            }
            if (workItemObject.has("ProcDefID")) {
                i.procDefId = workItemObject.getString("ProcDefID");
            }
            if (workItemObject.has("ProcInstID")) {
                i.procInstId = workItemObject.getString("ProcInstID");
            }
            if (workItemObject.has("ProcInstName")) {
                i.procInstName = workItemObject.getString("ProcInstName");
            }
            if (workItemObject.has("ProcessDefinitionDisplayName")) {
                i.processDefinitionDisplayName = workItemObject.getString("ProcessDefinitionDisplayName");
            }
            if (workItemObject.has("ResolveParticipant")) {
                i.resolveParticipant = workItemObject.getString("ResolveParticipant");
            }
            if (workItemObject.has("RestrictionType")) {
                i.restrictionType = workItemObject.getString("RestrictionType");
            }
            if (workItemObject.has("Session")) {
                i.session = workItemObject.getInt("Session");
            }
            if (workItemObject.has("SourceWorkItemID")) {
                i.sourceWorkItemId = workItemObject.getString("SourceWorkItemID");
            }
            if (workItemObject.has("Status")) {
                i.status = workItemObject.getString("Status");
            }
            if (workItemObject.has("UserID")) {
                i.userId = workItemObject.getString("UserID");
            }
            if (workItemObject.has("WaitWorkPerformed")) {
                i.waitWorkPerformed = workItemObject.getBoolean("WaitWorkPerformed");
            }
            if (workItemObject.has("WorkItemID")) {
                i.workItemId = workItemObject.getString("WorkItemID");
            }
            if (workItemObject.has("WorkObjectID")) {
                i.workObjectId = workItemObject.getString("WorkObjectID");
            }
            return i;
        } catch (Exception e) {
            // The cause is dropped; the ServiceException is built from e_2.c on the full input
            // text.
            throw new ServiceException(e_2.c(json));
        }
    }

    /**
     * Returns one WorkItem2 per array element, in array order. It accepts {"GetWorkItemsResult":
     * [...]}, the same with the array given as a string of JSON, or a bare [...].
     * {"GetWorkItemsResult": null} returns null, and empty input throws No Response.
     */
    public static WorkItem2[] listFromJson(String json) throws ServiceException {
        JSONArray workItemArray;
        JSONTokener tokener;
        if (json.equals("")) {
            throw new ServiceException("No Response", "No Response");
        }
        try {
            JSONObject workItemsObject = (JSONObject) new JSONTokener(json).nextValue();
            // An object without the key leaves workItemArray null. The length call in the second
            // try then throws, and the method ends in a ServiceException.
            if (!workItemsObject.has("GetWorkItemsResult")) {
                workItemArray = null;
            } else if (workItemsObject.isNull("GetWorkItemsResult")) {
                return null;
            } else {
                tokener = new JSONTokener(workItemsObject.getString("GetWorkItemsResult"));
                // If the wrapped value is not an array, the cast throws and the catch retries the
                // whole text as an array. That retry also fails for an object, so a
                // ServiceException results.
                workItemArray = (JSONArray) tokener.nextValue();
            }
        } catch (Exception e) {
            // Not a wrapped result: parse the response as a bare array
            try {
                // For "[{...},{...}]" the first cast to JSONObject fails, this retry succeeds, and
                // the loop below builds two items.
                workItemArray = (JSONArray) new JSONTokener(json).nextValue();
            } catch (Exception e1) {
                throw new ServiceException(e_2.c(json));
            }
        }
        try {
            // An empty array gives an empty result, not null.
            WorkItem2[] result = new WorkItem2[workItemArray.length()];
            for (int i = 0; i < workItemArray.length(); i++) {
                // Each element is turned back into text and parsed by fromJson, so an element
                // shaped {"GetWorkItemResult": null} leaves a null slot.
                result[i] = fromJson(workItemArray.getJSONObject(i).toString());
            }
            return result;
        } catch (Exception e1) {
            // A failure in any one element, including a ServiceException from fromJson, is
            // replaced by one built from the whole list text, so one bad element fails the entire
            // list.
            throw new ServiceException(e_2.c(json));
        }
    }
}
