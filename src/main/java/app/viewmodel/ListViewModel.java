/*
 * Holds two untyped LiveData fields, one for loaded data and one for load errors. It also holds a
 * CallbackDispatcher that is built with a reference to this view model when the view model is
 * constructed.
 */
package app.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import app.bpm.callbacks.CallbackDispatcher;

public final class ListViewModel extends AndroidViewModel {
    public final MutableLiveData loadedData = new MutableLiveData();
    public final MutableLiveData loadErrors = new MutableLiveData();
    public final CallbackDispatcher refresher;

    public ListViewModel(Application application) {
        super(application);
        refresher = new CallbackDispatcher(23, this);
    }
}
