/*
 * For each accepted Result, queues a TaskCallable bound to the stored alias, wrapped in Result.of,
 * on a shared bounded queue.
 */
package crypto.async;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import keystore.KeyAlias;

import result.Result;
import result.ResultConsumer;

public final class QueueTaskConsumer implements ResultConsumer {
    public final int kind;
    public final BlockingQueue queue;
    public final KeyAlias source;

    public QueueTaskConsumer(ArrayBlockingQueue arrayBlockingQueue, KeyAlias alias, int kind) {
        this.kind = kind;
        this.queue = arrayBlockingQueue;
        this.source = alias;
    }

    @Override // result.ResultConsumer
    public final void accept(Object obj) {
        // Kind 0 yields a TaskCallable of kind 0, which stores under the alias's name. Any other
        // kind yields kind 1, which loads by alias.
        switch (this.kind) {
            case 0:
                this.queue.add(Result.of(new TaskCallable((Result) obj, this.source, 0)));
                return;
            default:
                this.queue.add(Result.of(new TaskCallable((Result) obj, this.source, 1)));
                return;
        }
    }
}
