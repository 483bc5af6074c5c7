package app.dialog;

/**
 * Subclasses must implement c0; nothing else is added to q_2.
 */
public abstract class BaseDialogFragment extends androidx.fragment.app.q_2 {
    public abstract void c0();
}
