/*
 * Holds one LiveData field and a MultiCallback built with this view model. Nothing here writes
 * emptyState, and onCleared releases nothing.
 */
package app.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.AndroidViewModel;

import app.ui.callback.MultiCallback;

public final class EmptyViewModel extends AndroidViewModel {

    public final MutableLiveData emptyState = new MutableLiveData();
    public final MultiCallback emptyCallback;

    public EmptyViewModel(Application application) {
        super(application);

        emptyCallback = new MultiCallback(28, this);
    }

    @Override
    public final void onCleared() {

    }
}
