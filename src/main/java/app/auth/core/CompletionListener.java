/*
 * Declares a single no-argument callback, onComplete, for implementers to run.
 */
package app.auth.core;

public interface CompletionListener {
    void onComplete();
}
