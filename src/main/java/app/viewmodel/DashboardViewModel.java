package app.viewmodel;

import android.app.Application;

import app.bpm.callbacks.CallbackDispatcher;

/**
 * Holds the dashboard's status and error pairs. statisticsCallback (kind 0) feeds summaryError,
 * and refreshCallback (kind 1) feeds summaryStatus and dataError.
 */
public final class DashboardViewModel extends androidx.lifecycle.a_2 {
    public final androidx.lifecycle.A_2 loadingStatus;
    public final androidx.lifecycle.A_2 loadingError;
    public final androidx.lifecycle.A_2 dataStatus;
    public final androidx.lifecycle.A_2 dataError;
    public final androidx.lifecycle.A_2 summaryStatus;
    public final androidx.lifecycle.A_2 summaryError;
    public final androidx.lifecycle.A_2 listStatus;
    public final androidx.lifecycle.A_2 listError;
    public final androidx.lifecycle.A_2 detailStatus;
    public final androidx.lifecycle.A_2 detailError;
    public final StatisticsCallback2 statisticsCallback;
    public final CallbackDispatcher actionCallback;
    public final StatisticsCallback2 refreshCallback;

    public DashboardViewModel(Application application) {
        super(application);
        this.loadingStatus = new androidx.lifecycle.A_2();
        this.loadingError = new androidx.lifecycle.A_2();
        this.dataStatus = new androidx.lifecycle.A_2();
        this.dataError = new androidx.lifecycle.A_2();
        this.summaryStatus = new androidx.lifecycle.A_2();
        this.summaryError = new androidx.lifecycle.A_2();
        this.listStatus = new androidx.lifecycle.A_2();
        this.listError = new androidx.lifecycle.A_2();
        this.detailStatus = new androidx.lifecycle.A_2();
        this.detailError = new androidx.lifecycle.A_2();
        this.statisticsCallback = new StatisticsCallback2(this, 0);
        this.actionCallback = new CallbackDispatcher(24, this);
        this.refreshCallback = new StatisticsCallback2(this, 1);
    }

    @Override
    public final void a() {}
}
