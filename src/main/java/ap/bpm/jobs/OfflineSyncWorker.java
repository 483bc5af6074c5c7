/*
 * Runs one offline queue entry through a server sync as a background worker, reading the queue id
 * and form settings from its input data. doWork first normalises the stored status: an ERROR item
 * with an event id goes back to SUBMITTED, any other ERROR item is reset, and an IN_PROGRESS item
 * is reset once it is older than five minutes. It then submits the form when no status remains, or
 * polls the tracked event when the status is SUBMITTED. Both paths build a map of reason, eventID,
 * ProcesInstanceId and flags, hand it to saveSyncResult to derive the stored status, and return
 * the same map as success output. Items that are COMPLETED or freshly IN_PROGRESS fall through
 * with empty output and no database write.
 */
package ap.bpm.jobs;

import android.content.Context;
import android.support.v4.media.DatabaseDao;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import ap.bpm.common.sqlite.DatabaseHelper;

import admin.client.TaskClient;
import admin.client.WorkflowClient;

import common.MultiRoleDelegate;

import okhttp3.Response;

import api.workflow.Event;

import app.offline.db.OfflineQueueItem;

import errors.ServiceException;

import java.net.URL;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;


/**
 * Every outcome, including failures, is returned as success; the real result lives in the output
 * keys and in the queue row.
 */
public class OfflineSyncWorker extends Worker {

