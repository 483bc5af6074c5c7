/*
 * Pairs a saved-state owner with a new SavedStateRegistry and drives its restore and save.
 * Restoring must happen while the owner's lifecycle is still INITIALIZED and only once: it
 * attaches a Recreator and the registry's lifecycle observer and takes the registry's own
 * sub-bundle out of the saved state. Saving merges whatever restored state the registry still
 * holds with one fresh bundle per registered provider, written back under the same key that
 * restoring reads.
 */
package androidx.savedstate;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle.State;
import androidx.lifecycle.LifecycleRegistry;

import java.util.Map;

import collection.IterableMap;
import collection.MapIterator;

public final class d_2 {
    public final SavedStateRegistryOwner a;
    public final SavedStateRegistry b;

    public d_2(SavedStateRegistryOwner owner) {
        this.a = owner;
        SavedStateRegistry registry = new SavedStateRegistry();
        // Starts with no providers, so a save before any registration writes only restored state.
        registry.a = new IterableMap();
        registry.e = true;
        this.b = registry;
    }

    public final void a(Bundle savedState) {
        SavedStateRegistryOwner owner = this.a;
        LifecycleRegistry savedStateLifecycle = owner.getLifecycle();
        if (savedStateLifecycle.c == State.INITIALIZED) {
            savedStateLifecycle.addObserver(new Recreator(owner));
            SavedStateRegistry registry = this.b;
            // A second restore on the same registry throws instead of overwriting state.
            if (registry.c) {
                throw new IllegalStateException("SavedStateRegistry was already restored.");
            }
            // With no saved state the registry's restored bundle stays as it was.
            if (savedState != null) {
                registry.b = savedState.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key");
            }
            savedStateLifecycle.addObserver(new SavedStateRegistry$1(registry));
            // Set only after both observers are added, so a failure above leaves the registry
            // restorable.
            registry.c = true;
            return;
        }
        throw new IllegalStateException("Restarter must be created only during owner's initialization stage");
    }

    public final void b(Bundle outBundle) {
        SavedStateRegistry registry = this.b;
        Bundle components = new Bundle();
        Bundle restoredState = registry.b;
        if (restoredState != null) {
            // Restored entries go in first, so a provider registered under the same key replaces
            // its old entry.
            components.putAll(restoredState);
        }
        IterableMap providers = registry.a;
        MapIterator iterator = new MapIterator(providers);
        // register the iterator with the map while iterating
        providers.iterators.put(iterator, Boolean.FALSE);
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            components.putBundle((String) entry.getKey(), ((SavedStateRegistry.SavedStateProvider) entry.getValue()).saveState());
        }
        outBundle.putBundle("androidx.lifecycle.BundlableSavedStateRegistry.key", components);
    }
}
