package app.ui.screen;

/**
 * A screen's view and its progress helper, for a callback that updates both.
 */
public final class ScreenHolder {
    public final Object view;
    public final Object helper;

    public ScreenHolder(Object view, Object helper) {
        this.view = view;
        this.helper = helper;
    }
}
