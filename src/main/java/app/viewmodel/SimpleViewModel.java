package app.viewmodel;

import android.app.Application;

import androidx.lifecycle.A_2;
import androidx.lifecycle.AndroidViewModel;

/**
 * Only two A_2 fields; no callback or request is set up here.
 */
public final class SimpleViewModel extends AndroidViewModel {

    public final A_2 simpleA = new A_2();
    public final A_2 simpleB = new A_2();

    public SimpleViewModel(Application application) {
        super(application);
    }
}
