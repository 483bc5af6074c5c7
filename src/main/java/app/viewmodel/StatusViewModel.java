package app.viewmodel;

import android.app.Application;

/**
 * Holds only a result field and an error field for a status request.
 */
public final class StatusViewModel extends androidx.lifecycle.a_2 {
    public final androidx.lifecycle.A_2 statusResult;
    public final androidx.lifecycle.A_2 statusError;

    public StatusViewModel(Application application) {
        super(application);
        this.statusResult = new androidx.lifecycle.A_2();
        this.statusError = new androidx.lifecycle.A_2();
    }
}
