/*
 * Describes a navigation argument whose value is an array of one Serializable class. The
 * constructor checks the element class and resolves its array class, which is used as the type's
 * name, equality key and hash. Arrays are written to and read from a Bundle as one serializable
 * value, and parsing a default from text always throws.
 */
package androidx.navigation;

import android.os.Bundle;

import java.io.Serializable;

public final class x_2 extends NavType {
    public final Class m;

    public x_2(final Class serializableClass) {
        super(true);
        if (!Serializable.class.isAssignableFrom(serializableClass)) {
            throw new IllegalArgumentException(serializableClass + " does not implement Serializable."
            );
        }
        Class classType;
        try {
            // Resolves the array class by name, e.g. element com.example.Item gives
            // [Lcom.example.Item;.
            classType = Class.forName("[L" + serializableClass.getName() + ";");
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
        // A missing key gives null from the Bundle, and the cast lets null through.
        return (Serializable[]) bundle.get(key);
    }

    @Override
    public final void put(Bundle bundle, String key, Object value) {
        Serializable[] objectArray = (Serializable[]) value;
        // Only a check: it throws ClassCastException if the array was not created as the element
        // array type.
        this.m.cast(objectArray);
        bundle.putSerializable(key, objectArray);
    }

    @Override
    public final boolean equals(Object o) {
        return this == o || (o != null && x_2.class == o.getClass() && this.m.equals(((x_2) o).m));
    }

    @Override
    public final int hashCode() {
        return this.m.hashCode();
    }
}
