/*
 * Reacts to LiveData changes for the offline web form screen, with the int kind chosen at
 * construction deciding what the changed value is. Kind 0 gets a Map.Entry of a page event code
 * and a payload, and turns it into an action. Events 0 to 4 finish the screen or start a barcode
 * scan, event 5 builds and sends the form configuration, event 6 saves a form response, and event
 * 7 sends a request. Kind 1 gets an Integer status and kind 2 gets a ResultPair of code and
 * detail. Several branches start a background job on the activity's LoadViewModel and then observe
 * one of its LiveData fields to learn the outcome. Most branches read their inputs from the view
 * model's pending OfflineFormData.
 */
package app.ui.callbacks;

import androidx.lifecycle.Observer;

import ap.bpm.ui.activity.OfflineWebViewActivity;

import app.ui.callback.MultiCallback;
import common.ResultPair;
import data.OfflineFormData;
import app.task.ErrorLogger;
import app.offline.db.EFormTaskInfo;
import app.eform.resources.OfflineQueueTask;
import app.support.util.AppUtils;
import app.viewmodel.LoadViewModel;
import app.viewmodel.StringCallback;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class OfflineWebViewObserver2 implements Observer {
    public final int kind;
    public final OfflineWebViewActivity activity;

    public OfflineWebViewObserver2(OfflineWebViewActivity offlineWebViewActivity, int kind) {
        this.kind = kind;
        this.activity = offlineWebViewActivity;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                Map.Entry entry = (Map.Entry) obj;
                int event = ((Integer) entry.getKey()).intValue();
                OfflineWebViewActivity offlineWebViewActivity = this.activity;
                // Events 0 and 3 finish with true, and events 1 and 4 finish with false. Event
                // codes above 7 do nothing.
                if (event == 0) {
                    offlineWebViewActivity.finishWithResult(true);
                } else if (event == 1) {
                    offlineWebViewActivity.finishWithResult(false);
                } else if (event == 2) {
                    // With the camera permission already granted the scan starts at once with
                    // request code 400. Otherwise the permission is requested with code 302 and no
                    // scan starts from this tap.
                    if (AppUtils.isPermissionGranted(offlineWebViewActivity, "android.permission.CAMERA")) {
                        HashMap map = new HashMap();
                        map.put("ShowBarcodeValue", Boolean.TRUE);
                        map.put("ShowLoginScreenHelp", Boolean.FALSE);
                        map.put("mode", 1);
                        AppUtils.startBarcodeScan(offlineWebViewActivity, 400, map, false);
                        break;
                    } else {
                        offlineWebViewActivity.requestPermissions(new String[]{"android.permission.CAMERA"}, 302);
                        break;
                    }
                } else if (event == 3) {
                    offlineWebViewActivity.finishWithResult(true);
                } else if (event != 4) {
                    if (event == 5) {
                        int i = OfflineWebViewActivity.DEFAULT_INDEX;
                        offlineWebViewActivity.getClass();
                        try {
                            // payload wraps config under the key "config". config holds the server
                            // settings, the user details and the query string the page needs.
                            JSONObject payload = new JSONObject();
                            JSONObject config = new JSONObject();
                            config.put("auth", offlineWebViewActivity.taskViewModel.pending.authCredentials);
                            config.put("AgilePointCDNURL", offlineWebViewActivity.taskViewModel.pending.staticFilesPath);
                            config.put("APIUrl", offlineWebViewActivity.taskViewModel.pending.currentServer);
                            config.put("culture", offlineWebViewActivity.taskViewModel.pending.currentUser.locale);
                            config.put("provider", offlineWebViewActivity.taskViewModel.pending.authProvider);
                            JSONObject userDetails = new JSONObject();
                            userDetails.put("UserName", offlineWebViewActivity.taskViewModel.pending.currentUser.getUserName().replace("\\", "\\\\"));
                            userDetails.put("FullName", offlineWebViewActivity.taskViewModel.pending.currentUser.fullName.replace("\\", "\\\\"));
                            userDetails.put("EMailAddress", offlineWebViewActivity.taskViewModel.pending.currentUser.email);
                            config.put("UserDetails", userDetails);
                            JSONObject queryString = new JSONObject();
                            String workId = offlineWebViewActivity.taskViewModel.pending.eformTaskId;
                            // An existing work item is addressed by WID. With no work item id,
                            // PROCESS is sent, using procDefId when it is non-empty and the
                            // process name otherwise.
                            if (workId == null || workId.isEmpty()) {
                                String processId = offlineWebViewActivity.taskViewModel.pending.procDefId;
                                queryString.put("PROCESS", (processId == null || processId.isEmpty()) ? offlineWebViewActivity.taskViewModel.pending.eformProcessName : offlineWebViewActivity.taskViewModel.pending.procDefId);
                            } else {
                                queryString.put("WID", offlineWebViewActivity.taskViewModel.pending.eformTaskId);
                            }
                            queryString.put("ISNATIVEAPP", true);
                            config.put("queryString", queryString);
                            LoadViewModel loadViewModel = offlineWebViewActivity.taskViewModel;
                            OfflineFormData pendingRequest = loadViewModel.pending;
                            // Any non-zero interfaceMode marks the config as download mode and
                            // posts it to the web view right away. Mode 0 first queues a type 6
                            // request for the process name and work item id. It then leaves
                            // sending the config to OfflineFormObserver, which is given both
                            // config and payload.
                            if (pendingRequest.interfaceMode != 0) {
                                config.put("isFormDownloadMode", true);
                                payload.put("config", config);
                                offlineWebViewActivity.webView.post(new ConfigurationPushRunnable(offlineWebViewActivity, payload, 0));
                                break;
                            } else {
                                String processCode = pendingRequest.eformProcessName;
                                String requestWorkId = pendingRequest.eformTaskId;
                                StringCallback callback = new StringCallback(loadViewModel, 1);
                                OfflineQueueTask requestTask = new OfflineQueueTask();
                                requestTask.callback = callback;
                                requestTask.listener = callback;
                                requestTask.requestType = 6;
                                requestTask.context = loadViewModel.getApplication();
                                requestTask.entityName = processCode;
                                requestTask.entityId = requestWorkId;
                                requestTask.execute();
                                // The observer is only added when messageState has none. Firing
                                // event 5 again then does not stack a second observer on top of
                                // the first.
                                if (!offlineWebViewActivity.taskViewModel.messageState.hasObservers()) {
                                    OfflineFormObserver offlineFormObserver = new OfflineFormObserver(offlineWebViewActivity, config, payload);
                                    offlineWebViewActivity.taskViewModel.messageState.observe(offlineWebViewActivity, offlineFormObserver);
                                    break;
                                }
                            }
                        } catch (Exception ignored) {
                            break;
                        }
                    } else if (event == 6) {
                        String message = (String) entry.getValue();
                        // Form responses are only saved when interfaceMode is exactly 1. In any
                        // other mode event 6 is ignored.
                        if (offlineWebViewActivity.taskViewModel.pending.interfaceMode != 1) {
                            break;
                        } else {
                            // the JSON body follows a fixed 15-character prefix
                            String body = message.substring(15);
                            try {
                                // The text after the prefix must parse as a JSON object with a
                                // formRequestResponse string. If it does not, the catch below logs
                                // the error and finishes with false.
                                String formResponse = new JSONObject(body).getString("formRequestResponse");
                                EFormTaskInfo taskInfo = new EFormTaskInfo();
                                taskInfo.defName = offlineWebViewActivity.taskViewModel.pending.eformProcessName;
                                taskInfo.defDisplayName = offlineWebViewActivity.taskViewModel.pending.eformProcessDisplayName;
                                taskInfo.applName = offlineWebViewActivity.taskViewModel.pending.applicationName;
                                taskInfo.applDisplayName = offlineWebViewActivity.taskViewModel.pending.applicationDisplayName;
                                taskInfo.defId = offlineWebViewActivity.taskViewModel.pending.procDefId;
                                taskInfo.workItemId = offlineWebViewActivity.taskViewModel.pending.eformTaskId;
                                taskInfo.workItemName = offlineWebViewActivity.taskViewModel.pending.eformTaskName;
                                // The sync time is stored as a string of epoch milliseconds.
                                taskInfo.lastSyncDate = "" + Calendar.getInstance().getTimeInMillis();
                                taskInfo.workItemDisplayName = offlineWebViewActivity.taskViewModel.pending.eformTaskDisplayName;
                                taskInfo.procInstId = offlineWebViewActivity.taskViewModel.pending.procInstId;
                                taskInfo.procInstName = offlineWebViewActivity.taskViewModel.pending.procInstName;
                                String taskWorkId = offlineWebViewActivity.taskViewModel.pending.eformTaskId;
                                // A missing or empty work item id marks the record as a new
                                // submission (1). An existing work item is marked 0.
                                if (taskWorkId == null || taskWorkId.isEmpty()) {
                                    taskInfo.isSubmitForm = 1;
                                } else {
                                    taskInfo.isSubmitForm = 0;
                                }
                                taskInfo.responseId = null;
                                LoadViewModel formViewModel = offlineWebViewActivity.taskViewModel;
                                OfflineFormData formRequest = formViewModel.pending;
                                taskInfo.themeId = formRequest.themeId;
                                taskInfo.version = formRequest.version;
                                taskInfo.dueDate = formRequest.dueDate;
                                taskInfo.createdDate = formRequest.createdDate;
                                taskInfo.priority = formRequest.priority;
                                taskInfo.faasNewModelName = formRequest.fassNewModelName;
                                taskInfo.releaseDate = formRequest.releaseDate;
                                taskInfo.assignedDate = formRequest.assignedDate;
                                // The record and the response text are queued as a type 7 request.
                                // Its outcome is watched through errorState by
                                // OfflineResultObserver kind 1, which is added only if errorState
                                // has no observers yet.
                                MultiCallback multiCallback = new MultiCallback(23, formViewModel);
                                OfflineQueueTask saveTask = new OfflineQueueTask();
                                saveTask.callback = multiCallback;
                                saveTask.listener = multiCallback;
                                saveTask.requestType = 7;
                                saveTask.context = formViewModel.getApplication();
                                saveTask.entryData = taskInfo;
                                saveTask.responderName = formResponse;
                                saveTask.execute();
                                if (!offlineWebViewActivity.taskViewModel.errorState.hasObservers()) {
                                    OfflineResultObserver resultObserver = new OfflineResultObserver(offlineWebViewActivity, 1);
                                    offlineWebViewActivity.taskViewModel.errorState.observe(offlineWebViewActivity, resultObserver);
                                    break;
                                }
                            } catch (Exception e) {
                                ErrorLogger.logApplicationError(e.getMessage());
                                offlineWebViewActivity.finishWithResult(false);
                                break;
                            }
                        }
                    } else if (event == 7) {
                        String value = (String) entry.getValue();
                        LoadViewModel requestViewModel = offlineWebViewActivity.taskViewModel;
                        OfflineFormData request = requestViewModel.pending;
                        // Requests are only sent in interfaceMode 0. The outcome arrives on
                        // resultState, watched by OfflineResultObserver kind 0.
                        if (request.interfaceMode != 0) {
                            break;
                        } else {
                            try {
                                requestViewModel.sendRequest(value, request.eformProcessName, request.eformTaskId);
                                if (!offlineWebViewActivity.taskViewModel.resultState.hasObservers()) {
                                    OfflineResultObserver resultObserver = new OfflineResultObserver(offlineWebViewActivity, 0);
                                    offlineWebViewActivity.taskViewModel.resultState.observe(offlineWebViewActivity, resultObserver);
                                    break;
                                }
                            } catch (Exception e2) {
                                ErrorLogger.logApplicationError(e2.getMessage());
                                break;
                            }
                        }
                    }
                } else {
                    offlineWebViewActivity.finishWithResult(false);
                    break;
                }
                break;
            case 1:
                // Only a status of 0 finishes the screen, with true. Every other value is ignored.
                if (((Integer) obj).intValue() == 0) {
                    this.activity.finishWithResult(true);
                }
                break;
            default:
                ResultPair resultPair = (ResultPair) obj;
                Object first = resultPair.first;
                Integer code = (Integer) first;
                OfflineWebViewActivity webViewActivity = this.activity;
                // Codes 0 and 1 do nothing. Code 2 logs the detail string. Codes 3 and 4 show the
                // generic error message. Code 5 expects a nested ResultPair of a String and a
                // HashMap and passes both to enqueueDownload. Other codes are ignored.
                if (code.intValue() != 0) {
                    int codeValue = ((Integer) first).intValue();
                    Object detail = resultPair.second;
                    if (codeValue == 1) {
                        break;
                    } else if (((Integer) first).intValue() == 2) {
                        ErrorLogger.logApplicationError("Unable to load eForm. " + ((String) detail));
                    } else if (((Integer) first).intValue() == 3) {
                        String text = (String) detail;
                        AppUtils.showErrorMessage(webViewActivity);
                    } else if (((Integer) first).intValue() != 4) {
                        if (((Integer) first).intValue() == 5) {
                            ResultPair download = (ResultPair) detail;
                            AppUtils.enqueueDownload(webViewActivity, (String) download.first, (HashMap) download.second);
                        }
                    } else {
                        ResultPair pair = (ResultPair) detail;
                        String key = (String) pair.first;
                        Map values = (Map) pair.second;
                        AppUtils.showErrorMessage(webViewActivity);
                    }
                }
                break;
        }
    }
}
