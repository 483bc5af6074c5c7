/*
 * Holds two LiveData holders, statusResult and statusError, for other code to post into and
 * observe; it has no logic of its own.
 */
package app.viewmodel;

import android.app.Application;

public final class StatusViewModel extends androidx.lifecycle.AndroidViewModel {
    public final androidx.lifecycle.MutableLiveData statusResult;
    public final androidx.lifecycle.MutableLiveData statusError;

    public StatusViewModel(Application application) {
        super(application);
        this.statusResult = new androidx.lifecycle.MutableLiveData();
        this.statusError = new androidx.lifecycle.MutableLiveData();
    }
}
