/*
 * Result consumer that wraps each incoming Result in a ResultCallback and adds it, inside
 * Result.of, to a shared bounded queue. The kind decides how source and payload are cast and which
 * ResultCallback constructor and mode number are used, so kind must match the source and payload
 * types supplied.
 */
package crypto.async;

import java.io.Serializable;
import java.security.KeyStore;
import java.security.interfaces.ECPublicKey;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import keystore.KeyAlias;

import result.Result;
import result.ResultConsumer;

public final class KeyStoreEntryConsumer implements ResultConsumer {
    public final int kind;
    public final Serializable source;
    public final BlockingQueue queue;
    public final Object payload;

    /**
     * Stores a ClientHolder as the source. Kind 2 casts it back to ClientHolder and the payload to
     * byte[].
     */
    public KeyStoreEntryConsumer(ClientHolder clientHolder, ArrayBlockingQueue arrayBlockingQueue, Serializable payload, int kind) {
        this.kind = kind;
        this.source = clientHolder;
        this.queue = arrayBlockingQueue;
        this.payload = payload;
    }

    @Override // result.ResultConsumer
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                // Kind 0 pairs the alias with a KeyStore.ProtectionParameter and passes mode 1, so
                // kind and mode numbers differ here.
                this.queue.add(Result.of(new ResultCallback((Result) obj, (KeyAlias) this.source, (KeyStore.ProtectionParameter) this.payload, 1)));
                return;
            case 1:
                // Kind 1 takes a char[] payload and passes mode 0.
                this.queue.add(Result.of(new ResultCallback((Result) obj, (KeyAlias) this.source, (char[]) this.payload, 0)));
                return;
            case 2:
                ((ClientHolder) this.source).getClass();
                this.queue.add(Result.of(new ResultCallback((ClientHolder) this.source, (Result) obj, (byte[]) this.payload, 2)));
                return;
            default:
                ((EcKeyHandler) this.source).getClass();
                // Any kind other than 0, 1 or 2 ends here and needs an EcKeyHandler source with an
                // ECPublicKey payload.
                this.queue.add(Result.of(new ResultCallback((EcKeyHandler) this.source, (Result) obj, (ECPublicKey) this.payload, 3)));
                return;
        }
    }

    /**
     * Alias constructor for kinds 0 and 1, whose branches cast source to KeyAlias.
     */
    public KeyStoreEntryConsumer(ArrayBlockingQueue arrayBlockingQueue, KeyAlias alias, Object payload, int kind) {
        this.kind = kind;
        this.queue = arrayBlockingQueue;
        this.source = alias;
        this.payload = payload;
    }
}