    public OfflineSyncWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public final ListenableWorker.Result.Success doWork() {

        //Get the input data.
        Data workData = getInputData();

        // isSubmitForm and isXPathEnabled default to true when the key is absent; isEventCheck
        // defaults to false.
        String queueId = workData.getString("queueId");
        boolean isEventCheck = workData.getBoolean("isEventCheck", false);
        boolean isSubmitForm = workData.getBoolean("isSubmitForm", true);

        String procDefName = workData.getString("procDefName");
        boolean isXPathEnabled = workData.getBoolean("isXPathEnabled", true);
        String payload = workData.getString("payload");
        String workItemId = workData.getString("workitemId");
        String submittedDate = workData.getString("submittedDate");
        String procId = workData.getString("procId");


        DatabaseHelper db = DatabaseHelper.getInstance(getApplicationContext());
        // The status changes below touch only this in-memory copy; they reach the database only
        // through saveSyncResult, which reloads the row by queue id.
        OfflineQueueItem queueItem = db.getMediaSessionDao().getItem(queueId);
        //if item status is error
        if (queueItem.syncStatus != null && queueItem.syncStatus.equals("ERROR")) {
            //if queue item is submitted for event tracking, pick it up..otherwise clear the status to restart.
            if (queueItem.eventId != null && !queueItem.eventId.isEmpty()) {
                // An item that failed after the server issued an event id is not submitted again;
                // it is routed to the event check so the same submission is tracked rather than
                // repeated.
                queueItem.syncStatus = "SUBMITTED";
            } else
                queueItem.syncStatus = null;
        } else if (queueItem.syncStatus != null && queueItem.syncStatus.equals("IN_PROGRESS")) {
            //in app sync in progress-5mins
            long referenceTime = Calendar.getInstance().getTimeInMillis() - (5 * 60 * 1000);
            //In case not updated in last 5 minutes, set it null to re-process .

            long lastUpdatedTime = Long.parseLong(queueItem.lastSyncDate);

            // lastSyncDate holds epoch milliseconds as text, written by saveSyncResult. Example:
            // last update 1,000,000 and now 1,400,000 give a reference of 1,100,000, so the item
            // counts as stalled and is processed again.
            if (lastUpdatedTime < referenceTime)
                queueItem.syncStatus = null;
        }

        // No status yet: submit the form.
        if (queueItem.syncStatus == null || queueItem.syncStatus.isEmpty()) {

            try {
                MultiRoleDelegate prefs = MultiRoleDelegate.getInstance(getApplicationContext());

                // Marks the row IN_PROGRESS with the current time before any network call, so
                // another run that reads the row within five minutes falls through and leaves it
                // alone.
                saveSyncResult(queueItem, null);

                String authType = com.microsoft.identity.common.java.util.e_2.d(prefs.getAuthTokenJwt(), prefs.isUseJwt());

                // The user id joins domain and username with a single backslash, e.g. domain D and
                // user U give D\U.
                String domainUserId = prefs.getDomain() + "\\" + prefs.getUsername();
                TaskClient taskClient = new TaskClient(prefs.getCurrentServer(), domainUserId, prefs.getAuthTokenJwt(), prefs.getAuthTokenJwt(), "android", prefs.getLocale().toLanguageTag(), prefs.getTimeout(), authType, true, prefs.isUseJwt());

                String responseText = "";
                HashMap<String, Object> paramMap = new HashMap<String, Object>();

                // When XPath is off, the payload first goes to PrepareFormSubmitData, and the
                // returned schema is wrapped with process details into an args array; otherwise
                // the payload is submitted as it is.
                if (!isXPathEnabled) {
                    String taskURL = taskClient.baseUrl + "PrepareFormSubmitData";

                    URL url = new URL(taskURL);
                    Response response = taskClient.executeRequest(url, payload);

                    String schema = response.body().string();
                    // The body is read once into schema before checkResponse, because an OkHttp
                    // response body can only be consumed once.
                    TaskClient.checkResponse(schema, response);

                    JSONArray jsonArray = new JSONArray();

                    JSONObject jsonObject1 = new JSONObject();
                    jsonObject1.put("Name", "ProcessName");
                    jsonObject1.put("Value", procDefName);

                    JSONObject jsonObject2 = new JSONObject();
                    jsonObject2.put("Name", "ProcessID");
                    jsonObject2.put("Value", procId);

                    JSONObject jsonObject3 = new JSONObject();
                    jsonObject3.put("Name", "isSubmitForm");
                    jsonObject3.put("Value", isSubmitForm);

                    if (!isSubmitForm) {
                        // submittedDate is parsed as a long, multiplied by 10000 and offset by the
                        // constant; for a submittedDate of 1000 the value is the constant plus
                        // 10,000,000. This entry is only added for non-submit actions and ends up
                        // first in the args array.
                        long ticks = 621355968000000000L + (Long.parseLong(submittedDate) * 10000);
                        JSONObject jsonObject6 = new JSONObject();
                        jsonObject6.put("Name", "${CurrentDateInTicks}");
                        jsonObject6.put("Value", "" + ticks);
                        jsonArray.put(jsonObject6);
                    }

                    JSONTokener tokener = new JSONTokener(schema);

                    JSONObject jsonObject4 = new JSONObject();
                    jsonObject4.put("Name", "Schema");
                    // nextValue parses the schema text into a JSON object or array, so it is
                    // nested as structured JSON and not as an escaped string.
                    jsonObject4.put("Value", tokener.nextValue());

                    JSONObject jsonObject5 = new JSONObject();
                    jsonObject5.put("Name", "WorkItemID");
                    jsonObject5.put("Value", workItemId);

                    // Final args order: the optional ticks entry, then ProcessName, ProcessID,
                    // isSubmitForm, Schema and WorkItemID.
                    jsonArray.put(jsonObject1);
                    jsonArray.put(jsonObject2);
                    jsonArray.put(jsonObject3);
                    jsonArray.put(jsonObject4);
                    jsonArray.put(jsonObject5);

                    JSONObject json = new JSONObject();
                    json.put("args", jsonArray);

                    responseText = taskClient.submitForm(json.toString());
                } else {
                    responseText = taskClient.submitForm(payload);
                }

                // An empty response leaves paramMap with no reason, event or flags; saveSyncResult
                // then stores COMPLETED with an empty process id.
                if (!responseText.isEmpty()) {
                    try {
                        JSONArray resultArray = new JSONArray(responseText);

                        if (resultArray.length() > 0) {
                            // Only the first element decides the outcome, by its Name compared in
                            // lower case; the second element is read only for a false status, to
                            // get the failure text.
                            JSONObject jsonObject = (JSONObject) resultArray.get(0);
                            String name = jsonObject.getString("Name");
                            if (name.toLowerCase().equals("Status")) {
                                String value = jsonObject.getString("Value");
                                if (!value.toLowerCase().equals("true")) {
                                    paramMap.put("reason", "Unable to track status");
                                }
                            }
                            // For completeevent the Value is itself a JSON string; its EventID is
                            // kept so a later run can poll that event.
                            if (name.toLowerCase().equals("completeevent")) {
                                String value = jsonObject.getString("Value");
                                JSONObject childJSONObject = new JSONObject(value);
                                String eventID = childJSONObject.getString("EventID");
                                paramMap.put("formActionResult", true);
                                paramMap.put("eventID", eventID);
                            } else if (name.toLowerCase().equals("procesinstanceid")) {
                                paramMap.put("ProcesInstanceId", jsonObject.getString("Value"));
                                paramMap.put("formActionResult", true);
                            } else if (name.toLowerCase().equals("status")) {
                                boolean result = jsonObject.getBoolean("Value");
                                if (result) {
                                    paramMap.put("formActionResult", true);
                                    paramMap.put("ProcesInstanceId", "");
                                } else {
                                    JSONObject jsonObject2 = (JSONObject) resultArray.get(1);
                                    String value = jsonObject2.getString("Value");
                                    // An empty failure text falls back to the fixed message.
                                    paramMap.put("reason", value.isEmpty() ? "Unable to track status" : com.microsoft.identity.common.java.util.e_2.c(value));
                                }
                            } else if (name.toLowerCase().equals("conflictinformsubmit")) {
                                String value = jsonObject.getString("Value");
                                paramMap.put("reason", value);
                            } else {
                                // Any other name counts as a failure, with the text taken from the
                                // element's Message key; a missing key throws JSONException and
                                // yields the fixed message below.
                                paramMap.put("reason", jsonObject.getString("Message"));
                            }
                        } else {
                            // An empty array counts as success with no process id.
                            paramMap.put("formActionResult", true);
                            paramMap.put("ProcesInstanceId", "");
                        }
                    } catch (JSONException e) {
                        // The status response could not be parsed.
                        paramMap.put("reason", "Unable to track status");
                    }
                }
                paramMap.put("queueId", queueId);
                Data workOutputData = new Data(paramMap);
                Data.toByteArrayInternal(workOutputData);

                saveSyncResult(queueItem, workOutputData);
                Data resultData = new Data(paramMap);
                Data.toByteArrayInternal(resultData);
                ListenableWorker.Result.Success taskResult = new ListenableWorker.Result.Success(resultData);
                return taskResult;
            } catch (Exception ex) {
                String reason = "";
                if (ex instanceof ServiceException) {
                    ServiceException se = (ServiceException) ex;
                    reason = se.message;
                } else
                    reason = ex.getMessage();

                HashMap<String, Object> paramMap = new HashMap<String, Object>();
                paramMap.put("reason", reason);
                paramMap.put("queueId", queueId);
                Data workOutputData = new Data(paramMap);

                Data.toByteArrayInternal(workOutputData);
                saveSyncResult(queueItem, workOutputData);
                Data resultData = new Data(paramMap);
                Data.toByteArrayInternal(resultData);
                ListenableWorker.Result.Success taskResult = new ListenableWorker.Result.Success(resultData);
                return taskResult;
            }
        }
        //Else if the item was submitted, check the status of its tracked event.
        else if (queueItem.syncStatus.equals("SUBMITTED")) {

            // A SUBMITTED submit-form item with no event id cannot be polled, so it is turned into
            // an ERROR at once without a server call.
            if (isSubmitForm && (queueItem.eventId == null || queueItem.eventId.isEmpty())) {
                String reason = "Unable to track New request status";

                String infoJson = "queueId";
                HashMap<String, Object> paramMap = new HashMap<String, Object>();
                paramMap.put("reason", reason);
                paramMap.put(infoJson, queueId);

                Data workOutputData = new Data(paramMap);
                Data.toByteArrayInternal(workOutputData);

                saveSyncResult(queueItem, workOutputData);
                Data resultData = new Data(paramMap);
                Data.toByteArrayInternal(resultData);
                ListenableWorker.Result.Success taskResult = new ListenableWorker.Result.Success(resultData);
                return taskResult;
            }
            MultiRoleDelegate prefs = MultiRoleDelegate.getInstance(getApplicationContext());
            String authType = com.microsoft.identity.common.java.util.e_2.d(prefs.getAuthTokenJwt(), prefs.isUseJwt());

            String domainUserId = prefs.getDomain() + "\\" + prefs.getUsername();

            WorkflowClient workflow = new WorkflowClient(prefs.getCurrentServer(), domainUserId, prefs.getAuthTokenJwt(), prefs.getAuthTokenJwt(), "android", prefs.getLocale().toLanguageTag(), prefs.getTimeout(), authType, true, prefs.isUseJwt());

            HashMap<String, Object> paramMap = new HashMap<String, Object>();

            Event event = null;

            try {
                // An error from the event lookup becomes the reason, and event stays null so no
                // event fields are added.
                event = workflow.getEvent(queueItem.eventId);
            } catch (ServiceException se) {
                paramMap.put("reason", se.message);
            } catch (Exception ex) {
                paramMap.put("reason", ex.getMessage());
            }

            if (event != null) {
                // Processed sets eventResult so saveSyncResult stores COMPLETED; an event error
                // becomes ERROR; any other state stores the same event id again, keeping the item
                // SUBMITTED for the next run.
                if (event.status != null && event.status.equals("Processed")) {
                    paramMap.put("eventResult", true);
                    if (event.procInstId != null) {
                        paramMap.put("ProcesInstanceId", event.procInstId);
                    }
                } else if (event.error != null && !event.error.isEmpty())
                    paramMap.put("reason", event.error);
                else
                    paramMap.put("eventID", queueItem.eventId);
            }

            paramMap.put("queueId", queueId);
            Data workOutputData = new Data(paramMap);
            Data.toByteArrayInternal(workOutputData);

            saveSyncResult(queueItem, workOutputData);
            Data resultData = new Data(paramMap);
            Data.toByteArrayInternal(resultData);
            ListenableWorker.Result.Success taskResult = new ListenableWorker.Result.Success(resultData);

            return taskResult;
        }

        // Reached for a COMPLETED item or a recent IN_PROGRESS one; nothing is written.
        Data workOutputData = Data.EMPTY;

        ListenableWorker.Result.Success taskResult = new ListenableWorker.Result.Success(workOutputData);
        return taskResult;
    }

