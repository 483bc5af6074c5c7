/*
 * Describes a navigation argument whose value is an array of one Parcelable class. The constructor
 * checks the element class and looks up its array class, which then serves as the type's name, its
 * equality key and its hash. Values move in and out of a Bundle as Parcelable arrays, and parsing
 * a default value from text always throws.
 */
package androidx.navigation;

import android.os.Bundle;
import android.os.Parcelable;

public final class v_2 extends NavType {
    public final Class m;

    public v_2(final Class parcelableClass) {
        super(true);
        if (!Parcelable.class.isAssignableFrom(parcelableClass)) {
            throw new IllegalArgumentException(parcelableClass + " does not implement Parcelable."
            );
        }
        Class classType;
        try {
            // Builds the JVM array class name from the element name, e.g. com.example.Item yields
            // the class [Lcom.example.Item;.
            classType = Class.forName("[L" + parcelableClass.getName() + ";");
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
        this.m = classType;
    }

    @Override
    public final String getName() {
        return this.m.getName();
    }

    @Override
    public final Object parseValue(String key) {
        throw new UnsupportedOperationException("Arrays don't support default values.");
    }

    @Override
    public final Object get(Bundle bundle, String key) {
        return (Parcelable[]) bundle.get(key);
    }

    @Override
    public final void put(Bundle bundle, String key, Object value) {
        Parcelable[] objectArray = (Parcelable[]) value;
        // The result is discarded: the call only throws ClassCastException when the array's
        // runtime type differs from the element array class, so nothing mismatched is stored.
        this.m.cast(objectArray);
        bundle.putParcelableArray(key, objectArray);
    }

    @Override
    public final boolean equals(Object o) {
        return this == o || (o != null && v_2.class == o.getClass() && this.m.equals(((v_2) o).m));
    }

    @Override
    public final int hashCode() {
        return this.m.hashCode();
    }
}
