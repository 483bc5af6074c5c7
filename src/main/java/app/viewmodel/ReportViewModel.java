/*
 * Starts DataCacheTask requests for report data and for task scheduling, each with a request type.
 * Every request except the date range query uses a new FormStatusCallback tagged with a key and a
 * mode; the date range query reuses dateRangeCallback. None of the eleven LiveData fields is
 * written here.
 */
package app.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.AndroidViewModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import api.workflow.TaskItem;
import app.eform.resources.DataCacheTask;
import app.ui.callback.MultiCallback;

public final class ReportViewModel extends AndroidViewModel {

    public final MutableLiveData reportsA = new MutableLiveData();
    public final MutableLiveData reportsB = new MutableLiveData();
    public final MutableLiveData reportsC = new MutableLiveData();
    public final MutableLiveData reportsD = new MutableLiveData();
    public final MutableLiveData reportsE = new MutableLiveData();
    public final MutableLiveData reportsF = new MutableLiveData();
    public final MutableLiveData reportsG = new MutableLiveData();
    public final MutableLiveData reportsH = new MutableLiveData();
    public final MutableLiveData reportsI = new MutableLiveData();
    public final MutableLiveData reportsJ = new MutableLiveData();
    public final MutableLiveData reportsK = new MutableLiveData();
    public final MultiCallback dateRangeCallback;

    public ReportViewModel(Application application) {
        super(application);

        dateRangeCallback = new MultiCallback(25, this);
    }

    public final void fetchByName(String key, TaskItem task) {
        // The task id is wrapped in a one-element list for the request.
        ArrayList taskIds = new ArrayList();
        taskIds.add(task.taskId);

        new DataCacheTask(3, null,null, null,
                          taskIds,
                          new FormStatusCallback(this, key, 2)).execute();
    }

    public final void fetchByDateRange(Calendar from, Calendar to) {
        // Both Calendar arguments are changed in place. A range from 14:30 on one day to 09:10 on
        // a later day becomes 00:00:00.000 on the first day to 23:59:59.999 on the last, covering
        // both whole days.
        from.set(Calendar.HOUR_OF_DAY, 0);
        from.set(Calendar.MINUTE, 0);
        from.set(Calendar.SECOND, 0);
        from.set(Calendar.MILLISECOND, 0);

        to.set(Calendar.HOUR_OF_DAY, 23);
        to.set(Calendar.MINUTE, 59);
        to.set(Calendar.SECOND, 59);
        to.set(Calendar.MILLISECOND, 999);

        new DataCacheTask(0, from,to, null, null,
                          dateRangeCallback).execute();
    }

    public final void fetchByCode(String key, TaskItem task) {
        ArrayList taskIds = new ArrayList();
        taskIds.add(task.taskId);

        new DataCacheTask(4, null,null, null,
                          taskIds,
                          new FormStatusCallback(this, key, 3)).execute();
    }

    public final void scheduleReport(TaskItem task, String key, Calendar scheduledDate, String reportName) {
        // The task itself is modified before sending: key becomes its title, a reminder is set 15
        // minutes before the scheduled time, and notify is turned on. reportName, not key, tags
        // the callback.
        task.taskTitle = key;
        task.taskScheduledDateTime = scheduledDate;
        task.remindBeforeMinutes = 15;
        task.notify = "true";

        new DataCacheTask(2, scheduledDate,null, task, null,
                          new FormStatusCallback(this, reportName, 4)).execute();
    }
}