    /**
     * Maps a result to the stored status. Null gives IN_PROGRESS. A non-empty reason gives ERROR,
     * with the reason as the failure message. Without eventResult, an event id gives SUBMITTED and
     * is stored. Anything else gives COMPLETED with the process instance id, or an empty id when
     * it is absent.
     */
    public final void saveSyncResult(OfflineQueueItem queueItem, Data outputData) {
        DatabaseHelper db = DatabaseHelper.getInstance(getApplicationContext());
        DatabaseDao dao = db.getMediaSessionDao();
        String status = "";
        String successValue = "";

        //Null marks the item as in progress.
        if (outputData == null) {

            status = "IN_PROGRESS";
        } else {
            String reason = outputData.getString("reason");
            String processInstanceId = outputData.getString("ProcesInstanceId");
            String eventId = outputData.getString("eventID");
            boolean eventStatus = outputData.getBoolean("eventResult", false);
            boolean formActionResult = outputData.getBoolean("formActionResult", true);

            //check error

            if (reason != null && !reason.isEmpty()) {
                status = "ERROR";
                successValue = reason;
            } else if (!eventStatus) {
                status = "SUBMITTED";

                //check tracking event.
                if (eventId != null && !eventId.isEmpty()) {
                    successValue = eventId;
                } else {
                    //Update when we have process id
                    status = "COMPLETED";

                    successValue = processInstanceId != null ? processInstanceId : "";
                }
            } else {
                status = "COMPLETED";
                successValue = processInstanceId != null ? processInstanceId : "";
            }
        }

        // The row is reloaded by queue id so only the status, the time and the one matching field
        // change on the stored copy; if no row is found, nothing is written.
        OfflineQueueItem processedItem = dao.getItem(queueItem.queueId);
        if (processedItem != null) {
            processedItem.syncStatus = status;
            // Stored as epoch milliseconds text, which the five-minute stall check in doWork
            // parses back.
            processedItem.lastSyncDate = Calendar.getInstance().getTimeInMillis() + "";

            // An empty value leaves the earlier procInstId, eventId or failure message in place,
            // e.g. COMPLETED with no process id keeps any old eventId.
            if (!successValue.isEmpty()) {
                if (status.equals("COMPLETED"))
                    processedItem.procInstId = successValue;
                else if (status.equals("SUBMITTED")) //status will be submitted when event is there.
                    processedItem.eventId = successValue;
                else if (status.equals("ERROR"))
                    processedItem.syncFailedMessage = successValue;
            }


            dao.update(processedItem);
        }

    }

}
