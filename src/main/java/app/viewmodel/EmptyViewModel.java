package app.viewmodel;

import android.app.Application;

import androidx.lifecycle.A_2;
import androidx.lifecycle.AndroidViewModel;

import app.ui.callback.MultiCallback;

public final class EmptyViewModel extends AndroidViewModel {

    public final A_2 emptyState = new A_2();
    public final MultiCallback emptyCallback;

    public EmptyViewModel(Application application) {
        super(application);

        emptyCallback = new MultiCallback(28, this);
    }

    /**
     * The body is empty and does not call super, so nothing is released when this model is
     * cleared.
     */
    @Override
    public final void onCleared() {

    }
}
