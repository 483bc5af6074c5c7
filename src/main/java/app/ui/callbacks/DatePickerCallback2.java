package app.ui.callbacks;

/**
 * Keeps the host, the picker and a kind. DelegationsDetailsClickListener uses kind 0 for the
 * picker in its case 4 and kind 1 for case 5.
 */
public final class DatePickerCallback2 implements com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener {

    /** Selects which date picker this callback was registered on. */
    public final int kind;

    public final ActivityHost host;

    public final com.google.android.material.datepicker.MaterialDatePicker picker;

    public DatePickerCallback2(ActivityHost host, com.google.android.material.datepicker.MaterialDatePicker picker, int kind) {
        this.kind = kind;
        this.host = host;
        this.picker = picker;
    }
}
