package app.dialog;

/**
 * Subclasses must implement closeSheet; nothing else is added to Fragment.
 */
public abstract class BaseDialogFragment extends androidx.fragment.app.Fragment {
    public abstract void closeSheet();
}
