/*
 * Declares two callbacks, each given a text message: one for errors, one for warnings.
 */
package app.auth.core;

public interface ErrorCallback {
    void onError(String error);

    void onWarning(String warning);
}
