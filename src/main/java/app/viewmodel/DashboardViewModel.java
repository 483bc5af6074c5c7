/*
 * Holds a dashboard screen's observable state as ten MutableLiveData holders, paired as status and
 * error, plus three result callbacks built once per model. The two StatisticsCallback2 instances
 * write into this model's holders when their requests finish. Kind 0 fills summaryError. Kind 1
 * fills dataError or summaryStatus. The other holders receive nothing from the code here.
 */
package app.viewmodel;

import android.app.Application;

import app.bpm.callbacks.CallbackDispatcher;

public final class DashboardViewModel extends androidx.lifecycle.AndroidViewModel {
    public final androidx.lifecycle.MutableLiveData loadingStatus;
    public final androidx.lifecycle.MutableLiveData loadingError;
    public final androidx.lifecycle.MutableLiveData dataStatus;
    public final androidx.lifecycle.MutableLiveData dataError;
    public final androidx.lifecycle.MutableLiveData summaryStatus;
    public final androidx.lifecycle.MutableLiveData summaryError;
    public final androidx.lifecycle.MutableLiveData listStatus;
    public final androidx.lifecycle.MutableLiveData listError;
    public final androidx.lifecycle.MutableLiveData detailStatus;
    public final androidx.lifecycle.MutableLiveData detailError;
    public final StatisticsCallback2 statisticsCallback;
    public final CallbackDispatcher actionCallback;
    public final StatisticsCallback2 refreshCallback;

    public DashboardViewModel(Application application) {
        super(application);
        this.loadingStatus = new androidx.lifecycle.MutableLiveData();
        this.loadingError = new androidx.lifecycle.MutableLiveData();
        this.dataStatus = new androidx.lifecycle.MutableLiveData();
        this.dataError = new androidx.lifecycle.MutableLiveData();
        this.summaryStatus = new androidx.lifecycle.MutableLiveData();
        this.summaryError = new androidx.lifecycle.MutableLiveData();
        this.listStatus = new androidx.lifecycle.MutableLiveData();
        this.listError = new androidx.lifecycle.MutableLiveData();
        this.detailStatus = new androidx.lifecycle.MutableLiveData();
        this.detailError = new androidx.lifecycle.MutableLiveData();
        // The kind number picks the StatisticsCallback2 branch. Kind 0 here and kind 1 for
        // refreshCallback write to different holders, so swapping the numbers swaps what each
        // callback updates.
        this.statisticsCallback = new StatisticsCallback2(this, 0);
        this.actionCallback = new CallbackDispatcher(24, this);
        this.refreshCallback = new StatisticsCallback2(this, 1);
    }

    /**
     * Clearing releases nothing. The two StatisticsCallback2 instances hold only this model and an
     * int.
     */
    @Override
    public final void onCleared() {}
}
