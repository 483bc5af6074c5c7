/*
 * Listener that passes a font ResultEvent on according to kind. Kind 0 hands it to a
 * MultiRoleDelegate. Any other kind treats the payload as a request key. It takes the list of
 * callbacks waiting under that key out of TypefaceLoader.pending while holding
 * TypefaceLoader.lock, then calls each of them with the same result.
 */
package fonts;

import collection.PendingMap;

import common.MultiRoleDelegate;

import java.util.ArrayList;

import listener.ResultListener;

/** Forwards a font result to a delegate, or to all callbacks waiting on the same request. */
public final class PendingCallback implements ResultListener {
    public final int kind;
    public final Object payload;

    public PendingCallback(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @SuppressWarnings("all")
    public final void dispatch(ResultEvent resp) {
        switch (this.kind) {
            case 0:
                ((MultiRoleDelegate) this.payload).postResult(resp);
                return;
            default:
                Object obj;
                obj = TypefaceLoader.lock;
                ArrayList<PendingCallback> list;
                // The lookup and removal happen under one lock, so a second dispatch for the same
                // key finds no list and returns without notifying anyone.
                synchronized (obj) {
                    PendingMap map = TypefaceLoader.pending;
                    list = (ArrayList<PendingCallback>) map.getOrDefault((String) this.payload, null);
                    if (list == null) {
                        return;
                    }
                    map.remove((String) this.payload);
                }
                // The callbacks run after the synchronized block ends, so the lock is not held
                // while they execute.
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).onResult(resp);
                }
                return;
        }
    }

    @Override
    public final void onResult(Object obj) {
        // Both kinds go through dispatch. An argument that is not a ResultEvent fails the cast
        // with ClassCastException.
        switch (this.kind) {
            case 0:
                this.dispatch((ResultEvent) obj);
                return;
            default:
                this.dispatch((ResultEvent) obj);
                return;
        }
    }
}
