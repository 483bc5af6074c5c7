/*
 * Each of the four Store methods passes its arguments straight to the delegate and returns its
 * result unchanged.
 */
package app.http;

import java.util.Iterator;

/**
 * A Store that forwards all requests to a delegate.
 */
public final class ForwardingStore implements Store {
    public final Store delegate;

    /**
     * The parameter is typed TaskViewHolder, so that type must implement Store for this assignment
     * to compile.
     */
    public ForwardingStore(TaskViewHolder delegate) {
        this.delegate = delegate;
    }

    @Override public final void save(StoreEntry json, String key){
        delegate.save(json, key);
    }
    @Override public final StoreEntry load(String key){
        return  delegate.load(key);
    }
    @Override public final void delete(String key) {
            delegate.delete(key);
    }
    @Override public final Iterator keys(){
        return delegate.keys();
    }
}
