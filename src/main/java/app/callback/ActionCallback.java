package app.callback;

/**
 * What a confirmation sheet runs when the user confirms.
 */
public interface ActionCallback {
    void onAction();
}
