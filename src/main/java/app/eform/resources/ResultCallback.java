/*
 * Callback for task outcomes; tasks here call onSuccess and onFailure directly.
 */
package app.eform.resources;

public interface ResultCallback {
    void onSuccess(Object result);

    void onFailure(Throwable error);

    void onError(Throwable error);
}
