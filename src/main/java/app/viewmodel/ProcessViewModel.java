/*
 * Subscribes the current user to one or more process instances and reports the outcome, keyed by
 * username, on processesE or processesF. loadProcessInstances turns each ProcessInstance into a
 * Subscription and sends the array through a ServiceCallTask. An EntryCallback in mode 0 then
 * posts the result. When there is nothing to subscribe, it posts success directly, so observers
 * see the same entry shape either way.
 */
package app.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.AndroidViewModel;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import api.workflow.ProcessInstance;
import api.workflow.Subscription;
import app.auth.AppSettings;
import app.bpm.callbacks.CallbackDispatcher;
import app.eform.resources.ServiceCallTask;
import app.task.ErrorLogger;

public final class ProcessViewModel extends AndroidViewModel {

    public final MutableLiveData processesA = new MutableLiveData();
    public final MutableLiveData processesB = new MutableLiveData();
    public final MutableLiveData processesC = new MutableLiveData();
    public final MutableLiveData processesD = new MutableLiveData();
    public final MutableLiveData processesE = new MutableLiveData();
    public final MutableLiveData processesF = new MutableLiveData();
    public final MutableLiveData processesG = new MutableLiveData();
    public final MutableLiveData processesH = new MutableLiveData();
    public final CallbackDispatcher processesCallback;

    public ProcessViewModel(Application application) {
        super(application);

        processesCallback = new CallbackDispatcher(27, this);
    }

    public final void loadProcessInstances(ProcessInstance oneInstance, List
            processes, String username) {

        AppSettings settings = AppSettings.instance;

        List procInstances = null;

        // A single instance takes precedence; the list is used only when oneInstance is null, and
        // it is copied into a new list before use.
        if (oneInstance != null) {
            procInstances = new ArrayList();
            procInstances.add(oneInstance);
        } else {
            if (processes != null) {
                procInstances = new ArrayList();
                procInstances.addAll(processes);
            }
        }

        if (procInstances != null) {
            Subscription[] subscriptions = new Subscription[procInstances.size()];

            //  create subscriptions
            for (int index = 0; index < procInstances.size(); index++) {
                ProcessInstance eachProcInst = (ProcessInstance) procInstances.get(index);
                // Each subscription watches one process instance for the qualified username from
                // AppSettings, so two instances yield two subscriptions in a single request.
                subscriptions[index] = new Subscription();
                subscriptions[index].title = eachProcInst.procInstName;
                subscriptions[index].addedToWatchList = "true";
                subscriptions[index].objectId = eachProcInst.procInstId;
                subscriptions[index].objectType = "ProcessInstance";
                subscriptions[index].subscriber = settings.authSettings.getQualifiedUsername();
                subscriptions[index].subscriptionType = "User";
                JSONObject jsonObject = new JSONObject();

                // If a put throws, the error is logged and objectInfo keeps whatever keys were
                // added before the failure.
                try {
                    jsonObject.put("processname", eachProcInst.defName);
                    jsonObject.put("initiatedby", eachProcInst.processInitiator);

                } catch (Exception excep) {
                    ErrorLogger.logApplicationError(excep.getMessage());
                }

                subscriptions[index].objectInfo = jsonObject.toString();
            }
            // An empty list still reaches this call and sends an empty array.
            new ServiceCallTask(1, "", subscriptions, null,
                                new EntryCallback(this, username, 0)).execute();
        } else {
            // With neither argument given, the result is (username, true) on processesE, the same
            // entry a successful subscribe produces.
            AbstractMap.SimpleEntry liveResult = new AbstractMap.SimpleEntry(username, Boolean.TRUE);
            MutableLiveData liveData = this.processesE;
            liveData.setValue(liveResult);
        }
    }
}
