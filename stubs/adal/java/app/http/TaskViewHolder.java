// Stand-in for the directory sign-in library (ADAL): its token cache, kept as JSON in shared preferences.
package app.http;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.Iterator;

public final class TaskViewHolder implements Store {
    public Context appContext;
    public Gson gson;
    public SharedPreferences cache;

    @Override
    public void save(StoreEntry entry, String key) {
        // Plain JSON here; ADAL's default token cache encrypts each entry before storing it.
        cache.edit().putString(key, gson.toJson(entry)).apply();
    }

    @Override
    public StoreEntry load(String key) {
        String json = cache.getString(key, null);
        return json == null ? null : gson.fromJson(json, StoreEntry.class);
    }

    @Override
    public void delete(String key) {
        cache.edit().remove(key).apply();
    }

    @Override
    public Iterator keys() {
        return cache.getAll().keySet().iterator();
    }
}
