/*
 * A key-value contract in which save takes the entry before its key, and keys returns an untyped
 * Iterator.
 */
package app.http;

import java.io.Serializable;
import java.util.Iterator;

/**
 * Simple key-value store.
 */

public interface Store extends Serializable{
    void save(StoreEntry json, String key);
    StoreEntry load(String key);
        void delete(String key);
    Iterator keys();

}
