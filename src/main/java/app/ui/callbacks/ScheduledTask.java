package app.ui.callbacks;

import android.icu.text.DateFormat;
import android.icu.util.TimeZone;

import app.offline.SyncScheduler;

import com.google.android.material.datepicker.A_2;
import com.google.android.material.datepicker.D_2;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Kind 0 reschedules sync with timeMillis as the delay. Other kinds format timeMillis as a date
 * error on the text field in owner, which only they read.
 */
public final class ScheduledTask implements Runnable {
    public final int kind;
    public final Object owner;
    public final long timeMillis;

    public ScheduledTask(int kind, long timeMillis, Object owner) {
        this.kind = kind;
        this.owner = owner;
        this.timeMillis = timeMillis;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        long timeMillis = this.timeMillis;
        switch (kind) {
            case 0:
                // When posted from TokenRefreshActivity, timeMillis is the token time remaining,
                // not a clock time.
                SyncScheduler.reschedule(timeMillis);
                return;
            default:
                A_2 errorTarget = (A_2) this.owner;
                TextInputLayout textInputLayout = errorTarget.e;
                Object[] formatArgs = new Object[1];
                // Field 1 is Calendar.YEAR, so only the years of today and the selected date are
                // compared.
                Calendar current = D_2.c();
                Calendar selected = D_2.d(null);
                selected.setTimeInMillis(timeMillis);
                String dateText;
                // Within the current year the year is left out of the shown date
                if (current.get(1) == selected.get(1)) {
                    DateFormat format = DateFormat.getInstanceForSkeleton("MMMd", Locale.getDefault());
                    // Both branches format in UTC, so the date does not shift with the device
                    // zone. For example, 23:30 UTC on 1 March shows as Mar 1 even at UTC+2.
                    format.setTimeZone(TimeZone.getTimeZone("UTC"));
                    dateText = format.format(new Date(timeMillis));
                } else {
                    DateFormat format = DateFormat.getInstanceForSkeleton("yMMMd", Locale.getDefault());
                    format.setTimeZone(TimeZone.getTimeZone("UTC"));
                    dateText = format.format(new Date(timeMillis));
                }
                formatArgs[0] = dateText;
                // Field h is used as a format string filled with the single formatted date.
                textInputLayout.setError(String.format(errorTarget.h, formatArgs));
                errorTarget.k.a();
                return;
        }
    }
}
