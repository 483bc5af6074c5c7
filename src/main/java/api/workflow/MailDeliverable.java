/*
 * Parses process-definition records from the workflow service's JSON into MailDeliverable objects
 * and writes them to an Android Parcel. fromJsonArray finds the array under one of two result keys
 * or as a bare top-level array, turns each element back into text and passes it to fromJson.
 * fromJson reads each optional key into its field and parses nested JSON for ExpectedTime. It maps
 * four enumerated keys through WorkflowUtils lookups into ints, which writeToParcel later passes
 * through WorkflowUtils.toZeroBased. Any parsing failure in either method becomes a
 * ServiceException built from the raw input.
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

public final class MailDeliverable implements Parcelable {
    public static final Creator<MailDeliverable> CREATOR;
    /**
     * initiateConstraint, onComplete, auditLevel and primaryInitiateEvent hold values returned by
     * WorkflowUtils parse methods, not the raw numbers found in the JSON.
     */
    public int initiateConstraint;
    public int onComplete;
    /**
     * Parsed from nested JSON text by TimeDuration.fromJson, and written first to the parcel as a
     * Parcelable.
     */
    public TimeDuration expectedTime;
    public String applName;
    public String applicationDisplayName;
    public String assemblyName;
    public int auditLevel;
    public String baseDefId;
    public String checkedOutBy;
    public Calendar checkedOutDate;
    public String className;
    public String createdBy;
    public Calendar createdDate;
    public String defId;
    public String defName;
    public String description;
    public boolean diagnostic;
    public String docRef;
    public String labelId;
    public int maximumSessionAllowed;
    public String owner;
    public String preVersion;
    public Calendar releaseDate;
    public String status;
    public String supplementInfo;
    public String version;
    public String processDefinitionDisplayName;
    public String offlineForms;
    public int primaryInitiateEvent;
    /**
     * Set to an empty string when its key is absent, unlike the other strings, which stay null.
     */
    public String executionBehavior;

    public static MailDeliverable[] fromJsonArray(final String jsonStr) throws ServiceException {
        MailDeliverable[] deliverables;
        // An empty body is reported as "No Response" rather than returned as an empty array.
        if (jsonStr.equals("")) {
            throw new ServiceException("No Response", "No Response");
        }
        JSONArray array = null;
        try {
            JSONTokener tokenizer = new JSONTokener(jsonStr);
            // When the top level is an array, this cast throws and the catch below parses the
            // whole text again as a bare array.
            JSONObject obj = (JSONObject) tokenizer.nextValue();
            array = null;
            if (obj.has("GetMailDeliverablesResult")) {
                if (obj.isNull("GetMailDeliverablesResult")) {
                    return null;
                }
                JSONTokener tokenizer2 = new JSONTokener(obj.getString("GetMailDeliverablesResult"));
                array = (JSONArray) tokenizer2.nextValue();
            }
            // If both result keys are present, the array read from this second key replaces the
            // first.
            if (obj.has("GetProcDefByBasePIDResult")) {
                if (obj.isNull("GetProcDefByBasePIDResult")) {
                    return null;
                }
                JSONTokener resultTokenizer = new JSONTokener(obj.getString("GetProcDefByBasePIDResult"));
                array = (JSONArray) resultTokenizer.nextValue();
            }
        }
        catch (Exception e) {
            // the response may be a bare array
            try {
                JSONTokener tokenizer2 = new JSONTokener(jsonStr);
                array = (JSONArray) tokenizer2.nextValue();
            }
            catch (Exception e2) {
                throw new ServiceException(e_2.c(jsonStr));
            }
        }
        try {
            // An object carrying neither result key leaves array null, so this line throws and the
            // catch reports a ServiceException instead of returning null or an empty array.
            deliverables = new MailDeliverable[array.length()];
            for (int i = 0; i < array.length(); ++i) {
                // Each element is turned back into text so fromJson can parse it. One bad element
                // fails the whole call, and the error describes the full input, not the element.
                String jsonStr2 = array.getJSONObject(i).toString();
                deliverables[i] = fromJson(jsonStr2);
            }
        }
        catch (Exception e3) {
            throw new ServiceException(e_2.c(jsonStr));
        }
        return deliverables;
    }

    public static MailDeliverable fromJson(final String jsonStr) throws ServiceException {
        if (jsonStr.equals("")) {
            throw new ServiceException("No Response", "No Response");
        }
        try {
            JSONTokener tokener = new JSONTokener(jsonStr);
            JSONObject object = (JSONObject) tokener.nextValue();
            // The wrapped value is read as text and parsed again; a JSON null under the key
            // returns null instead of an item.
            if (object.has("GetMailDeliverablesResult")) {
                if (object.isNull("GetMailDeliverablesResult")) {
                    return null;
                }
                JSONTokener resultTokener = new JSONTokener(object.getString("GetMailDeliverablesResult"));
                object = (JSONObject) resultTokener.nextValue();
            }
            MailDeliverable item = new MailDeliverable();
            if (object.has("ApplName")) {
                item.applName = object.getString("ApplName");
            }
            if (object.has("ApplicationDisplayName")) {
                item.applicationDisplayName = object.getString("ApplicationDisplayName");
            }
            if (object.has("AssemblyName")) {
                item.assemblyName = object.getString("AssemblyName");
            }
            // The lookup array is fetched even when AuditLevel is absent. The value is read as a
            // string and used as an index: "AuditLevel":"1" reads prefix[1], auditLevelName maps
            // that to a name, and parseAuditLevel maps the name back to the stored int.
            int[] prefix = WorkflowUtils.copyPrefix(2);
            if (object.has("AuditLevel")) {
                // A non-numeric value throws NumberFormatException and an index past the array
                // throws ArrayIndexOutOfBoundsException; both are caught below and reported as a
                // ServiceException.
                String auditLevelName = WorkflowUtils.auditLevelName(prefix[Integer.parseInt(object.getString("AuditLevel"))]);
                item.auditLevel = WorkflowUtils.parseAuditLevel(auditLevelName);
            }
            if (object.has("BaseDefID")) {
                item.baseDefId = object.getString("BaseDefID");
            }
            if (object.has("CheckedOutBy")) {
                item.checkedOutBy = object.getString("CheckedOutBy");
            }
            if (object.has("CheckedOutDate")) {
                // If e_2.b0 throws on a date value, the whole item fails with a ServiceException
                // like any other parse error.
                item.checkedOutDate = e_2.b0(object.getString("CheckedOutDate"));
            }
            if (object.has("ClassName")) {
                item.className = object.getString("ClassName");
            }
            if (object.has("CreatedBy")) {
                item.createdBy = object.getString("CreatedBy");
            }
            if (object.has("CreatedDate")) {
                item.createdDate = e_2.b0(object.getString("CreatedDate"));
            }
            if (object.has("DefID")) {
                item.defId = object.getString("DefID");
            }
            if (object.has("DefName")) {
                item.defName = object.getString("DefName");
            }
            if (object.has("ProcessDefinitionDisplayName")) {
                item.processDefinitionDisplayName = object.getString("ProcessDefinitionDisplayName");
            }
            if (object.has("Description")) {
                item.description = object.getString("Description");
            }
            if (object.has("Diagnostic")) {
                item.diagnostic = object.getBoolean("Diagnostic");
            }
            if (object.has("DocRef")) {
                item.docRef = object.getString("DocRef");
            }
            if (object.has("ExpectedTime")) {
                // ExpectedTime is nested JSON text parsed by TimeDuration.fromJson; its own
                // ServiceException is caught below and replaced by one about this item's input.
                item.expectedTime = TimeDuration.fromJson(object.getString("ExpectedTime"));
            }
            int[] constraints = WorkflowUtils.copyPrefix(3);
            if (object.has("InitiateConstraint")) {
                // Same index-then-name round trip as AuditLevel, using the array from
                // copyPrefix(3) and the initiationConstraint name and parse methods.
                String initiationConstraintName = WorkflowUtils.initiationConstraintName(constraints[Integer.parseInt(object.getString("InitiateConstraint"))]);
                item.initiateConstraint = WorkflowUtils.parseInitiationConstraint(initiationConstraintName);
            }
            if (object.has("MaximumSessionAllowed")) {
                item.maximumSessionAllowed = object.getInt("MaximumSessionAllowed");
            }
            int[] onCompletes = WorkflowUtils.copyPrefix(3);
            if (object.has("OnComplete")) {
                // OnComplete follows the same pattern with its own copyPrefix(3) array and the
                // consistencyOnComplete name and parse methods.
                String onCompleteName = WorkflowUtils.consistencyOnCompleteName(onCompletes[Integer.parseInt(object.getString("OnComplete"))]);
                item.onComplete = WorkflowUtils.parseConsistencyOnComplete(onCompleteName);
            }
            if (object.has("Owner")) {
                item.owner = object.getString("Owner");
            }
            if (object.has("PreVersion")) {
                item.preVersion = object.getString("PreVersion");
            }
            if (object.has("ReleaseDate")) {
                item.releaseDate = e_2.b0(object.getString("ReleaseDate"));
            }
            if (object.has("Status")) {
                item.status = object.getString("Status");
            }
            if (object.has("SupplementInfo")) {
                item.supplementInfo = object.getString("SupplementInfo");
            }
            if (object.has("Version")) {
                item.version = object.getString("Version");
            }
            if (object.has("LabelID")) {
                item.labelId = object.getString("LabelID");
            }
            int[] constraints2 = WorkflowUtils.copyPrefix(10);
            if (object.has("PrimaryInitiateEvent")) {
                // PrimaryInitiateEvent indexes the array from copyPrefix(10), then goes through
                // the primaryInitiationConstraint name and parse methods.
                String primaryInitiateEventName = WorkflowUtils.primaryInitiationConstraintName(constraints2[Integer.parseInt(object.getString("PrimaryInitiateEvent"))]);
                item.primaryInitiateEvent = WorkflowUtils.parsePrimaryInitiationConstraint(primaryInitiateEventName);
            }
            if (object.has("OfflineForms")) {
                item.offlineForms = object.getString("OfflineForms");
            }
            if (object.has("ExecutionBehavior")) {
                item.executionBehavior = object.getString("ExecutionBehavior");
            }
            else {
                item.executionBehavior = "";
            }
            return item;
        }
        catch (Exception e) {
            // any parse failure is reported below
        }
        // Reached only after an exception inside the try; that exception's detail is discarded and
        // the ServiceException is built from e_2.c applied to the raw input.
        throw new ServiceException(e_2.c(jsonStr));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int flags) {
        // Write order is the parcel format: the reader consumes expectedTime first and every later
        // field in exactly this order, so a new field has to be added at the same position on both
        // sides.
        parcel.writeParcelable(this.expectedTime, flags);
        parcel.writeString(this.applName);
        parcel.writeString(this.applicationDisplayName);
        parcel.writeString(this.assemblyName);
        // The four enumerated ints are written as WorkflowUtils.toZeroBased returns them, not as
        // the fields store them.
        parcel.writeInt(WorkflowUtils.toZeroBased(this.auditLevel));
        parcel.writeString(this.baseDefId);
        parcel.writeString(this.checkedOutBy);
        // Each date is written by writeCalendar as its zone id and then its epoch milliseconds.
        WorkflowUtils.writeCalendar(this.checkedOutDate, parcel);
        parcel.writeString(this.className);
        parcel.writeString(this.createdBy);
        WorkflowUtils.writeCalendar(this.createdDate, parcel);
        parcel.writeString(this.defId);
        parcel.writeString(this.defName);
        parcel.writeString(this.processDefinitionDisplayName);
        parcel.writeString(this.description);
        // diagnostic is written as one byte, 1 for true and 0 for false.
        parcel.writeByte(!this.diagnostic ? ((byte) 0) : ((byte) 1));
        parcel.writeString(this.docRef);
        parcel.writeInt(WorkflowUtils.toZeroBased(this.initiateConstraint));
        parcel.writeInt(this.maximumSessionAllowed);
        parcel.writeInt(WorkflowUtils.toZeroBased(this.onComplete));
        parcel.writeString(this.owner);
        parcel.writeString(this.preVersion);
        WorkflowUtils.writeCalendar(this.releaseDate, parcel);
        parcel.writeString(this.status);
        parcel.writeString(this.supplementInfo);
        parcel.writeString(this.version);
        parcel.writeString(this.labelId);
        parcel.writeInt(WorkflowUtils.toZeroBased(this.primaryInitiateEvent));
        parcel.writeString(this.offlineForms);
        parcel.writeString(this.executionBehavior);
    }

    static {
        // CREATOR is assigned only here, when the class is initialized, so it exists before any
        // parcel can be read back.
        CREATOR = (Parcelable.Creator) new ParcelCreator(11);
    }
}
