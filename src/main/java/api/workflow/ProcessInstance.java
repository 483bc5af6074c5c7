/*
 * Parses process-instance records from the workflow service's JSON into ProcessInstance objects
 * and writes them to an Android Parcel. fromJsonArray finds the array under GetProcInstsResult or
 * as a bare top-level array, turns each element back into text and passes it to fromJson. This way
 * single and list responses share one field mapping. fromJson copies each optional key into its
 * field, converting date keys to Calendar values through e_2.b0, and any parse error becomes a
 * ServiceException built from the raw input. writeToParcel fixes the order the parcel reader has
 * to follow.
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

public final class ProcessInstance implements Parcelable {
    public static final Creator<ProcessInstance> CREATOR;;
    /**
     * Every field is optional in the JSON; fromJson leaves a field null when its key is absent.
     */
    public String applName;
    public Calendar completedDate;
    public String defId;
    public String defName;
    public Calendar dueDate;
    public String lastModifiedBy;
    public Calendar lastModifiedDate;
    public Calendar lastRunningEndTime;
    public Calendar lastRunningStartTime;
    public Calendar lastSwapDate;
    /**
     * processInitiator/processInitiatorLocation and procInitiator/procInitiatorLoc are filled from
     * separate keys; neither pair is derived from the other.
     */
    public String processInitiator;
    public String processInitiatorLocation;
    public String procInitiator;
    public String procInitiatorLoc;
    public String procInstId;
    public String procInstName;
    public String sourceProcInstId;
    public Calendar startedDate;
    public String status;
    public String superProcInstId;
    public String targetProcInstId;
    public String version;
    public String workObjectId;
    public String workObjectInfo;

    public static ProcessInstance fromJson(final String jsonStr) throws ServiceException {
        // An empty body throws "No Response" here, while fromJsonArray returns null for the same
        // input.
        if (jsonStr.equals("")) {
            throw new ServiceException("No Response", "No Response");
        }
        try {
            JSONTokener tokener = new JSONTokener(jsonStr);
            // A top-level array or scalar makes this cast throw, and the catch below turns that
            // into a ServiceException.
            JSONObject object = (JSONObject) tokener.nextValue();
            if (object.has("GetProcInstResult")) {
                // A JSON null under the result key returns null rather than an item.
                if (object.isNull("GetProcInstResult")) {
                    return null;
                }
                // The result value is read as text and parsed again, so
                // {"GetProcInstResult":"{\"ProcInstID\":\"42\"}"} gives procInstId "42".
                JSONTokener resultTokener = new JSONTokener(object.getString("GetProcInstResult"));
                object = (JSONObject) resultTokener.nextValue();
            }
            ProcessInstance item = new ProcessInstance();
            if(object.has("ApplName")) {
                item.applName = object.getString("ApplName");
            }

            if(object.has("CompletedDate")) {
                // If e_2.b0 throws on any date value, the whole item fails with the same
                // ServiceException as other parse errors.
                item.completedDate = e_2.b0(object.getString("CompletedDate"));
            }

            if (object.has("DefID")) {
                item.defId = object.getString("DefID");
            }

            if(object.has("DefName")) {
                item.defName = object.getString("DefName");
            }

            if(object.has("DueDate")) {
                item.dueDate = e_2.b0(object.getString("DueDate"));
            }

            if (object.has("LastModifiedBy")) {
                item.lastModifiedBy = object.getString("LastModifiedBy");
            }
            if(object.has("LastModifiedDate")) {
                item.lastModifiedDate = e_2.b0(object.getString("LastModifiedDate"));
            }
            if(object.has("LastRunningEndTime")) {
                item.lastRunningEndTime = e_2.b0(object.getString("LastRunningEndTime"));
            }

            if (object.has("LastRunningStartTime")) {
                item.lastRunningStartTime = e_2.b0(object.getString("LastRunningStartTime"));
            }

            if(object.has("LastSwapDate")) {
                item.lastSwapDate = e_2.b0(object.getString("LastSwapDate"));
            }

            if (object.has("ProcessInitiator")) {
                item.processInitiator = object.getString("ProcessInitiator");
            }

            if ((object.has("ProcessInitiatorLocation"))) {
                item.processInitiatorLocation = object.getString("ProcessInitiatorLocation");
            }

            if (object.has("ProcInitiator")) {
                item.procInitiator = object.getString("ProcInitiator");
            }
            if(object.has("ProcInitiatorLoc")) {
                item.procInitiatorLoc = object.getString("ProcInitiatorLoc");
            }
            // Identifiers are kept as strings exactly as sent; none is parsed as a number.
            if(object.has("ProcInstID")) {
                item.procInstId = object.getString("ProcInstID");
            }

            if(object.has("ProcInstName")) {
                item.procInstName = object.getString("ProcInstName");
            }

            if (object.has("SourceProcInstID")) {
                item.sourceProcInstId = object.getString("SourceProcInstID");
            }
            if(object.has("StartedDate")) {
                item.startedDate = e_2.b0(object.getString("StartedDate"));
            }
            if(object.has("Status")) {
                item.status = object.getString("Status");
            }
            if (object.has("SuperProcInstID")) {
                item.superProcInstId = object.getString("SuperProcInstID");
            }

            if (object.has("TargetProcInstID")) {
                item.targetProcInstId = object.getString("TargetProcInstID");
            }
            if(object.has("Version")) {
                item.version = object.getString("Version");
            }
            if (object.has("WorkObjectID")) {
                item.workObjectId = object.getString("WorkObjectID");
            }
            if (object.has("WorkObjectInfo")){
                item.workObjectInfo = object.getString("WorkObjectInfo");
            }
            return item;
        }
        catch (Exception e) {
            // any parse failure is reported below
        }
        // Reached only after an exception inside the try; the exception itself is dropped and the
        // message is built by e_2.c from the raw input.
        throw new ServiceException(e_2.c(jsonStr));

    }

    public static ProcessInstance[] fromJsonArray(final String jsonStr) throws ServiceException {
        if (jsonStr.equals("")) {
            // Unlike fromJson, an empty body yields null instead of a ServiceException.
            return null;
        }

        ProcessInstance[] instances = null;
        JSONArray array = null;
        try {
            JSONTokener tokener = new JSONTokener(jsonStr);
            JSONObject object = (JSONObject) tokener.nextValue();
            if (object.has("GetProcInstsResult")) {
                if(object.isNull("GetProcInstsResult")) {
                    // instances is still null at this point, so a JSON null result returns null.
                    return instances;
                }
                JSONTokener resultTokener = new JSONTokener(object.getString("GetProcInstsResult"));
                array = (JSONArray) resultTokener.nextValue();
            }
        }
        catch (Exception e) {
            // the response may be a bare array
            try {
                // Reached when the top level is not an object. For
                // [{"ProcInstID":"1"},{"ProcInstID":"2"}] the cast above fails and this parse
                // yields a two-element array.
                JSONTokener arrayTokener = new JSONTokener(jsonStr);
                array = (JSONArray) arrayTokener.nextValue();
            }
            catch (Exception e2) {
                throw new ServiceException(e_2.c(jsonStr));
            }
        }
        int i = 0;
        try {
            // An object without GetProcInstsResult leaves array null, so this throws and is
            // reported as a ServiceException.
            instances = new ProcessInstance[array.length()];
            for (i = 0; i < array.length(); i += 1) {
                // Each element is turned back into text for fromJson. A non-object element or a
                // failing item aborts the whole list, and the error describes the full input
                // rather than the element.
                String itemJson = array.getJSONObject(i).toString();
                instances[i] = ProcessInstance.fromJson(itemJson);
            }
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
        // Write order is the wire format; the reading side must consume the same fields in the
        // same order. Each date is writeCalendar's zone id and then epoch milliseconds.
        parcel.writeString(this.applName);
        WorkflowUtils.writeCalendar(this.completedDate, parcel);
        parcel.writeString(this.defId);
        parcel.writeString(this.defName);
        WorkflowUtils.writeCalendar(this.dueDate, parcel);
        parcel.writeString(this.lastModifiedBy);
        WorkflowUtils.writeCalendar(this.lastModifiedDate, parcel);
        WorkflowUtils.writeCalendar(this.lastRunningEndTime, parcel);
        WorkflowUtils.writeCalendar(this.lastRunningStartTime, parcel);
        WorkflowUtils.writeCalendar(this.lastSwapDate, parcel);
        parcel.writeString(this.processInitiator);
        parcel.writeString(this.processInitiatorLocation);
        parcel.writeString(this.procInitiator);
        parcel.writeString(this.procInitiatorLoc);
        parcel.writeString(this.procInstId);
        parcel.writeString(this.procInstName);
        parcel.writeString(this.sourceProcInstId);
        WorkflowUtils.writeCalendar(this.startedDate, parcel);
        parcel.writeString(this.status);
        parcel.writeString(this.superProcInstId);
        parcel.writeString(this.targetProcInstId);
        parcel.writeString(this.version);
        parcel.writeString(this.workObjectId);
        parcel.writeString(this.workObjectInfo);
    }

    static {
        // CREATOR is assigned only in this static block, when the class is initialized.
        CREATOR = (Parcelable.Creator) new ParcelCreator(12);
    }
}
