/*
 * Callable that switches on kind: kind 0 reads a KeyStoreHandle from a Result for a BaseSignature,
 * and any other kind runs the second object as a Callable through Context.d, with the first object
 * as the Context.
 */
package crypto.async;

import io.opentelemetry.context.Context;

import java.util.concurrent.Callable;

import keystore.KeyStoreHandle;

import result.Result;

public final class ContextTaskCallable implements Callable {
    public final int kind;
    public final Object first;
    public final Object second;

    public ContextTaskCallable(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        switch (this.kind) {
            case 0:
                BaseSignature signature = (BaseSignature) this.first;
                Result result = (Result) this.second;
                signature.getClass();
                // A value in the Result that is not a KeyStoreHandle fails this cast.
                KeyStoreHandle handle = (KeyStoreHandle) result.get();
                throw null;
            default:
                // Both fields must hold the cast types, a Context and a Callable, or a
                // ClassCastException results.
                return Context.d((Context) this.first, (Callable) this.second);
        }
    }
}
