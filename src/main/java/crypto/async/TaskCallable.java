/*
 * Callable that takes a KeyStoreHandle from a Result and either stores under the alias name or
 * loads by alias.
 */
package crypto.async;

import java.util.concurrent.Callable;

import keystore.KeyAlias;
import keystore.KeyStoreHandle;

import result.Result;

public final class TaskCallable implements Callable {
    public final int kind;
    public final Result result;
    public final KeyAlias source;

    public TaskCallable(Result result, KeyAlias alias, int kind) {
        this.kind = kind;
        this.result = result;
        this.source = alias;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        switch (this.kind) {
            case 0:
                KeyStoreHandle handle = (KeyStoreHandle) this.result.get();
                KeyAlias alias = this.source;
                // getClass() throws NullPointerException early if the Result held null.
                handle.getClass();
                handle.store(null, alias.name);
                // Returns Boolean.TRUE whenever store completes without throwing.
                return Boolean.TRUE;
            default:
                // Any kind other than 0 returns whatever load gives for the alias.
                return ((KeyStoreHandle) this.result.get()).load(this.source);
        }
    }
}
