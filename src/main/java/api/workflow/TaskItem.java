/*
 * Maps a workflow task between service JSON, a Parcel and typed fields, with dates held as
 * Calendar and the kind of task as an ItemType. fromJson reads each value under both a capitalised
 * key and a lower-camel key, runs date text through either a helper or a SimpleDateFormat, and
 * uses parseTaskType to fold the type text into an ItemType. toJson writes only the capitalised
 * keys and wraps each non-null date in a /Date(...)/ string, toJsonArray joins several of those
 * into one JSON array, and writeToParcel flattens the fields in a fixed order, writing the type as
 * a name that parseTaskType can read back.
 */
package api.workflow;

import android.os.Parcel;
import android.os.Parcelable;

import com.microsoft.identity.common.java.util.e_2;

import errors.ServiceException;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public final class TaskItem implements Parcelable {

    /**
     * Android finds the Parcelable factory through this exact public static field name, so it must
     * keep this name.
     */
    public static final Parcelable.Creator<TaskItem> CREATOR = new ParcelCreator(18);
    /**
     * Matching ignores case, and any unrecognised text, including an empty string, falls back to
     * noteToSelf: "ProcessBasedApplication" gives processBasedApplication, while "memo" gives
     * noteToSelf.
     */
    public static ItemType parseTaskType(String taskType) {
        ItemType retval = ItemType.noteToSelf;
        if( taskType.toLowerCase().equals("task"))
        {
            retval = ItemType.task;
        }else if( taskType.toLowerCase().equals("processbasedapplication"))
        {
            retval = ItemType.processBasedApplication;
        }else if( taskType.toLowerCase().equals("notetoself"))
        {
            retval = ItemType.noteToSelf;
        }else if( taskType.toLowerCase().equals("formbasedapplication"))
        {
            retval = ItemType.formBasedApplication;
        }
        return retval;
    }
    /**
     * Each item's toJson text is appended with a trailing comma, and the last comma is then cut
     * off, so two items give [a,b] and an empty list gives [].
     */
    public static String toJsonArray(final TaskItem[] list) {
        String retval = "[";
        for (int i = 0; i < list.length; i++){
            retval = WorkflowUtils.newBuilder(retval).append(list[i].toJson()).append(",").toString();
        }
        // Drop the trailing comma, but never the opening bracket of an empty list
        if (list.length > 0) {
            retval = retval.substring(0, retval.length() - 1);
        }
        retval = WorkflowUtils.concat2(retval, "]");
        return retval;
    }

    /**
     * Each value is looked up under its capitalised key first and its lower-camel key second, so
     * when both are present the lower-camel value wins. Fields whose keys are absent keep Java
     * defaults: null, or 0 for remindBeforeMinutes.
     */
    public static TaskItem fromJson(final String responsePayload) throws ServiceException {
        if (responsePayload.equals("")) {
            throw new ServiceException("No Response", "No Response");
        }

        JSONObject obj = null;

        try {
            obj = new JSONObject(responsePayload);

            TaskItem item = new TaskItem();
            if (obj.has("Attributes")) {
                item.attributes = obj.getString("Attributes");
            }
            if (obj.has("attributes")) {
                item.attributes = obj.getString("attributes");
            }
            if (obj.has("EndTime")) {
                // Capitalised date keys go through e_2.b0, while the lower-camel endTime and
                // startTime use the SimpleDateFormat blocks.
                item.endTime = e_2.b0(obj.getString("EndTime"));
            }
            if (obj.has("endTime")) {
                try {
                    // The Z pattern letter takes a numeric offset such as +0000 after the seconds;
                    // text that doesn't match is dropped without notice, which leaves endTime as
                    // it was, possibly set from EndTime above.
                    DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH);
                    Date date = null;
                    Calendar c = Calendar.getInstance();
                    try {
                        date = format.parse(obj.getString("endTime"));
                        c.setTime(date);
                        item.endTime = c;
                    }
                    catch (Exception w) {
                        //Not Handling Right Now
                    }
                }
                catch (Exception t) {
                    //Not Handling Right Now
                }
            }

            if (obj.has("MarkasHighPriority")) {
                item.markAsHighPriority = obj.getString("MarkasHighPriority");
            }
            if (obj.has("markasHighPriority")) {
                item.markAsHighPriority = obj.getString("markasHighPriority");
            }
            if (obj.has("Notify")) {
                item.notify = obj.getString("Notify");
            }
            if (obj.has("notify")) {
                item.notify = obj.getString("notify");
            }
            if (obj.has("RemindBeforeMinutes")) {
                // getInt also accepts a numeric string; a value that can't be read as a number
                // throws, and the whole parse ends in a ServiceException.
                item.remindBeforeMinutes = obj.getInt("RemindBeforeMinutes");
            }
            if (obj.has("remindBeforeMinutes")) {
                item.remindBeforeMinutes = obj.getInt("remindBeforeMinutes");
            }
            if (obj.has("StartTime")) {
                item.startTime = e_2.b0(obj.getString("StartTime"));
            }
            if (obj.has("startTime")) {
                try {
                    // startTime uses the same pattern and fallback as endTime, so an unparsable
                    // startTime keeps any StartTime value.
                    DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH);
                    Date date = null;
                    Calendar c = Calendar.getInstance();
                    try {
                        date = format.parse(obj.getString("startTime"));
                        c.setTime(date);
                        item.startTime = c;
                    }
                    catch (Exception w) {
                        //Not Handling Right Now
                    }
                }
                catch (Exception t) {
                    //Not Handling Right Now
                }
            }

            if (obj.has("Status")) {
                item.status = obj.getString("Status");
            }
            if (obj.has("status")) {
                item.status = obj.getString("status");
            }
            if (obj.has("TaskCompletedDate")) {
                // Unlike the two times above, the completion and creation dates use the same
                // helper for both spellings.
                item.taskCompletedDate = e_2.b0(obj.getString("TaskCompletedDate"));
            }
            if (obj.has("taskCompletedDate")) {
                item.taskCompletedDate = e_2.b0(obj.getString("taskCompletedDate"));
            }
            if (obj.has("TaskCreationDateTime")) {
                item.taskCreationDateTime = e_2.b0(obj.getString("TaskCreationDateTime"));
            }
            if (obj.has("taskCreationDateTime")) {
                item.taskCreationDateTime = e_2.b0(obj.getString("taskCreationDateTime"));
            }
            if (obj.has("TaskId")) {
                item.taskId = obj.getString("TaskId");
            }
            if (obj.has("taskId")) {
                item.taskId = obj.getString("taskId");
            }
            if (obj.has("TaskInfo")) {
                item.taskInfo = obj.getString("TaskInfo");
            }
            if (obj.has("taskInfo")) {
                item.taskInfo = obj.getString("taskInfo");
            }
            if (obj.has("TaskOwner")) {
                item.taskOwner = obj.getString("TaskOwner");
            }
            if (obj.has("taskOwner")) {
                item.taskOwner = obj.getString("taskOwner");
            }
            if (obj.has("TaskScheduledDateTime")) {
                item.taskScheduledDateTime = e_2.b0(obj.getString("TaskScheduledDateTime"));
            }
            if (obj.has("taskScheduledDateTime")) {
                // The field is set to the current time before parsing, so a lower-camel value that
                // fails to parse leaves the current time in place and replaces any
                // TaskScheduledDateTime value read above.
                item.taskScheduledDateTime = Calendar.getInstance();
                // Here Z is a quoted literal, so the trailing Z is matched as text and the time is
                // read in the device's default zone; with no Locale argument, the default locale
                // applies.
                DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                try {
                    Date date = format.parse(obj.getString("taskScheduledDateTime"));
                    item.taskScheduledDateTime.setTime(date);
                } catch (ParseException e) {
                    //Not Handling Right Now
                }
            }
            if (obj.has("TaskTitle")) {
                item.taskTitle = obj.getString("TaskTitle");
            }
            if (obj.has("taskTitle")) {
                item.taskTitle = obj.getString("taskTitle");
            }
            if (obj.has("TaskType")) {
                // Type text goes through parseTaskType, so an unknown value becomes noteToSelf
                // instead of failing.
                item.taskType = parseTaskType(obj.getString("TaskType"));
            }
            if (obj.has("taskType")) {
                item.taskType = parseTaskType(obj.getString("taskType"));
            }
            if (obj.has("TaskURL")) {
                item.taskUrl = obj.getString("TaskURL");
            }
            if (obj.has("taskURL")) {
                item.taskUrl = obj.getString("taskURL");
            }

            return item;
        } catch (Exception e) {
            // Failures from getString, getInt or the date helper all become one ServiceException
            // built from the payload; parse failures of the lower-camel times are swallowed above
            // and never reach this catch.
            throw new ServiceException(e_2.c(responsePayload));
        }
    }

    public String attributes;

    /**
     *The end time to complete the task.
     */
    public Calendar endTime;

    public String markAsHighPriority;

    public String notify;

    /**
     *The amount of time that the user gets notified before the end time.
     */
    public int remindBeforeMinutes;

    /**
     *The start time of the task.
     */
    public Calendar startTime;

    /**
     *The status of the task.
     */
    public String status;

    public Calendar taskCompletedDate;

    public Calendar taskCreationDateTime;

    /**
     *The ID of the task.
     */
    public String taskId;

    /**
     *The details related to the task.
     */
    public String taskInfo;

    public String taskOwner;

    public Calendar taskScheduledDateTime;

    /**
     *The title of the task.
     */
    public String taskTitle;

    /**
     *The type of the task.
     */
    public ItemType taskType;

    public String taskUrl;

    /**
     * Date fields are written only when non-null, each as /Date( and )/ around e_2.a0's output,
     * and null string fields drop out because put with null removes the key. remindBeforeMinutes
     * is always written, as 0 when unset, and only the capitalised keys are used, which fromJson
     * also reads.
     */
    public final String toJson() {
        String json = "";
        final JSONObject obj = new JSONObject();
        try {
            obj.put("Attributes", attributes);
            if (endTime != null)
            {
                obj.put("EndTime", "/Date(" + e_2.a0(endTime) + ")/");
            }
            obj.put("MarkasHighPriority", markAsHighPriority);
            obj.put("Notify", notify);
            obj.put("RemindBeforeMinutes", remindBeforeMinutes);
            if (startTime != null)
            {
                obj.put("StartTime", "/Date(" + e_2.a0(startTime) + ")/");
            }
            obj.put("Status", status);
            if (taskCompletedDate != null)
            {
                obj.put("TaskCompletedDate", "/Date(" + e_2.a0(taskCompletedDate) + ")/");
            }
            if (taskCreationDateTime != null)
            {
                obj.put("TaskCreationDateTime", "/Date(" + e_2.a0(taskCreationDateTime) + ")/");
            }
            obj.put("TaskId", taskId);
            obj.put("TaskInfo", taskInfo);
            obj.put("TaskOwner", taskOwner);
            if (taskScheduledDateTime != null)
            {
                obj.put("TaskScheduledDateTime", "/Date(" + e_2.a0(taskScheduledDateTime) + ")/");
            }
            obj.put("TaskTitle", taskTitle);
            // taskType goes in as the ItemType object, and a null type drops the key the same way
            // null strings do.
            obj.put("TaskType", taskType);
            obj.put("TaskURL", taskUrl);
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
        parcel.writeString(attributes);
        WorkflowUtils.writeCalendar(endTime, parcel);
        parcel.writeString(markAsHighPriority);
        parcel.writeString(notify);
        parcel.writeInt(remindBeforeMinutes);
        WorkflowUtils.writeCalendar(startTime, parcel);
        parcel.writeString(status);
        WorkflowUtils.writeCalendar(taskCompletedDate, parcel);
        WorkflowUtils.writeCalendar(taskCreationDateTime, parcel);
        parcel.writeString(taskId);
        parcel.writeString(taskInfo);
        parcel.writeString(taskOwner);
        WorkflowUtils.writeCalendar(taskScheduledDateTime, parcel);
        parcel.writeString(taskTitle);
        // The type is written as a name that, once lowercased, matches what parseTaskType accepts;
        // a null taskType is written as noteToSelf, the same fallback parseTaskType uses.
        parcel.writeString(taskType == ItemType.task ? "task" :
                taskType == ItemType.processBasedApplication? "processBasedApplication" :
                        taskType == ItemType.formBasedApplication ? "formBasedApplication" :
                                "noteToSelf");
        parcel.writeString(taskUrl);
    }
}
