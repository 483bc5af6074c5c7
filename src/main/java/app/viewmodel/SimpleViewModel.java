package app.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.AndroidViewModel;

/**
 * Only two MutableLiveData fields; no callback or request is set up here.
 */
public final class SimpleViewModel extends AndroidViewModel {

    public final MutableLiveData simpleA = new MutableLiveData();
    public final MutableLiveData simpleB = new MutableLiveData();

    public SimpleViewModel(Application application) {
        super(application);
    }
}
